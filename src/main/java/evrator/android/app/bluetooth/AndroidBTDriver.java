package evrator.android.app.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.UUID;

/**
 * <u><b>Class AndroidBTDriver</b></u><br><br>
 * This class is an encapsulation of bluetooth methods, it provides a driver level 
 * bluetooth client which takes care of most of the work which used to be required
 * by the account on the API. <br><br>
 *
 * This bluetooth driver is a client not a server * 
 */
public class AndroidBTDriver {
	/**
	 * Standard Serial Port Profile UUID; the remote device must publish an SPP service record for
	 * the RFCOMM connect to succeed.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //SPP profile UUID
	private transient BluetoothAdapter mBluetoothAdapter;
	private transient BluetoothSocket mmSocket;
	private transient BluetoothDevice mmDevice;

	private transient BroadcastReceiver BTHeadsetConnectedCallback;
	private BroadcastReceiver  BTHeadsetDisconnectedCallback;
	private BroadcastReceiver  BTOnOffCallback;

	private transient  DataOutputStream out;
	private transient DataInputStream   in;
	private boolean active = false;
	
	
	/**
	 * getStatus reports true from construction until CloseDriver, whether or not OpenDriver has
	 * found an adapter.
	 */
	public AndroidBTDriver(){
		active = true;
	}
	
			/**
			 * gets the status of the driver * 
			 */
			public boolean getStatus(){
				return(active);
			}
			/**
			 * Obtains the default bluetooth adapter
			 * 
			 * @return false if the device has no bluetooth adapter
			 */
			public boolean OpenDriver(){
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (mBluetoothAdapter == null) {
		            return(false);
		        }
				
				
				return(true);
			}

			/**
			 * Closes the Data I/O streams & the socket.
			 */
			public boolean CloseDriver(){
				try {Thread.sleep(1000);} catch (InterruptedException e){e.printStackTrace();}

				// Each close is attempted on its own, so a failure on one stream still lets the
				// other stream and the socket close.
				if(in!=null) 
				try{in.close();} catch (Exception e){ e.printStackTrace(); };
				if(out!=null)
				try{out.close();} catch (Exception e){ e.printStackTrace(); };
				if(mmSocket!=null){
				try{mmSocket.close();} catch (Exception e) { e.printStackTrace(); };
				}

				// Set even when a close failed; ConnectionWorker treats false as the cue to call
				// OpenDriver again.
				active = false;
				return(true);
			}
			/**
			 * Checks if the bluetooth is enabled, before proceeding to discover devices 
			 * or ask for an instance of a driver
			 *
			 * @return false if BT adapter disabled
			 */
			public boolean isBTEnabled(){
				return( mBluetoothAdapter.isEnabled() );
			}
			
			
			/**
			 * call onActivityResult() method of the host activity with the returned Intent 'data'  
			 * if activity result result code is RESULT_OK, then it ok to proceed, otherwise 
			 * display some error toast and exit  
			 *    
			 * @param activity
			 */
			@SuppressWarnings("deprecation")
			public void EnableBluetooth(Activity activity){
				
				Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

				// Request code 1 is the value the host activity's onActivityResult receives for
				// this request.
				activity.startActivityForResult(enableBTIntent, 1);
			}
	
	
	
			public void startDeviceDiscovery(){
				// Asynchronous; found devices arrive through the platform's discovery broadcasts,
				// not through this class.
				mBluetoothAdapter.startDiscovery();
			}
			public void stopDeviceDiscovery(){
				 mBluetoothAdapter.cancelDiscovery();
			}
			public Set<BluetoothDevice> getPairedDevices(){
				return(mBluetoothAdapter.getBondedDevices());
			}
			public int getNoPairedDevices(){
				return(mBluetoothAdapter.getBondedDevices().size());
			}
			/**
			 * Obtains the handle to paired device 
			 * @param MAC of the required device
			 * @return True if successful or False otherwise
			 */
			public boolean obtainPairedBTDevice(String MAC ){
				
				// The platform throws IllegalArgumentException for a malformed address instead of
				// returning null, so the false branch covers only a null result.
				mmDevice = mBluetoothAdapter.getRemoteDevice(MAC);
				if(mmDevice!=null) { return(true); } 
			    
			    return(false);
			}
			
			
			/**
			 * Obtains a BT socket from the device
			 * @return true if obtained otherwise false
			 */
			public boolean obtainBTSocket(){
		    		// Requires obtainPairedBTDevice first; this only creates the socket and makes
		    		// no connection.
		    		try {
						 					
						mmSocket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
					} catch (IOException e) {
						e.printStackTrace();
						return(false);
					}
					
					return(true);
			}

			/**
			 * obtains an Outputstream from a bluetooth socket and connects to the device
			 * @return true if connected otherwise false
			 */
			public boolean connectToObtainedSocket(){
				try{
					// Blocks until connected or failed. On failure the socket is closed, so
					// obtainBTSocket must run again before a retry.
					mmSocket.connect();
					out = new DataOutputStream(mmSocket.getOutputStream());
					in = new DataInputStream(mmSocket.getInputStream());
				} catch (IOException e){e.printStackTrace();try{mmSocket.close();} catch (IOException e2){ e2.printStackTrace(); };return(false);}

				return(true);
			}
			/**
			 * If there are errors with this driver creating the OutputStream then investigate the fail on 
			 * obtainBTSocket method as the socket creates the stream
			 * 
			 * @return DataOutpuStream connected to device or null if the device is null
			 */
			public DataOutputStream getOutPutStream(){
				// Null until connectToObtainedSocket succeeds. After CloseDriver this still
				// returns the closed stream.
				return(out);
			}
			/**
			 * @return DataInputStream connected to device or null if the device is null
			 */	
			public DataInputStream getInPutStream(){
				return(in);
			}
			

			/**
			 * Set BroadCast receiver to listen for BT connected <br><br> 
			 * Manifest file needs to be modified to include BLUETOOTH_ADMIN and BLUETOOTH permissions  <br><br>
			 *  
			 *  &lt;uses-permission android:name="android.permission.BLUETOOTH_ADMIN"/> <br> 
			 *  &lt;uses-permission android:name="android.permission.BLUETOOTH"/><br><br> 
   		    *  												implement this class in activity
			 * @param context
			 */
			public void setBTHeadsetConnectedCallback(BroadcastReceiver receiver, android.content.Context context){
				
				// Only the latest receiver is kept. Registering again without removing the
				// previous one leaves the earlier receiver registered, with no reference here to
				// unregister it.
				BTHeadsetConnectedCallback = receiver;
			    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
			    context.registerReceiver(BTHeadsetConnectedCallback, filter);
			}
			/**
			 * Remove BT connect callback<br><br>
			 * @param context
			 */			
			public void removeBTHeadsetConnectedCallback(android.content.Context context){
				// The platform throws IllegalArgumentException if this receiver is not registered,
				// so call only after the matching set method.
				context.unregisterReceiver(BTHeadsetConnectedCallback);
			}
			

			/**
			 * Set BroadCast receiver to listen for disconnect <br><br> 
			 * Manifest file needs to be modified to include BLUETOOTH_ADMIN and BLUETOOTH permissions  <br><br>
			 *  
			 *  &lt;uses-permission android:name="android.permission.BLUETOOTH_ADMIN"/><br> 
			 *  &lt;uses-permission android:name="android.permission.BLUETOOTH"/><br><br> 
   		    *  												implement this class in activity
			 * @param context
			 */
			public void setBTHeadsetDisconnectedCallback(BroadcastReceiver receiver, android.content.Context context){
				
				BTHeadsetDisconnectedCallback = receiver;
			    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			    context.registerReceiver(BTHeadsetDisconnectedCallback, filter);
			}
			
			/**
			 * Remove BT disconnect callback<br><br>
			 * @param context
			 */			
			public void removeBTHeadsetDisconnectedCallback(android.content.Context context){
				context.unregisterReceiver(BTHeadsetDisconnectedCallback);
			}
			
			public void setBTOnOffCallback(BroadcastReceiver receiver, android.content.Context context){
				
				BTOnOffCallback = receiver;
			    // Fires on every adapter state transition, including the intermediate turning-on
			    // and turning-off states.
			    IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
			    context.registerReceiver(BTOnOffCallback, filter);
			}
			
			/**
			 * Remove BT on/off callback<br><br>
			 * @param context
			 */			
			public void removeBTOnOffCallback(android.content.Context context){
				context.unregisterReceiver(BTOnOffCallback);
			}
}
