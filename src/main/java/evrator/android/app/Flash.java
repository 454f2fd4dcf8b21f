/*
 * Shows the progress of an update (download, file transfer, flashing) or an SD card file browser,
 * switching a view flipper between the two. The broadcast receiver turns each controller EVENT and
 * its ControllerObj into status text, progress bar limits and the visible flipper child. A
 * finished download hands the matching file in app storage back to the model as
 * ZMODEM_SEND_FILE_TO_FLASH. On create and resume, a pending software pack from the product model
 * opens a yes/no dialog: yes downloads the pack or sends a stored file, and no returns to the
 * browser. onCreate must build the layout, flipper and file browser before initializeView, because
 * the view helpers use those fields.
 */
package evrator.android.app;

import static evrator.Logger.Log;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import evrator.AppConfigs;
import evrator.android.app.ProductFinder.DownloaderTask;
import evrator.android.app.ProductFinder.SWTYPE;
import evrator.android.app.ProductFinder.SoftwarePack;
import evrator.android.app.controller.Controller;
import evrator.android.app.controller.ControllerObj;
import evrator.android.app.controller.EVENT;
import evrator.android.app.controller.connectionManager;
import evrator.android.app.filebrowser.FileBrowser;
import evrator.android.app.navigationdraw.navigationDrawFactory;
import evrator.android.app.view.ActivityLayout;
import evrator.android.app.view.enums.Screens;

import java.io.File;

import taldario.ftdx.mdiclasses.mdimessage.messagebase.can.MDI_CANCloseMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.zmodem.MDI_SendFlashFileMessage;
import taldario.models.mObridgeModel;

public class Flash extends Activity {
	
	// Child indices of the view flipper
	private static final int STATUS_VIEW = 0;
	private static final int FILE_BROWSER_VIEW = 1;

	private ImageButton settings;
	private ImageButton help;
	private ProgressBar progress;
	private TextView text;
	
	/**
	 * True from onCreate or onResume until onPause or onDestroy, and read through isActive.
	 */
	private boolean active = false;
	/**
	 * Set only when the user accepts the download dialog. It is cancelled in onDestroy, and while
	 * it is non-null onResume re-reads the software pack even if a flash is in progress.
	 */
	private DownloaderTask downloader;
	/**
	 * Read from the product model only when no flash is in progress. When non-null, it makes
	 * initializeView and onResume call Update.
	 */
	private SoftwarePack softwarePack;
	private Context context;
	
	/**
	 * Static, so the values outlive one activity instance. Update sets them, and the
	 * ZMODEM_FILE_POS case reads them to name the file being sent.
	 */
	private static String prodname;
	private static String version;
	
	private ActivityLayout activityLayout;
	public boolean is_Flashing = false;
	
	
	/**
	 * Created in onCreate, so it posts to the main thread's looper.
	 */
	public Handler Flash_handler;
	
	private TextView location;
	private ViewFlipper viewFlipper;
	private mObridgeModel model;
	/**
	 * External storage path captured in onCreate. Back navigation stops walking up the tree at
	 * this path.
	 */
	private String root;
	private FileBrowser fileBrowser;
	/**
	 * Reused for each transfer message and emptied before it is rebuilt, so texts from earlier
	 * events don't pile up.
	 */
	private StringBuilder fileNameBuilder;
	
	
	private navigationDrawFactory drawF;
	private DrawerLayout mDrawerLayout;	 
	private ImageView AppIcon;
	
	
	/**
	 * Registered in onCreate under "CONTROLLER" and unregistered in onDestroy. Each intent must
	 * carry an EVENT under "EVT", since it is logged before the switch. The payload under "DATA"
	 * is read only by the cases that need it.
	 */
	private BroadcastReceiver eventHandler = new BroadcastReceiver(){
		@Override
	public void onReceive(Context context, Intent data) {
		 ControllerObj d =  data.getParcelableExtra("DATA");
		 EVENT e = (EVENT) data.getSerializableExtra("EVT");
		 Log("FLIP", "EVT " + e.toString());
		 switch(e)
		 {
		 	case ZMODEM_FLASH_SIZE:
		 		showStatus();
		 		// Unlike the other progress cases, this one takes the maximum from getGenPos
		 		// rather than getFileSize.
		 		setProgressMax(d.getGenPos());
		 		break;
		 	case ZMODEM_FLASH_POS:
		 		showStatus();
		 		setText(getString(R.string.FLASHING));
		 		changeProgressBarVisibility(true);
		 		// The maximum is set before the position because ProgressBar clamps progress to
		 		// its max. For example, max 2048 then pos 1024 draws half the bar.
		 		setProgressMax(d.getFileSize());
		 		setProgressPos(d.getFilePos());		 		
		 		break;
		 		
		 	case ZMODEM_FILE_POS:
		 		showStatus();
		 		String filename;
		 		
		 		// A null prodname, or the literal "SAVED", shows the saved-package label instead.
		 		// A non-null version is appended after a space, so "X" with "1.2" gives "X 1.2".
		 		if(prodname != null && !prodname.equals("SAVED"))
		 			filename = prodname;
		 		else
		 			filename = getString(R.string.SAVED_SOFTWARE_PACKAGE);
		 		
		 		if(version != null)
		 			filename += " " + version;
		 		
		 		String msg = getString(R.string.FILE_TX_MSG_START) +
		 				   " " + filename + " " +
		 				   getString(R.string.FILE_TX_MSG_END) + " "
		 				   + getString(R.string.FILE_TX_WARN);
		 		
		 		setText(msg);
		 		changeProgressBarVisibility(true);
		 		setProgressMax(d.getFileSize());
		 		setProgressPos(d.getFilePos());		 		
		 		break;
		 				
		 	case ZMODEM_FLASHING_STARTED:
		 			setText(getString(R.string.FLASHING));
		 			break;
		 		
		 	case ZMODEM_FLASH_COMPLETE:
		 		showStatus();
		 		changeProgressBarVisibility(true);
		 		break;
		 	case ZMODEM_FLASH_ERROR:
		 		// Each error case returns to the browser, shows a short toast and hides the
		 		// progress bar.
		 		showFileBrowser();
		 		Toast.makeText(getApplicationContext() , getString(R.string.FLASH_ERROR),Toast.LENGTH_SHORT).show();
				changeProgressBarVisibility(false);
		 		break;
		 	case ZMODEM_FLASH_TX_COMPLETE:
		 		setText(getString(R.string.FILE_CHECK));
		 		break;
		 	case ZMODEM_SEND_FILE_TO_FLASH:
      		   
		 		showStatus();
		 		// Keeps only the last path segment, so "/a/b/SwUpdate.fif" becomes "SwUpdate.fif".
		 		String filepath = getFilename(d.getFilePath());
      		   
		 		if(fileNameBuilder.length() != 0)
		 		{		            		   
		 			try
		 			{
		 				fileNameBuilder.delete(0, fileNameBuilder.length());
		 			}
		 			catch(Exception e1)
		 			{
		 				e1.printStackTrace();
		 			}
		 		}
      		   
		 		fileNameBuilder.append(getString(R.string.FILE_TX_MSG_START));
		 		fileNameBuilder.append(" " + filepath + " ");
		 		fileNameBuilder.append(getString(R.string.FILE_TX_MSG_END));
		 		fileNameBuilder.append(" ");
		 		fileNameBuilder.append(getString(R.string.FILE_TX_WARN));
      		   
		 		setText(fileNameBuilder.toString());
		 		changeProgressBarVisibility(true);
		 		break;
		 	case ZMODEM_ERROR:
		 		showFileBrowser();
		 		Toast.makeText(getApplicationContext() ,getString(R.string.ZMODEM_ERROR), Toast.LENGTH_SHORT).show();
				changeProgressBarVisibility(false);
		 		break;
		 	case ZMODEM_TX_ERROR:
		 		showFileBrowser();
		 		Toast.makeText(getApplicationContext() ,getString(R.string.TX_ERROR), Toast.LENGTH_SHORT).show();
				changeProgressBarVisibility(false);
		 		break;
		 	case DOWNLOAD_ERROR:
		 		showFileBrowser();
		 		Toast.makeText(getApplicationContext() , getString(R.string.DOWNLOAD_ERROR),Toast.LENGTH_SHORT).show();
				progress.setVisibility(View.INVISIBLE);
				// A failed download also reloads the external storage listing. A false result from
				// getDirectoryItems replaces the location text with the SD-card-unavailable
				// message.
				if(!fileBrowser.getDirectoryItems(Environment.getExternalStorageDirectory().getAbsolutePath()))
				{
					location.setText(getString(R.string.SDCARD_NOT_AVAILABLE));   
				}
		 		break;
		 	case DOWNLOAD_STARTED:
		 		showStatus();
		 		setText(getString(R.string.DOWNLOAD_IN_PROGRESS));
				changeProgressBarVisibility(true);
				Log("XML", "DOWNLOAD STARTED CB");
		 		break;
		 	case DOWNLOAD_SIZE:
		 		setText(getString(R.string.DOWNLOAD_IN_PROGRESS));
		 		changeProgressBarVisibility(true);
				setProgressMax(d.getFileSize());
				showStatus();
				Log("XML", "DOWNLOAD SIZE CB");
		 		break;
		 	case DOWNLOAD_PROGRESS:	
		 		showStatus();	 	
		 		setText(getString(R.string.DOWNLOAD_IN_PROGRESS));
				changeProgressBarVisibility(true);
				setProgressMax(d.getFileSize());
				setProgressPos(d.getFilePos());
				Log("XML", "DOWNLOAD PROGRESS CB " + d.getFileSize() + " , " + d.getFilePos());
		 		break;
		 	case DOWNLOAD_FINISHED:
		 		showStatus();
		 		setText(getString(R.string.DOWNLOAD_FINISHED));
		 		Log("XML", "DOWNLOAD FINISHED CB");
		 		File file;	
		 		
		 		// Only the exact path "SwUpdate.fif" selects the app image file; any other value
		 		// selects ParrotUpdate.fif. Both files live in getFilesDir, and the result goes
		 		// through the same handleEvent call the saved-software dialog uses.
		 		if(d.getFilePath().equals("SwUpdate.fif"))
		 		{
		 		  file = new File (getFilesDir() + "/" + "SwUpdate.fif");
		 		}
		 		else
		 		{
		 		  file = new File (getFilesDir() + "/" + "ParrotUpdate.fif");	 
		 		}		 		
		 		model.handleEvent(EVENT.ZMODEM_SEND_FILE_TO_FLASH, new ControllerObj(file.getPath()));
		 		break;		
		 	case SD_CARD_OK:
		 		Log("CONFIGS", "SD CARD OK callback rcvd");
		 		// SD card events change the list only while the browser is the visible child.
		 		if(viewFlipper.getDisplayedChild() == FILE_BROWSER_VIEW)
		 		{
		 			fileBrowser.getDirectoryItems(Environment.getExternalStorageDirectory().getAbsolutePath());
		 		}	
		 		break;
		 	case SD_CARD_ERR:
		 		Log("CONFIGS", "SD CARD ERR callback rcvd");
		 		
				if(viewFlipper.getDisplayedChild() == FILE_BROWSER_VIEW)
				{
					fileBrowser.InvalidateItems();  
					location.setText(getString(R.string.SDCARD_NOT_AVAILABLE));  	
				}
		 		break;
		 	case BT_OFF:
		 		Log("CLOSE", "FLASH BT OFF CB");
		 		// Losing the Bluetooth link or turning it off closes this screen.
		 		finish();
		 		break;
		 	case BT_DISCONNECT:
		 		finish();
		 		break;
			default:
				break;
		 	}
	 }};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log("NAV", "Running flash");
		
		model = (mObridgeModel) getApplication();
		context = this;
		
		// With no products loaded, the connection manager is asked to reconnect and kill then ends
		// the process. The code below it therefore assumes getProducts is non-null.
		if(model.getProducts() == null)
		{
			connectionManager cm = connectionManager.getInstance();
			if(cm !=null)
			{
				cm.reconnect_activity();
			}    			
			kill();   
		}
		
		
		drawF = new navigationDrawFactory(model.getProducts(), this);
	
		// Any failure while building the layout finishes the activity and returns before the
		// receiver is registered. This is why onDestroy wraps unregisterReceiver in a try.
		try
		{	
		
			activityLayout = new ActivityLayout(model.getProducts().getProduct());
			activityLayout.setActivity(this, Screens.FLASH);
		  
			// ActivityLayout picks the layout id for this product and the FLASH screen.
			setContentView(activityLayout.getLayoutId());
	        Log("CONFGIS", "layout id" + activityLayout.getLayoutId());
	        root = Environment.getExternalStorageDirectory().getAbsolutePath();
	        ListView lv = (ListView) findViewById(R.id.browse_file_list);
	        location = (TextView) findViewById(R.id.location);
	        TextView BT_vers = (TextView) findViewById(R.id.BT_vers);
	        TextView App_vers = (TextView) findViewById(R.id.App_vers);
	        TextView BS_vers = (TextView) findViewById(R.id.BS_vers);
	        TextView Prodname = (TextView) findViewById(R.id.Prod_name);
	        BT_vers.setText(model.getDAModel().getCompleteParrotVersion());
	        App_vers.setText(model.getDAModel().getCompleteApplicationVersion());
	        BS_vers.setText(model.getDAModel().getCompleteBootStrapVersion());
	        Prodname.setText(model.getProducts().getProduct().getName());
	        
	        fileBrowser = new FileBrowser(this, lv, location);
	        fileBrowser.setModel(model);
	        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1); 
	        
	        model.insertActivity(this);
		}
		catch(Exception e)
		{
	        Log("NAV", "Flash finishing");	        
			e.printStackTrace();
			finish();
			return;
		}
		
		// Must run after setContentView, because it reads the tag of the rootrelative view.
		HandleConfigurationChanges();
			
		Controller.registerAppReceiver(this, eventHandler, "CONTROLLER");
		context = this; 
		active = true;
		Flash_handler = new Handler();
		
		// While a flash is in progress the pack is not picked up. The rebuilt screen then shows
		// status instead of prompting again.
		if(!model.getFTDIComm().getZModem().flash_in_progress())
		{
			softwarePack = model.getProducts().getSoftwarePack();
		}
		
		fileNameBuilder = new StringBuilder();
		// Binds progress and text, which every setter used by the receiver relies on.
		initializeView();
		
	}	 
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		 super.onActivityResult(requestCode, resultCode, data);

	}
	  
	  @Override
	  public void onResume(){	
		  
		  // A false FTDI status closes the screen. Otherwise, when ZModem is idle, the pack is
		  // re-read if no flash is running or a download was started, and a non-null pack prompts
		  // again through Update.
		  if(!model.getFTDIComm().getStatus())
			{
				finish();
			}
			else if (!model.getFTDIComm().getZModem().isZModemActive()) { 
				
				if(!model.getFTDIComm().getZModem().flash_in_progress() || downloader != null)
				{
					softwarePack = model.getProducts().getSoftwarePack();
				}
				
				if (softwarePack != null) {
					try {
						Log("FLASH", "softwarePack");
						Update();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Set even when finish was called above; onPause clears it again.
			active = true;
			super.onResume();
	  }
	
	@Override
	public void onDestroy()
	{
		Log("FLASH", "OnDestroy");		
		active = false;
		try {
			// Throws if onCreate returned before registering the receiver, so the exception is
			// caught here.
			unregisterReceiver(eventHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(downloader != null)
		{
			Log("FLASH", "Cancelling downloader");
			// cancel(true) also interrupts the task's worker thread.
			downloader.cancel(true);
		}
		super.onDestroy();
	}
    
	@Override
	public void onPause()
	{
		
		active = false;
		super.onPause();      
	}
	
	@Override
	public void onBackPressed()
	{
	    // Below root, back moves up one directory, for example "/storage/emulated/0/fw" to
	    // "/storage/emulated/0". At root, or with an empty path, the screen closes, and if this
	    // class is the product's center activity the FTDI link is shut down first.
	    String currentDirPath = fileBrowser.getCurrentDirPath();
	    Class name = this.getClass();
	    
		if(!currentDirPath.equals(root) && !currentDirPath.equals(""))
		{
			int index = currentDirPath.lastIndexOf('/');
			Log("CONFIG","Index : " + index);
			String tempPath = currentDirPath.substring(0,index);
			Log("CONFIG", "Temp : " + tempPath);				
			  
			if(!fileBrowser.getDirectoryItems(tempPath))
			{
				location.setText(getString(R.string.SDCARD_NOT_AVAILABLE));   
			}
		}
		else
		{
			
			// Compares Class objects by identity, which is enough because each class has one Class
			// object per class loader.
			if(model.getProducts().getCenterActivityClass() == name)
			{
				model.getFTDIComm().kill();	
			}
			
			finish();
			return;
		}
		
	}
	  
	  
	public void sendFiletoZmodem(String Filename) {

		// Uses text and progress, so initializeView must have run.
		text.setText(getString(R.string.FILE_TX_MSG_START));
		progress.setVisibility(View.VISIBLE); 
		
		// The CAN close message is written before the send-flash-file message, and the file is
		// registered with ZModem only after both writes.
		MDI_CANCloseMessage CAN_message = new MDI_CANCloseMessage();
		model.getFTDIComm().getWriter().write(CAN_message);
		
		MDI_SendFlashFileMessage flmsg = new MDI_SendFlashFileMessage();
		model.getFTDIComm().getWriter().write(flmsg);
		
		model.getFTDIComm().getZModem().setFileToFlash(Filename);
		
		try {
			// Blocks the calling thread for 300 ms after queuing the messages.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
	
	public boolean isActive() {
		   
		return active;
	}
	
	public Context getContext()
	{		   
		return context;
	}  
	
	/**
	 * Ends the whole process with status 0, not just this activity.
	 */
	public static void kill() {
		
		System.exit(0);
	}
	public void err_cb() {
		is_Flashing = false;
	}
	
	/**
	 * These helpers assume initializeView has bound progress and text.
	 */
	private void setProgressPos(int pos)
	{
		progress.setProgress(pos);
	}
	
	private void setProgressMax(int max)
	{
		progress.setMax(max);
	}
	
	private void setText(String Text)
	{
		text.setText(Text);
	}
	
	private void changeProgressBarVisibility(boolean Visible)
	{
		if(Visible)
		{
			progress.setVisibility(View.VISIBLE);
		}
		else
		{
			progress.setVisibility(View.INVISIBLE);
		}	
	}
	
	/**
	 * Binds the status widgets, then chooses the first screen. A pending pack prompts through
	 * Update. With no pack and no flash running, the external storage browser opens. During a
	 * flash, the status view shows with empty text and a visible bar until events arrive.
	 */
	private void initializeView()
	{      
			settings = (ImageButton) findViewById(R.id.f_settings);
			help = (ImageButton) findViewById(R.id.f_help);
			progress = (ProgressBar) findViewById(R.id.flashupdater_progress);
			text = (TextView) findViewById(R.id.flashupdater_status);
			TextView version = (TextView) findViewById(R.id.Tool_vers);
		
	
			viewFlipper.setInAnimation(this, R.anim.in_from_left);
			viewFlipper.setOutAnimation(this, R.anim.out_to_right);
			
			try {	  
		  	   
				text.setText(getString(R.string.FLASH_TITLE));
				progress.setVisibility(View.INVISIBLE);
				String vers = model.getAndroidAppVersion();
				if(vers != null)
				{
					version.setText(vers);
				}
			} catch (Exception e) {
				Log("NAV", "Caught exception in flash");
				e.printStackTrace();
			}
	
			if (softwarePack != null) {
				try {
					Update();
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
			else
			{		   
			   
				Log("NAV"," " + Environment.getExternalStorageState().toString());				
				if(!model.getFTDIComm().getZModem().flash_in_progress())
				{
					showFileBrowser();
					if(!fileBrowser.getDirectoryItems(Environment.getExternalStorageDirectory().getAbsolutePath()))
					{
						location.setText(getString(R.string.SDCARD_NOT_AVAILABLE));   
					}
				}
				else
				{   
					showStatus();
					setText("");
					changeProgressBarVisibility(true);
				}
	        
			}
	
			// Help opens the product's help activity with request code 1.
			activityLayout.setButonCallBack(help, new View.OnClickListener()
			{
				public void onClick(View view)
				{
					Intent appintent = new Intent(getApplicationContext(), 	model.getProducts().getApplicationHelpClass());
					startActivityForResult(appintent,1);
				}});

			activityLayout.setButonCallBack(settings, new View.OnClickListener()
			{
				public void onClick(View view) 
				{
					Intent appintent = new Intent(getApplicationContext(), model.getProducts().getApplicationSettingsClass()); 
					// With NAV_DRAW_BUTTON set, settings opens the drawer. mDrawerLayout is
					// assigned only for small screens, so on large layouts openDrawer throws and
					// the catch starts the settings activity with code 1. Without the flag,
					// settings opens with code 0.
					if(AppConfigs.NAV_DRAW_BUTTON)
					{
						try{
							mDrawerLayout.openDrawer(findViewById(R.id.left_drawer));
						}
						catch(Exception e)
						{
							startActivityForResult(appintent,1);
						}
					}else{
						startActivityForResult(appintent,0);
					}  
				}});
	}

	/**
	 * Marks the update as received, then handles the app image first and the parrot image only if
	 * there is no app name. A name of "SAVED" flashes the stored file instead of downloading. In
	 * the parrot branch appname is null, so prodname becomes null and the transfer message falls
	 * back to the saved-package label.
	 */
	private void Update() throws Exception {
		   
		model.getProducts().SetUpdateReceived();

		String parrotname = softwarePack.getParrotName();
		String appname = softwarePack.getProdName();

		if(appname != null)		      
		{		   
			Log("FIF", "" + softwarePack.getProdName());
			Log("FIF", "" + softwarePack.getProdLink());
			
			prodname = appname;
			version = softwarePack.getVersionString();
			
			if(!softwarePack.getProdName().equals("SAVED"))
			{			   
				ShowDownloadDialog(softwarePack.getProdName(), softwarePack.getProdLink(), SWTYPE.APPIMG);
			}
			else
			{
				ShowSavedSoftwareDialog(SWTYPE.APPIMG);
			}
		}
		else if(parrotname != null)	
		{		   
			Log("FIF", "" + softwarePack.getParrotName());
			Log("FIF", "" + softwarePack.getParrotLink());
			
			if(!softwarePack.getParrotName().equals("SAVED"))
				ShowDownloadDialog(softwarePack.getParrotName(), softwarePack.getParrotLink(), SWTYPE.PARROTIMG);
			else
				ShowSavedSoftwareDialog(SWTYPE.PARROTIMG);
			
			prodname = appname;
			version = softwarePack.getVersionString();			
		}	
		else
		{
			prodname = null;
			version = null;			
		}
	}
	
	/**
	 * Yes starts a DownloaderTask with the FTDI link, context and type, executed on link. No
	 * resets the status text and shows the storage browser. If that reset fails, the activity
	 * finishes and the process exits.
	 */
	private void ShowDownloadDialog(String Name,
									final String link,
									final SWTYPE type) throws Exception 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.NOTICE));
		  
		// Name appears only in the app image message; the parrot message is fixed text.
		switch(type)
		{
			case APPIMG:
				builder.setMessage(getString(R.string.DOWNLOAD_INIT) +
						   " " +      
						   Name +
						   " " +
						   getString(R.string.DOWNLOAD_INIT_CONT) +
						   getString(R.string.DOWNLOAD_CONFIRM));
				break;
			case PARROTIMG:
				builder.setMessage(getString(R.string.DOWNLOAD_PARROT) +
											 getString(R.string.DOWNLOAD_CONFIRM));
				break;
		}
		  
		  
		builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int which) {
				  
				downloader = new DownloaderTask(model.getFTDIComm(), context, type);		 									 
				downloader.execute(link);						 
			}
		});
			  
		builder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
		  		  
				dialog.dismiss();
									
				try {
					
					text.setText(getString(R.string.FLASH_TITLE));
					progress.setVisibility(View.INVISIBLE);
					showFileBrowser();
			        if(!fileBrowser.getDirectoryItems(Environment.getExternalStorageDirectory().getAbsolutePath()))
			        {
			        	location.setText(getString(R.string.SDCARD_NOT_AVAILABLE));   
			        }
				} catch (Exception e) {
				Log("CONFIGS", "onClick Exception 1");
				finish();
				System.exit(0);
				}
			}
		}).show();
	}
	
	/**
	 * Yes sends the file stored for the chosen type in getFilesDir, using the same names as the
	 * DOWNLOAD_FINISHED case. No behaves as in the download dialog.
	 */
	private void ShowSavedSoftwareDialog(final SWTYPE type) throws Exception 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.NOTICE));
		  
		switch(type)
		{
			case APPIMG:
				builder.setMessage(getString(R.string.FLASH_FROM_STORAGE));
				break;
			case PARROTIMG:
				builder.setMessage(getString(R.string.PARROT_FLASH_FROM_STORAGE));
				break;
		}
		  
		  
		builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int which) {
				  
				
				File file;
				
				switch(type)
				{
					case APPIMG:
						file = new File (getFilesDir() + "/" + "SwUpdate.fif");
				
						model.handleEvent(EVENT.ZMODEM_SEND_FILE_TO_FLASH, new ControllerObj(file.getPath()));
						break;
					case PARROTIMG:
						file = new File (getFilesDir() + "/" + "ParrotUpdate.fif");	
						model.handleEvent(EVENT.ZMODEM_SEND_FILE_TO_FLASH, new ControllerObj(file.getPath()));
						break;
				}			
			}
		});
			  
		builder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
		  		  
				dialog.dismiss();
									
				try {
					
					text.setText(getString(R.string.FLASH_TITLE));
					progress.setVisibility(View.INVISIBLE);
					showFileBrowser();
			        if(!fileBrowser.getDirectoryItems(Environment.getExternalStorageDirectory().getAbsolutePath()))
			        {
			        	location.setText(getString(R.string.SDCARD_NOT_AVAILABLE));   
			        }
				} catch (Exception e) {
				Log("CONFIGS", "onClick Exception 2");
				finish();
				System.exit(0);
				}
			}
		}).show();
	}
	
	/**
	 * Changes the child only when the status view is showing; any other child index is left alone.
	 */
	private void showFileBrowser()
	{	
		if(viewFlipper.getDisplayedChild() == STATUS_VIEW)
		{
			viewFlipper.setDisplayedChild(FILE_BROWSER_VIEW);
		}	
	}
	
	/**
	 * The reverse of showFileBrowser: it only flips from the browser back to the status view.
	 */
	private void showStatus()
	{
		switch(viewFlipper.getDisplayedChild())
		{
			case FILE_BROWSER_VIEW:
				viewFlipper.setDisplayedChild(STATUS_VIEW);
				break;	 
		}	
	}
	
	/**
	 * The rootrelative view must carry a String tag. "large" only finalizes the drawer list. Any
	 * other tag also binds the drawer layout, so the app icon and the settings button can open the
	 * drawer.
	 */
	private void HandleConfigurationChanges()
	{
	   
		View v = findViewById(R.id.rootrelative);
		String size = (String )v.getTag();			   
	   
		Log("CONFIGS","handling config changes ");
		if(size.equals("large"))
	   	{
	   		Log("CONFIGS","running large screen configs");
	   	  	drawF = new navigationDrawFactory(model.getProducts(), this);
	   	  	drawF.finalizeNavigationDraw(R.id.left_drawer);
	   	}
	   	else
	   	{
	   		Log("CONFIGS","running small screen configs");
	   		drawF = new navigationDrawFactory(model.getProducts(), this);
	   		drawF.setDrawerResource(R.id.drawer_layout);
	   		drawF.finalizeNavigationDraw(R.id.left_drawer);
		   		
	   		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	   		AppIcon = (ImageView) findViewById(R.id.imageView1);   
	   		
	   		if(AppIcon != null)
	   		{
	   			AppIcon.setOnClickListener(new View.OnClickListener()
	   			{
	   		   
	   				public void onClick(View v) {
	         
	   					if(mDrawerLayout != null)
	   						mDrawerLayout.openDrawer(findViewById(R.id.left_drawer));
	   				}

	   			});  
	   		}
	   	}
	}
	
	/**
	 * Returns the last path segment of path.
	 */
	private String getFilename(String path) 
	{
		File file = new File(path);
		Log("FIF", "Got file name " + file.getName());
		return file.getName();
	}
}
