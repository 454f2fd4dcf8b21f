/*
 * Shows and edits a device's configuration, which travels to and from the device as an ini file
 * over ZModem. onCreate registers for controller broadcasts, and initialize asks the model to
 * fetch the ini file into app storage. When ZMODEM_INI_RX_COMPLETE arrives, processINI parses the
 * file into a Device and renderConfigs swaps in the device layout and binds its list, drawer and
 * buttons. The Device callback runs configure_device, which writes the ini file, asks the model to
 * send it back and closes the screen. ZModem errors, Bluetooth off, a down connection or a ZModem
 * session already running also close the screen.
 */
package evrator.android.app;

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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import evrator.AppConfigs;
import evrator.Logger;
import evrator.android.app.controller.Controller;
import evrator.android.app.controller.ControllerCallBack;
import evrator.android.app.controller.ControllerObj;
import evrator.android.app.controller.EVENT;
import evrator.android.app.devconfig.Device;
import evrator.android.app.navigationdraw.navigationDrawFactory;
import evrator.android.app.view.ActivityLayout;
import evrator.android.app.view.enums.Screens;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import taldario.models.mObridgeModel;

public class Configs extends Activity implements Observer{

	public Handler getHandler() {
		return configsHandler;
	}

	private Device device;
	private mObridgeModel model;

	//Screen Elements
	private ActivityLayout activityLayout;

	private Button button;
	private int imgID;
	private LinearLayout contentLayout;
	private ImageView image;
	/**
	 * Set to this in onCreate; renderConfigs builds views and looks up resources through it, so it
	 * must not run before onCreate.
	 */
	private Configs CONTEXT;
	/**
	 * Created in onCreate, so it is bound to the looper of the thread that runs onCreate;
	 * getHandler returns null before then.
	 */
	private Handler configsHandler;

	private navigationDrawFactory drawF;
	private ImageView AppIcon;
	private DrawerLayout mDrawerLayout;

	private ImageButton settings;
	private ImageButton help;

	//ini file name
	private static final String INIFILENAME = "CONFIG.ini";


	/**
	 * Handles controller events broadcast to this screen.
	 */
	private BroadcastReceiver eventHandler = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The event comes as a serializable extra under "EVT"; events other than the three
			// cases below are ignored.
			EVENT x = (EVENT) intent.getSerializableExtra("EVT");
			switch(x) {
			case ZMODEM_INI_RX_COMPLETE:
				// The ini file exists only once the transfer completes; if it is missing, the
				// stack trace is printed and nothing is rendered.
				try {processINI();} catch (FileNotFoundException e) {e.printStackTrace();}
				break;
			case ZMODEM_ERROR:
				Toast.makeText(getApplicationContext(), getString(R.string.ZMODEM_ERROR), Toast.LENGTH_LONG).show();
				finish();
				break;
				
			case BT_OFF:
				Logger.Log("CLOSE", "CONFIGS BT OFF CB"); finish();
				break;
			}

		}

	};

	/**
	 * Parses the received ini file into the device blocks and renders them.
	 */
	public void processINI() throws FileNotFoundException{

		String line;
		// Reads the same path initialize passed with the ZModem request, so it relies on that
		// transfer having written the file.
		BufferedReader INI_File = new BufferedReader(new FileReader(getFilesDir() + "/" + INIFILENAME));

		// A new Device is built on each call, so a repeated completion event replaces the earlier
		// Device instead of adding to it.
		device = new Device();
		try {
			while((line = INI_File.readLine()) != null) {
				

				if(line.startsWith("[")){
					//New Block, split to new block
					int line_len = line.length();
					// Drops the first and last characters, so the header must end with ]:
					// "[Audio]" gives block name "Audio".
					device.setBlock(line.substring(1, line_len - 1));

				} else {

					int pos = line.indexOf("=");
					// Lines without "=", blank lines included, are skipped.
					if (pos < 0) continue;
					String key 	 = line.substring(0, pos);
					// Splits at the first "=", so "a=b=c" gives key "a" and value "b=c"; spaces
					// around the "=" are kept.
					String value = line.substring(pos + 1, line.length());
					device.setEntry(key, value);
				}
			}
			
			// Rendering runs only if the whole file was read without an IOException.
			renderConfigs(device);

		} catch (IOException e) {e.printStackTrace();}
		finally {
			try {INI_File.close();} catch (IOException e) {e.printStackTrace();}
		}
	}

	
	/*
	 * based on the data from ini file
	 * Procedure generates the screen.
	 */
	public void renderConfigs(Device _device){
		
		contentLayout = new LinearLayout(CONTEXT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		ImageView image = new ImageView(CONTEXT);
		int imgID;
		try {
			 imgID = CONTEXT.getResources().getIdentifier("logo", "drawable", CONTEXT.getPackageName());
			 image.setImageResource(imgID);
			 
			 //InitLayout now with Device
			 _device.initLayout(CONTEXT);
			 // Replaces the setup layout from onCreate with the one ActivityLayout picks, so the
			 // list, drawer and icon looked up below must exist in that layout.
			 CONTEXT.setContentView(activityLayout.getLayoutId());

			 ListView lv = (ListView) findViewById(R.id.listView1);
			 
			 //Create Call Back
			 _device.setCallback(new ControllerCallBack.Arg() {
				@Override
				public void run() {
					configure_device();
				}
			 });  
			 
			 lv.setAdapter((ListAdapter) _device.blocksToListViews()); //Get Adapter
			 // The drawer is rebuilt because setContentView replaced the views the drawer from
			 // HandleConfigurationChanges was bound to.
			 drawF = new navigationDrawFactory(model.getProducts(), this); //Get DrawerFactory
			 drawF.setDrawerResource(R.id.drawer_layout);
			 drawF.finalizeNavigationDraw(R.id.left_drawer);
			 
			 
			 mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);	
			 AppIcon = (ImageView) findViewById(R.id.imageView1);
			 AppIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 if (mDrawerLayout != null)
						 mDrawerLayout.openDrawer(findViewById(R.id.left_drawer));
				}
			 });
			 
			 initializeView();
			 
		} catch(Exception e) {/*NO IMAGE*/}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);
		
		// The Application object is the shared model that holds the product, the FTDI link and the
		// ZModem state.
		model = (mObridgeModel) getApplication();

		try {
			model.insertActivity(this);
		} catch (Exception e) {}

		// Must come before initialize, so the broadcast sent when the requested ini file arrives
		// is received here.
		Controller.registerAppReceiver(this, eventHandler, "CONTROLLER");
		activityLayout = new ActivityLayout(model.getProducts().getProduct());
		activityLayout.setActivity(this, Screens.CONFIGS);
		CONTEXT = this;
		configsHandler = new Handler();

		image = new ImageView(CONTEXT);

		try {
			imgID = CONTEXT.getResources().getIdentifier("logo", "drawable", CONTEXT.getPackageName());
			image.setImageResource(imgID);
			// Inside the try, so an exception here skips only the drawer setup; initialize below
			// still runs.
			HandleConfigurationChanges();

		} catch(Exception e) {/*NO IMAGE*/}

		
		initialize();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onResume() {
		// Closes the screen whenever the FTDI link reports it is down, including on return from
		// settings or help.
		if(!model.getFTDIComm().getStatus()) finish();
		super.onResume();
	}


	private void initialize() {
		//Initiate MODEM Mode only for Android
		String SDState;
		String SDpath;
		SDState = Environment.getExternalStorageState();
		SDpath = Environment.getExternalStorageDirectory().getAbsolutePath();

		try {
			// Only one ZModem transfer at a time: a new request is made only when none is active;
			// otherwise a dialog closes the screen.
			if (!model.getFTDIComm().getZModem().isZModemActive()) {
				ControllerObj object = new ControllerObj(getFilesDir() + "/" + INIFILENAME);
				model.handleEvent(EVENT.ZMODEM_REQUEST_INI_FILE, object);
			} else {

				//ZModem(CONFIGS) Is already running
				new AlertDialog.Builder(this).
				setTitle(getString(R.string.SETTING_PAGE_ZMODEM_CONFLICT)).
				setPositiveButton(R.string.OK,  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
			}
		} catch (Exception e) {
			// Any failure while checking or requesting the transfer closes the screen.
			finish();
		}
	}


	private void SDcardNotMounted(String title, String message){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(true);
		alert.setTitle(R.string.ERROR);
		alert.setMessage(R.string.USB_STORAGE_MODE);
		alert.setInverseBackgroundForced(true);
		alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	/**
	 * 
	 * Write the new blocks configuration in the device.
	 */
	public void configure_device(){
		// Activate Zmodem and send file to device
		try {
			if (!model.getFTDIComm().getZModem().isZModemActive()) {
				// The ini file is written before the send is requested, so the device gets the
				// edited blocks.
				device.writeINI();
				ControllerObj object = new ControllerObj(getFilesDir() + "/" + INIFILENAME);
				model.handleEvent(EVENT.ZMODEM_SEND_INI_FILE, object);
			} 
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Runs in every case, even when a transfer was already active and nothing was sent.
		finish();
	}

	public void enableButton(){
		if (button != null) button.setEnabled(true);
	}

	@Override
	public void onDestroy() {

		// Pairs with the receiver registration in onCreate.
		this.unregisterReceiver(this.eventHandler);
		super.onDestroy();
	}
	/*
	 * Kills the entire application
	 */
	public static void kill() {System.exit(0);}

	@Override
	public void update(Observable arg0, Object arg1) {
	}

	private void HandleConfigurationChanges(){
		String mode;
		mode = (String) findViewById(R.id.rootrelative).getTag();

		// The root view's tag tells which layout variant was loaded; the "large" variant gets a
		// drawer without the DrawerLayout and icon toggle.
		if (mode.equals("large")){
			drawF = new navigationDrawFactory(model.getProducts(), this);
			drawF.finalizeNavigationDraw(R.id.left_drawer);
		} else {
			drawF = new navigationDrawFactory(model.getProducts(), this);
			drawF.setDrawerResource(R.id.drawer_layout);
			drawF.finalizeNavigationDraw(R.id.left_drawer);
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);	
			AppIcon = (ImageView) findViewById(R.id.imageView1);
			if (AppIcon != null)
				AppIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mDrawerLayout != null)
							mDrawerLayout.openDrawer(findViewById(R.id.left_drawer));
					}
				});
		}

	}

	private void set_buttons(){
		settings = (ImageButton) findViewById(R.id.s_settings);
		help = (ImageButton) findViewById(R.id.s_help);


		activityLayout.setButonCallBack(settings, new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				Intent settings_intent = new Intent(getApplicationContext(), 
						model.getProducts().getApplicationSettingsClass());

				if(AppConfigs.NAV_DRAW_BUTTON){
					try{
						// If opening the drawer throws, for example when mDrawerLayout is null,
						// the settings screen is started instead.
						mDrawerLayout.openDrawer(findViewById(R.id.left_drawer));
					}
					catch(Exception e){
						startActivityForResult(settings_intent, 1);
					}
				}
				else
					startActivityForResult(settings_intent, 1);
			}
		});


		activityLayout.setButonCallBack(help, new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				Intent help_intent = new Intent(getApplicationContext(),
						model.getProducts().getApplicationHelpClass());
				// Help is started with request code 1, which onActivityResult only passes to the
				// superclass.
				startActivityForResult(help_intent, 1);
			}
		});

	}
	
	private void initializeView(){
		set_buttons();
	}
}
