/*
 * Displays the app version from the shared model and, on the "large" layout, builds the navigation
 * drawer. It closes itself when the model has no products, after asking the connection manager to
 * reconnect, and whenever the FTDI link is down on resume.
 */
package evrator.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import evrator.Logger;
import evrator.android.app.controller.connectionManager;
import evrator.android.app.navigationdraw.navigationDrawFactory;

import taldario.models.mObridgeModel;

/**
 * 
 * Help class has the purpose to display the app version.
 *
 */
public class Help extends Activity{

	float x1, x2, y1, y2;

	private mObridgeModel model;
	private navigationDrawFactory drawF;
	private static Activity context;

	
	/**
	 * Called when the activity created. 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// Kept in a static field so kill can finish the most recently created Help screen.
		context = this;
		model = (mObridgeModel) getApplication();
		if (model.getProducts() == null) {
				connectionManager manager = connectionManager.getInstance();
				if (manager != null)
					manager.reconnect_activity();
				// finish does not return, so the rest of onCreate still runs after this.
				finish();
			}

		/**
		 * Shows the Android app version.
		 */
		try {
			TextView ver = (TextView) findViewById(R.id.vers);
			String app_version = model.getAndroidAppVersion();

			if (app_version != null) {
				// The text stays as the layout set it when the model has no version.
				ver.setText( " " + app_version);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		HandleConfigurationChanges();
	}


	/**
	 * Closes the screen when the connection is no longer up
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Checked on each resume, so returning to this screen after the link drops closes it.
		if (!model.getFTDIComm().getStatus())
			finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	private void HandleConfigurationChanges(){
		String mode;
		mode = (String) this.findViewById(R.id.rootlayout).getTag();
		
		Logger.Log("CONFIGS", "handling config changes ");
		
		// The tag on the root layout names the layout variant; other variants get no drawer here.
		if (mode.equals("large")){
			Logger.Log("CONFIGS", "running large screen configs");
			drawF = new navigationDrawFactory(model.getProducts(), this);
			drawF.finalizeNavigationDraw(R.id.left_drawer);
		}
	
	}
	
	/**
	 * Finishes the help screen
	 */
	public static void kill() {
		// Fails if called before any Help screen has been created, since context is null until
		// then.
		context.finish();
	}	
}
