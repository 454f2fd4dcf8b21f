/*
 * Loader activity that gets a Bluetooth link before handing over to the main activity. It tries a
 * device MAC saved in the database, a headset MAC from the launch intent or from the connection
 * service, and if none applies it shows a list of paired devices filtered by name for the user to
 * pick. Each attempt runs on a ConnectionWorker thread, and the result comes back as EVENT
 * broadcasts to serviceCB. The connecting and connected flags stop a second attempt from starting,
 * and pos remembers which row to reset if an attempt fails.
 */
package evrator.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import evrator.AppConfigs;
import evrator.Logger;
import evrator.android.app.bluetooth.AndroidBTDriver;
import evrator.android.app.bluetooth.BTDeviceAdapter;
import evrator.android.app.bluetooth.BTDeviceItem;
import evrator.android.app.controller.ConnectionWorker;
import evrator.android.app.controller.Controller;
import evrator.android.app.controller.EVENT;
import evrator.android.app.controller.connectionManager;
import evrator.android.app.database.DataBaseSource;
import evrator.android.app.devconfig.SeparatedListAdapter;

import java.util.ArrayList;
import java.util.Set;

import taldario.models.mObridgeModel;

/*
 * Loader activity: connects to the CK5050 over bluetooth and then starts the main activity.
 */
public class MObridgeBTActivity extends Activity {
    protected final int RESULT_CANCELLED = 0xff;
    /**
     * One driver instance is created in onCreate and handed to the application through setBTDriver
     * before every worker starts and again in startMain.
     */
    private AndroidBTDriver androidBTDriver;
    //variables to handle graphics
    private BTDeviceAdapter bondedAdapter = null;
    private ListView listViewPairedDevices = null;
    /**
     * Set only by a BT_CONNECT event; once true, further BT_CONNECT and headset events are
     * ignored, and kill may exit the process.
     */
    private boolean connected = false;
    /**
     * True from the start of a worker until an error or success event arrives; while true, list
     * clicks and headset events start no new worker.
     */
    private boolean connecting = false;
    /**
     * Counts every bonded device, not only the name-matching ones, so it can be compared with the
     * driver's paired count in the polling runnable.
     */
    private int noPairedDevices = 0;
    /**
     * Index into the device list of the row marked as connecting, used by ConnectionErrorCB to
     * clear that mark.
     */
    private int pos = 0;
    private SeparatedListAdapter pairedListadapter;
    private Context context;
    /**
     * Holds only the name-matching devices, in the same order as entries; when none match, devices
     * is empty and entries holds one placeholder item.
     */
    private ArrayList<BluetoothDevice> devices;
    private ArrayList<Object> entries;
    private Set<BluetoothDevice> bondedSet;
    private CountDownTimer head_set_timer;
    private Runnable pairedDevices;
    private Handler tHandler;
    private String ck5050_MAC;
    /**
     * Action of the broadcast sent by notifyConnectionManager after a successful connection.
     */
    static public final String BROADCAST_ACTION = "MObridgeBTActivity";
    /**
     * Registered in onCreate before any worker is started, so no event from an early attempt is
     * missed; the event type is read from the EVT extra.
     */
    final BroadcastReceiver serviceCB = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final boolean isConnected = intent.getBooleanExtra("CONNECT", false);
            final EVENT event = (EVENT) intent.getSerializableExtra("EVT");
            switch (event) {
                case BT_CONNECT_ERROR:
                    Logger.Log("SERV", "SPP_CONNECT ERROR");
                    // ConnectionErrorCB resets the selected row; connecting is cleared afterwards
                    // so the user can pick a device again.
                    ConnectionErrorCB();
                    connecting = false;
                    break;

                case BT_CONNECT:
                    // Guards against a repeated BT_CONNECT so the MAC is saved and the main
                    // activity started only once.
                    if (!connected) {
                        Logger.Log("SERV", "SPP_CONNECT");
                        final String MAC = intent.getStringExtra("MAC");
                        // Saving the MAC lets data_base_connect reconnect without the list on the
                        // next launch.
                        save_to_DataBase(MAC);
                        notifyConnectionManager();
                        connecting = false;
                        connected = true;
                        startMain();
                    }
                    break;

                case BT_HEADSET_CONNECT:
                    Logger.Log("SERV", "HEADSET CONNECTED");
                    final String MAC = intent.getStringExtra("MAC");
                    mObridgeModel allApp = (mObridgeModel) getApplication();
                    allApp.setBTDriver(androidBTDriver);
                    // A headset event only starts a worker when no attempt is running and no link
                    // exists yet.
                    if ((!connecting) && (!connected)) {
                        Logger.Log("SERV", "trying to connect to headset..");
                        ConnectionWorker cThread = new ConnectionWorker(allApp, context);
                        cThread.setMode(ConnectionWorker.MODE.HMAC);
                        cThread.ConnectTO(MAC);
                        cThread.start();
                        connecting = true;

                    }
                    break;

                // Automatic attempts from the stored MAC or a headset MAC have failed, so fall
                // back to the manual list; the layout must be set first because showPairedDevices
                // looks up R.id.paired_devices in it.
                case BT_CONNECT_ERROR_DBASE:
                case BT_CONNECT_ERROR_HMAC:
                    connecting = false;
                    setContentView(R.layout.device_list);
                    user_connect();
                    break;

                default:
                    break;
            }
        }
    };
    private Intent mainActivity;
    /**
     * Intent filters for adapter state changes and ACL disconnect requests.
     */
    IntentFilter BTdisconnected = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
    IntentFilter Resetted = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");

    static {
        // Native libraries are loaded once, when the class is initialised.
        try {
            System.loadLibrary("fif");
            System.loadLibrary("zflash");
        } catch (Exception e) {
        }
    }

    public MObridgeBTActivity() {
    }

    public static void gotoAnalyzer() {

    }

    /**
     * Stores the MAC under the key "address", the same key read_from_DataBase reads.
     */
    public void save_to_DataBase(String MAC) {
        DataBaseSource database = new DataBaseSource(getApplicationContext());
        database.save_to_database("address", MAC);
    }

    /**
     * data_base_connect treats a null result as no saved device.
     */
    public String read_from_DataBase() {
        DataBaseSource database = new DataBaseSource(getApplicationContext());
        return (String) database.read_from_database("address", DataBaseSource.STRING);
    }


    /**
     * If the driver cannot be opened, a toast is shown and the activity finishes; kill only exits
     * the process when already connected.
     */
    public void user_connect() {
        //initiate bluetooth driver
        if (androidBTDriver.OpenDriver() != true) {
            Toast.makeText(getApplicationContext(),
                    this.getString(R.string.NO_BT_SUPPORT), Toast.LENGTH_SHORT).show();
            kill();
            finish();
            return;
        }

        androidBTDriver.startDeviceDiscovery();
        if (androidBTDriver.isBTEnabled() != true) androidBTDriver.EnableBluetooth(this);
        androidBTDriver.stopDeviceDiscovery();
        try {
            tHandler = new Handler();
            // Polls every 5000 ms and rebuilds the list when the paired count changes, e.g.
            // pairing a new device moves the count from 3 to 4 and triggers showPairedDevices; it
            // reposts itself until startMain or onDestroy removes it.
            pairedDevices = new Runnable() {
                public void run() {
                    try {
                        int count = androidBTDriver.getNoPairedDevices();
                        if (count != noPairedDevices) {
                            bondedAdapter.clear();
                            noPairedDevices = count;
                            showPairedDevices();
                            Logger.Log("BUG", "running...");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tHandler.postDelayed(this, 5000);
                }
            };
            tHandler.postDelayed(pairedDevices, 5000);
            // Shows the list at once; the first poll follows 5 s later.
            showPairedDevices();
        } catch (Exception e) {
            Logger.Log("BUG", "Exception");
        }

    }

    /**
     * Builds a fresh adapter and click listener on every call, replacing the previous ones on the
     * same ListView.
     */
    private void showPairedDevices() throws Exception {
        listViewPairedDevices = (ListView) findViewById(R.id.paired_devices);
        getPairedDevices();
        bondedAdapter = new BTDeviceAdapter(this, R.layout.device_name, entries);

        //create separated adapter
        pairedListadapter = new SeparatedListAdapter(context);
        pairedListadapter.addSection(this.getString(R.string.PAIRED_DEVICES), bondedAdapter);
        listViewPairedDevices.setAdapter(pairedListadapter);

        listViewPairedDevices.bringToFront();
        listViewPairedDevices.setClickable(true);

        listViewPairedDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                // skip the section header
                position = position - 1;
                Logger.Log("BUG", "position is " + position);
                // With no matching devices only the placeholder row exists, and its text stands in
                // for the MAC so the check below takes the empty-list branch.
                if (devices.size() != 0) ck5050_MAC = devices.get(position).getAddress();
                else ck5050_MAC = getString(R.string.NO_DEVICE_FOUND);
                if (!ck5050_MAC.equals(getString(R.string.NO_DEVICE_FOUND))) {
                    // The list stays disabled during the attempt; ConnectionErrorCB enables it
                    // again.
                    listViewPairedDevices.setEnabled(false);
                    listViewPairedDevices.setFocusable(false);
                    ((BTDeviceItem) bondedAdapter.getItemAtPosition(position)).setStatus(true);
                    bondedAdapter.notifyDataSetChanged();
                    listViewPairedDevices.setAdapter(pairedListadapter);
                    listViewPairedDevices.setSelection(position);
                    //Define CK5050 controller
                    mObridgeModel allApp = (mObridgeModel) getApplication();
                    allApp.setBTDriver(androidBTDriver);
                    if (!connecting) {
                        ConnectionWorker cThread = new ConnectionWorker(allApp, context);
                        cThread.ConnectTO(ck5050_MAC);
                        cThread.start();
                        connecting = true;
                    } else Logger.Log("BUG", "Connection in progress");
                    pos = position;
                } else {
                    //check if bt is not on 
                    Logger.Log("BUG", "device list is empty");
                    // An empty list with Bluetooth off asks the system to enable it under request
                    // code 1; a cancelled result finishes this activity in onActivityResult.
                    if (!androidBTDriver.isBTEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 1);
                    }
                }
            }
        });
    }

    /**
     * Name matching is a case-insensitive regex "contains" test per entry of
     * AppConfigs.validNames, e.g. an entry "abc" accepts a device named "My ABC Unit"; devices
     * with a null name never match but are still counted.
     */
    private void getPairedDevices() {
        devices = new ArrayList<BluetoothDevice>();
        entries = new ArrayList<Object>();
        //look for connected devices
        bondedSet = androidBTDriver.getPairedDevices();
        noPairedDevices = 0;
        boolean noFound = true;
        if (bondedSet.size() > 0) {
            for (BluetoothDevice device : bondedSet) {
                String name = device.getName();
                //check if device name match valid names
                boolean valid = false;
                for (int i = 0; i < AppConfigs.validNames.length; i++) {
                    if (name != null && name.matches("(?i).*" + AppConfigs.validNames[i] + ".*")) valid = true;
                }
                if (valid) {
                    Logger.Log("BUG", "adding device to arrayList " + devices.size() + " " + device.getName());
                    devices.add(device);
                    entries.add(new BTDeviceItem(device.getName()));
                    noFound = false;
                }
                noPairedDevices++;
            }
        }
        // A single placeholder row keeps the list non-empty and clickable when nothing matches.
        if (noFound) entries.add(new BTDeviceItem(this.getString(R.string.NO_DEVICE_FOUND)));
    }

    /* Listener */

    private void ConnectionErrorCB() {
        Logger.Log("SERV", "ERROR CB RUNNING");
        Toast.makeText(getApplicationContext(), this.getString(R.string.CONNECTION_FAIL), Toast.LENGTH_SHORT).show();
        try {
            ((BTDeviceItem) bondedAdapter.getItemAtPosition(pos)).setStatus(false);
            bondedAdapter.notifyDataSetChanged();
            listViewPairedDevices.setAdapter(pairedListadapter);
            listViewPairedDevices.setSelection(pos);
            listViewPairedDevices.setEnabled(true);
            listViewPairedDevices.setFocusable(true);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Marks the loader finished for the service, stops polling and launches the main activity with
     * no history under request code 170; when it returns cancelled, onActivityResult closes this
     * loader too.
     */
    private void startMain() {
        connectionManager manager = connectionManager.getInstance();
        if (manager != null) manager.setLoaderFinished();
        if (tHandler != null) tHandler.removeCallbacks(pairedDevices);
        ((mObridgeModel) getApplication()).setBTDriver(androidBTDriver);
        // Replaces the field, which getmainActivity returns afterwards.
        mainActivity = new Intent(getApplicationContext(), mainActivity.class);
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivityForResult(mainActivity, 170);
    }

    private void data_base_connect() {
        Logger.Log("CONFIG", "Reading..");
        ck5050_MAC = read_from_DataBase();
        Logger.Log("CONFIG", "MAC " + ck5050_MAC);
        if (ck5050_MAC != null) {
            // connecting is set before the worker starts so a headset event arriving meanwhile
            // starts no second worker.
            connecting = true;
            mObridgeModel allApp = (mObridgeModel) getApplication();
            androidBTDriver.OpenDriver();
            allApp.setBTDriver(androidBTDriver);
            ConnectionWorker cThread = new ConnectionWorker(allApp,
                    context);
            // DBASE mode makes a failure arrive as BT_CONNECT_ERROR_DBASE, which falls back to the
            // manual list.
            cThread.setMode(ConnectionWorker.MODE.DBASE);
            cThread.ConnectTO(ck5050_MAC);
            cThread.start();
        } else {
            setContentView(R.layout.device_list);
            user_connect();
        }
    }

    //////////////////////////////////android activity sections//////////////////////////////////////////////////////////////////
    /* Activity creator
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading layout stays on screen while an automatic attempt runs; the device list
        // layout replaces it only on the manual path.
        setContentView(R.layout.loading);
        try {
            NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // Clears any notification with id 0 when the loader opens.
            manager.cancel(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.Log("CONFIGS", "MOBridgeBT activity running");
        Controller.registerAppReceiver(this, serviceCB, "CONNECTIONMANAGER");
        androidBTDriver = new AndroidBTDriver();
        context = this;

        //check if service is running
        if (!isServiceRunning()) {
            start_connection_service();
            data_base_connect();
        } else {
            CharSequence MAC = getIntent().getCharSequenceExtra("HEADSETMAC");
            if (MAC != null) {
                // Copies the CharSequence extra into a String for ConnectTO.
                String headSetMAC = new StringBuilder(MAC.length()).append(MAC).toString();
                connecting = true;
                mObridgeModel allApp = (mObridgeModel) getApplication();
                allApp.setPairer(true);
                androidBTDriver.OpenDriver();
                allApp.setBTDriver(androidBTDriver);
                ConnectionWorker cThread = new ConnectionWorker(allApp, context);
                cThread.setMode(ConnectionWorker.MODE.HMAC);
                cThread.ConnectTO(headSetMAC);
                cThread.start();
            } else {
                //get mac from the manager
                connectionManager manager = connectionManager.getInstance();
                String headSetMAC = null;
                if (manager != null) {
                    headSetMAC = manager.getHeadsetMAC();
                    Logger.Log("SERV", "got manager : MAC = " + headSetMAC);
                }
                if (headSetMAC != null) {
                    connecting = true;
                    mObridgeModel allApp = (mObridgeModel) getApplication();
                    androidBTDriver.OpenDriver();
                    allApp.setBTDriver(androidBTDriver);
                    ConnectionWorker cThread = new ConnectionWorker(allApp, context);
                    cThread.setMode(ConnectionWorker.MODE.HMAC);
                    cThread.ConnectTO(headSetMAC);
                    cThread.start();
                } else {
                    setContentView(R.layout.device_list);
                    user_connect();
                }
            }
        }

        connectionManager manager = connectionManager.getInstance();
        // Paired with setLoaderFinished in startMain so the service knows whether the loader is on
        // screen.
        if (manager != null) manager.setLoaderRunning();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.Log("CLOSE", " BT Activity RESULT CANCELLED");
        // Any cancelled result, from the enable request or from the main activity, closes the
        // loader.
        if (resultCode == RESULT_CANCELED) {
            Logger.Log("CLOSE", " BT Activity RESULT CANCELLED");
            finish();
        }
    }

    /**
     * Every close reports RESULT_CANCELED with an empty intent, so a caller of this activity sees
     * cancelled even after a normal finish.
     */
    public void finish() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        super.finish();
    }

    /**
     * Detection compares class name strings, so renaming or moving connectionManager would make
     * this always return false and start the service again.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("evrator.android.app.controller.connectionManager".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void start_connection_service() {
        Intent link = new Intent(this, connectionManager.class);
        startService(link);
    }


    public Intent getmainActivity() {
        return mainActivity;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        try {
            // Failures to unregister are only logged so that the rest of the teardown still runs.
            unregisterReceiver(serviceCB);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the polling runnable so it does not touch the list after the activity is gone.
        if (tHandler != null) tHandler.removeCallbacks(pairedDevices);
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Does nothing unless connected; then it closes the driver and ends the whole process.
     */
    public void kill() {
        if (connected) {
            androidBTDriver.CloseDriver();
            System.exit(0);
        }
    }

    /**
     * Tells listeners for BROADCAST_ACTION that a connection exists, through the boolean extra
     * "Connection" set to true.
     */
    private void notifyConnectionManager() {
        Logger.Log("SERV", "sending broadcast");

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MObridgeBTActivity.BROADCAST_ACTION);
        broadcastIntent.putExtra("Connection", true);
        sendBroadcast(broadcastIntent);
    }
}
