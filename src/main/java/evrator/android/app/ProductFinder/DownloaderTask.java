/*
 * Downloads a file from a URL on a background thread and saves it to a private app file. The file
 * name depends on the software type. Each stage is reported to the model behind the FTDIComm
 * instance as a controller event. onPreExecute announces the start, doInBackground streams the
 * bytes in 1 KB chunks and publishes a percentage, onProgressUpdate forwards that percentage, and
 * onPostExecute sends either the finished file name or an error. The success flag is the only
 * state carried from the background thread to onPostExecute.
 */
package evrator.android.app.ProductFinder;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import evrator.android.app.controller.ControllerObj;
import evrator.android.app.controller.EVENT;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import taldario.ftdx.FTDIComm;

/**
 * DownloaderTask Is used for downloading the image
 */
public class DownloaderTask extends AsyncTask<String, String, String> {

	private FTDIComm ftdi;
	private Context ctx;
	private int lenghtOfFile;
	/**
	 * Starts true and is cleared only by the catch in doInBackground; onPostExecute reads it to
	 * choose between the finished and error events.
	 */
	private boolean success = true;
	private SWTYPE t;

	/**
	 * 
	 * @param ftdi
	 *            FTDICOMM instance
	 * @param ctx
	 *            Context
	 * @param t
	 *            TYPE of software
	 */
	public DownloaderTask(FTDIComm ftdi, Context ctx, SWTYPE t) {
		this.ftdi = ftdi;
		this.ctx = ctx;
		this.t = t;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Runs on the UI thread before doInBackground, so the model sees the start event before
		// any size or progress event.
		ControllerObj _obj = new ControllerObj(100, 0);
		ftdi.getModel().handleEvent(EVENT.DOWNLOAD_STARTED, _obj);
	}

	@Override
	protected String doInBackground(String... f_url) {
		int count;
		OutputStream output = null;
		InputStream input = null;

		try {
			Log.d("URL", "f_url = " + f_url[0]);
			URL url = new URL(f_url[0]);
			Log.d("URL", "url to string " + url.toString());

			URLConnection Connection = url.openConnection();
			Connection.connect();

			// This is -1 when the server sends no length, which turns off progress reporting
			// below.
			lenghtOfFile = Connection.getContentLength();

			ControllerObj _obj = new ControllerObj(100, 0);
			ftdi.getModel().handleEvent(EVENT.DOWNLOAD_SIZE, _obj);

			input = new BufferedInputStream(url.openStream(), 8192);

			// Only the two image types have a target file; any other type ends the task here with
			// no file written.
			switch (t) {
			case APPIMG:
				output = ctx.openFileOutput("SwUpdate.fif", Context.MODE_PRIVATE);
				break;
			case PARROTIMG:
				output = ctx.openFileOutput("ParrotUpdate.fif", Context.MODE_PRIVATE);
				break;

			default:
				return null;
			}

			byte data[] = new byte[1024];
			long total = 0;

			while ((count = input.read(data)) != -1) {
				Log.d("XML", "downloading ... ");

				total += count;

				// progress is only known when the server sent a content length
				if (lenghtOfFile > 0) {
					// The product is computed in long, so large files do not overflow; for example
					// 512 bytes of 2048 gives 51200 / 2048 = 25.
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
				}

				output.write(data, 0, count);

				// The current chunk has already been written when cancellation is noticed; after a
				// cancel AsyncTask calls onCancelled rather than onPostExecute.
				if (this.isCancelled()) {
					output.close();
					input.close();
					return null;
				}

			}

			output.flush();
			output.close();
			input.close();

			Log.d("XML", "finished downloading");

		}

		catch (Exception e) {
			Log.d("URL", "exception");
			success = false;
			e.printStackTrace();
			try {
				if (output != null) output.close();
				if (input != null) input.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Passes the download progress on to the model
	 * 
	 */
	protected void onProgressUpdate(String... progress) {

		// The string published by doInBackground is parsed back to an int here, on the UI thread.
		ControllerObj _obj = new ControllerObj(100, Integer.parseInt(progress[0]));
		ftdi.getModel().handleEvent(EVENT.DOWNLOAD_PROGRESS, _obj);

		Log.d("XML", " ps = " + progress[0]);
	}

	/**
	 * after completing background task, report the downloaded file or the error
	 * to the model
	 * 
	 * @param file_url
	 **/
	@Override
	protected void onPostExecute(String file_url) {
		if (success) {
			Log.d("XML", "finished downloading");
			
			String filename = "";
			// Rebuilds the same name that doInBackground wrote to for each image type.
			switch (t) {
			case APPIMG:
				filename = "SwUpdate.fif";
				break;
			case PARROTIMG:
				filename = "ParrotUpdate.fif";
				break;
			}
			
			ControllerObj _obj = new ControllerObj(filename);

			ftdi.getModel().handleEvent(EVENT.DOWNLOAD_FINISHED, _obj);
		} else {
			Log.d("XML", "Download error");
			ControllerObj _obj = new ControllerObj();
			ftdi.getModel().handleEvent(EVENT.DOWNLOAD_ERROR, _obj);
		}
	}

}
