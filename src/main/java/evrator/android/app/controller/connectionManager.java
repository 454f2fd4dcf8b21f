/*
 * A started Android service that watches Bluetooth headset connects and disconnects, the Bluetooth
 * adapter turning off, and storage media broadcasts. It turns them into app-wide EVENT broadcasts,
 * status notifications, events on the application model, or a relaunch of MObridgeBTActivity.
 * onStartCommand creates the driver, registers the receivers, sets a persisted RUNNING flag and
 * publishes the static instance; onDestroy undoes most of this. Two flags are shared between the
 * receivers: the static CONNECTED, fed by the app's own broadcast, and mObridgeBT, toggled by
 * setLoaderRunning/setLoaderFinished. Notifications appear only when the "notif" database column
 * holds "T".
 */
package evrator.android.app.controller;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import evrator.AppConfigs;
import evrator.Logger;
import evrator.android.app.MObridgeBTActivity;
import evrator.android.app.R;
import evrator.android.app.bluetooth.AndroidBTDriver;
import evrator.android.app.database.DataBaseSource;
import evrator.android.app.database.DataHelper;

import java.util.List;

import taldario.models.mObridgeModel;

public class connectionManager extends Service {
	private Intent classIntent;
	public static final String BROADCAST_ACTION = "CONNECTIONMANAGER";
	private static boolean firstDisconnect = true;
	private AndroidBTDriver androidBTDriver;
	private String head_set_MAC = null;
    /**
     * CONNECTED is set from the "Connection" extra in ConnReceiver and cleared on headset
     * disconnect. While true it suppresses the connection notification.
     */
    private static boolean CONNECTED, DISCONNECDIALOG;
	/**
	 * Never assigned, so it stays 0. Connection and disconnection notifications therefore share
	 * one id, and each replaces the one shown before it.
	 */
	private static int NOTIFICATION;
	/**
	 * Set in both onCreate and onStartCommand. Before the service is created it is null, so
	 * getInstance() callers must handle null.
	 */
	private static connectionManager instance = null;
	/**
	 * True between setLoaderRunning() and setLoaderFinished(). While true it blocks the activity
	 * relaunch and makes the connection notification's tap do nothing.
	 */
	private boolean mObridgeBT = false;
	private static DataHelper helper;
	private SQLiteDatabase db;
	private final IBinder mBinder = new LocalBinder();

	public static connectionManager getInstance() {
		return instance;
	}

	public String getHeadsetMAC() {
		return head_set_MAC;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		androidBTDriver = new AndroidBTDriver();
		setRunning(true);
		// ConnReceiver expects a boolean "Connection" extra on broadcasts registered under this
		// name.
		Controller.registerAppReceiver(this, ConnReceiver, "MObridgeBTActivity");
		androidBTDriver.setBTOnOffCallback(BlutoothOffReceiver,
				getApplicationContext());
		androidBTDriver.setBTHeadsetConnectedCallback(
				headsetConnectedReceiver, getApplicationContext());
		androidBTDriver.setBTHeadsetDisconnectedCallback(
				headsetDisconnectedReceiver, getApplicationContext());
        IntentFilter mSDInfoIntentFilter = new IntentFilter();
        mSDInfoIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        mSDInfoIntentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        mSDInfoIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mSDInfoIntentFilter.addAction(Intent.ACTION_MEDIA_SHARED);  
        mSDInfoIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);

        // Media broadcasts carry a file: data URI. A filter without a data scheme matches only
        // intents without data, so none of these actions would arrive.
        mSDInfoIntentFilter.addDataScheme("file"); 
        registerReceiver(mSDInfoReceiver, mSDInfoIntentFilter);
		instance = this;
		// START_STICKY asks the system to recreate the service after it is killed.
		return Service.START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		classIntent = new Intent(BROADCAST_ACTION);
	    
		instance = this;
		super.onCreate();
	}

	/**
	 * Unregisters what onStartCommand registered and clears RUNNING, so isRunning() reports false
	 * afterwards.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(ConnReceiver);
		unregisterReceiver(mSDInfoReceiver);
		androidBTDriver.removeBTHeadsetConnectedCallback(getApplicationContext());
		androidBTDriver.removeBTHeadsetDisconnectedCallback(getApplicationContext());
		setRunning(false);
		super.onDestroy();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Accepts a headset only if "name - address" contains one of AppConfigs.validNames, ignoring
	 * case. Each entry is used as a regex fragment, so regex metacharacters in an entry act as
	 * patterns. Example: a device named "ABC Kit" matches an entry "abc" through "(?i).*abc.*".
	 */
	final BroadcastReceiver headsetConnectedReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			boolean retval = false;
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			String headsetName = device.getName() + " - " + device.getAddress();
			// Stored before the name check, so the address is kept even for devices that are then
			// rejected.
			head_set_MAC = device.getAddress();
            // valid when any of the valid names matches
            for( int i = 0; i < AppConfigs.validNames.length; i++)
            {
                if (headsetName.matches("(?i).*" +AppConfigs.validNames[i] + ".*"))
                {
                    retval = true;
                }
            }
			if (retval) {
				boolean notificationsOn = String_to_bool( read_from_DataBase("notif") );

				Logger.Log("CONFIGS", "connected , CONNECTED = " + CONNECTED
						+ "retval = " + notificationsOn);
				Logger.Log("SERV", "Service read from data base : " + notificationsOn
						+ "and CONNECTED = " + CONNECTED);
				// Because isApplicationSentToBackground is negated, the notification shows only
				// while another package's task is on top.
				if (!CONNECTED && notificationsOn) // only show notification if not
											// connected already
				{
					
					if (!isApplicationSentToBackground(context))
						showConnectionNotification();
				}

				// Broadcast on every accepted connect, regardless of the notification setting. The
				// EVENT travels as a Serializable extra.
				Intent intent_to_launcher = new Intent(BROADCAST_ACTION);
				intent_to_launcher.putExtra("EVT", EVENT.BT_HEADSET_CONNECT);
				intent_to_launcher.putExtra("MAC", head_set_MAC);
				sendBroadcast(intent_to_launcher);
			}
		}
	};

	/**
	 * On disconnect this clears CONNECTED, broadcasts BT_DISCONNECT and notifies if enabled. It
	 * then relaunches the activity when this package is on top or no task is listed; otherwise it
	 * forwards BT_OFF to the model.
	 */
	final BroadcastReceiver headsetDisconnectedReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			CONNECTED = false;
			Logger.Log("CONFIGS", "disconnected");
			Intent intentPrivate = new Intent(BROADCAST_ACTION);
			intentPrivate.putExtra("EVT", EVENT.BT_DISCONNECT);
			sendBroadcast(intentPrivate);

			boolean retval = String_to_bool( read_from_DataBase("notif") );
			Logger.Log("SERV", "Service read from data base : " + retval);

			if (retval) {
				 showDisconnectionNotification();
			} 
			if (isApplicationSentToBackground(context)) {

				reconnect_activity();
			} else {
				try {
					// A ClassCastException is raised if the Application is not an mObridgeModel;
					// it is caught and only logged.
					mObridgeModel model = (mObridgeModel) getApplication();
					ControllerObj obj = new ControllerObj();
					model.handleEvent(EVENT.BT_OFF, obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			firstDisconnect = false;
		}
	};

	/**
	 * A missing "Connection" extra counts as disconnected and cancels the shared notification id.
	 */
	private BroadcastReceiver ConnReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			CONNECTED = intent.getBooleanExtra("Connection", false);
			Logger.Log("SERV", "CALLBACK " + CONNECTED);
			if (!CONNECTED) {
				NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				mNM.cancel(NOTIFICATION);
			}

		}
	};

	final BroadcastReceiver BlutoothOffReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// The intent's content is ignored; the current adapter state decides. Nothing happens
			// unless Bluetooth is now disabled.
			final int state = BluetoothAdapter.getDefaultAdapter().isEnabled() ? 1
					: 0;
			mObridgeModel model;
			if (state == 0) {
				{
					Logger.Log("CONFIGS", "Calling BT_OFF from mservice ");

					try {
						mObridgeModel model1 = (mObridgeModel) getApplication();
						
						// Clearing the pairer flag first makes reconnect_activity read getPairer()
						// as false. That computes true and starts the activity unless the loader
						// is running.
						model1.setPairer(false);
					} catch (Exception e) {
						e.printStackTrace();

					}
					boolean retval = String_to_bool(read_from_DataBase("notif"));
					boolean IS_APP_IN_BACKGROUD = isApplicationSentToBackground(context);

					if (retval) {
						
						showDisconnectionNotification();
					} 
					if (IS_APP_IN_BACKGROUD) {
						reconnect_activity();
					} else {
						try {
							model = (mObridgeModel) getApplication();
							ControllerObj obj = new ControllerObj();
							model.handleEvent(EVENT.BT_OFF, obj);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		}

	};

    /**
     * REMOVED, BAD_REMOVAL, SHARED and UNMOUNTABLE map to SD_CARD_ERR, and MOUNTED maps to
     * SD_CARD_OK. Any other action leaves evt null, so nothing is sent to the model.
     */
    private BroadcastReceiver mSDInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.Log("CONFIGS", "mSDInfoReceiver got action "+action);
    		EVENT evt = null; // so compiler doesn't whine
        	if ( (action.equalsIgnoreCase("android.intent.action.MEDIA_REMOVED")) ||
            		 (action.equalsIgnoreCase("android.intent.action.MEDIA_BAD_REMOVAL")) ||
            		 (action.equalsIgnoreCase("android.intent.action.MEDIA_SHARED")) ||
            		 (action.equalsIgnoreCase("android.intent.action.MEDIA_UNMOUNTABLE")) )
        	{
        		evt = EVENT.SD_CARD_ERR;
        	}
        	else if ( action.equalsIgnoreCase("android.intent.action.MEDIA_MOUNTED") )
        	{
        		evt = EVENT.SD_CARD_OK;
        	}
        	if ( evt != null )
        	{
        		try 
        		{
        			mObridgeModel model = (mObridgeModel) getApplication();
        			ControllerObj obj = new ControllerObj();
        			model.handleEvent(evt, obj);
        		} catch (Exception e)
        		{
        			e.printStackTrace();
        		}
        	}
        }

    };
    
	/**
	 * Hands same-process clients this service instance; getService is package-private.
	 */
	public class LocalBinder extends Binder {
		connectionManager getService() {
			return connectionManager.this;
		}
	}

	/**
	 * Kills the FTDI link on every call. It launches the activity only if the model's pairer flag
	 * is false and the loader is not running. If getting the model throws, the flag becomes false
	 * and no launch happens.
	 */
	public void reconnect_activity() {
		Logger.Log("CONFIGS", "reconnect_activity");
		boolean IS_APP_IN_BACKGROUD = true;
		try {
			mObridgeModel model = (mObridgeModel) getApplication();
			model.getFTDIComm().kill();
			IS_APP_IN_BACKGROUD = !model.getPairer();

		} catch (Exception e) {
			Logger.Log("CONFIGS", "exception in getting model from service");
			e.printStackTrace();
			IS_APP_IN_BACKGROUD = false;
		}
		if (IS_APP_IN_BACKGROUD && !mObridgeBT) {
			Logger.Log("CONFIGS", "Starting MObridgeBTActivity");
			Intent intent = new Intent(connectionManager.this,
					MObridgeBTActivity.class);
			// NEW_TASK is needed to start an activity from a Service context. CLEAR_TASK discards
			// that task's existing activities so MObridgeBTActivity starts fresh.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);

		}
	}

	// true when no task is running or this package's activity is on top
	public static boolean isApplicationSentToBackground(final Context context) {
		boolean retval = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single most recent task is checked.
		List<ActivityManager.RunningTaskInfo> tasks = activityManager
				.getRunningTasks(1);
		if (tasks.isEmpty()) {
			retval = true;
		} else {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity.getPackageName()
					.equals(context.getPackageName())) {
				retval = true;
			}

		}
		return retval;
	}


	public void setLoaderRunning() {
		mObridgeBT = true;

	}

	public void setLoaderFinished() {
		mObridgeBT = false;

	}

	/**
	 * Stored in default SharedPreferences, so the value outlives the process. apply() writes
	 * asynchronously.
	 */
	private void setRunning(boolean running) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("RUNNING", running);
		editor.apply();
	}

	/**
	 * Returns false when the key has never been written.
	 */
	public static boolean isRunning(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		return settings.getBoolean("RUNNING", false);
	}

	private void showDisconnectionNotification() {
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Logger.Log("CLOSE", "Disconnection notif");

        CharSequence text = getString(R.string.DISCONNECT_TITLE);
        Notification notification = new Notification(R.drawable.icon, text,
                System.currentTimeMillis());
        // The PendingIntent wraps an empty Intent, so tapping only dismisses the notification
        // through FLAG_AUTO_CANCEL.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                new Intent(), android.app.PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(this, getString(R.string.DISCONNECT_MESSAGE),
                text, contentIntent);
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE|Notification.FLAG_AUTO_CANCEL;

        mNM.notify(NOTIFICATION, notification);
	}

	private void showConnectionNotification() {
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		CharSequence text = getString(R.string.CONNECT_TITLE);
		Notification notification = new Notification(R.drawable.icon, text,
				System.currentTimeMillis());
		Intent notificationIntent = new Intent(this, MObridgeBTActivity.class);
		// A time-based action makes this Intent differ from earlier ones under filterEquals. With
		// request code 0 and FLAG_UPDATE_CURRENT, the current HEADSETMAC extra is then the one
		// delivered.
		notificationIntent.setAction("actionstring" + System.currentTimeMillis());
		notificationIntent.putExtra("HEADSETMAC", head_set_MAC);
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent contentIntent2 = PendingIntent.getActivity(
				getApplicationContext(), 0, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		// While the loader runs, the empty-intent PendingIntent is used so a tap does not open the
		// activity.
		if (!mObridgeBT) {
			notification.setLatestEventInfo(this, getString(R.string.CONNECT_MESSAGE), text,contentIntent);
		} else {
			notification.setLatestEventInfo(this, getString(R.string.CONNECT_MESSAGE), text,contentIntent2);
		}
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE|Notification.FLAG_AUTO_CANCEL;
		mNM.notify(NOTIFICATION, notification);
		
	}

	
	/**
	 * Opens a new DataBaseSource on every call and casts the column value to String.
	 */
	public  String read_from_DataBase(String colName) {
		
		DataBaseSource source = new DataBaseSource(this.getApplicationContext());
		return (String) (source.read_from_database(colName, DataBaseSource.STRING));

	}
    /**
     * Only the exact string "T" is true; "t" or "true" give false.
     */
    private Boolean String_to_bool(String s) {
        return s.equals("T");
    }
}
