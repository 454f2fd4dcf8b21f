/*
 * Runs one Bluetooth connection attempt on its own thread, using the driver and FTDI link held by
 * the shared model. It first stops any running FTDI communication, then resolves the device by
 * MAC, creates an RFCOMM socket and connects. The outcome is reported as a "CONNECTIONMANAGER"
 * broadcast. ConnectTO and setMode must be called before start() so that run sees the target
 * address and the error kind.
 */
package evrator.android.app.controller;

import android.content.Context;
import android.content.Intent;

import evrator.Logger;
import evrator.android.app.bluetooth.AndroidBTDriver;

import taldario.ftdx.FTDIComm;
import taldario.models.mObridgeModel;

public class ConnectionWorker extends Thread {

	/**
	 * Selects which connect-error event is broadcast on failure; USER, or a null mode, gives the
	 * generic BT_CONNECT_ERROR.
	 */
	public enum MODE {DBASE,HMAC,USER};
	
	private mObridgeModel m;
	private Context context;
	private String MAC;
	private MODE mode;
	
	public ConnectionWorker(mObridgeModel model, Context c){
		this.m = model;
		this.context = c;
	}
	public void ConnectTO(String MAC){
		this.MAC = MAC;
	}
	
	public void setMode(MODE mode){
		this.mode = mode;
	}
	
	public void run()
	{
		try{ 
			FTDIComm ftdi  = m.getFTDIComm(); 
			// The FTDI link is killed before connecting so a new session can start; any exception
			// here is printed and the connection still proceeds.
			if( ftdi!= null && ftdi.getStatus()){ ftdi.kill(); }	
		}catch(Exception e){ e.printStackTrace(); }
	      
	      
	    Logger.Log("SERV","Connection worker running....");
	      AndroidBTDriver btdriver = m.getBTDriver();
	      boolean success = true;
	      
	      // The driver's constructor sets its status to true, so the adapter is only reopened
	      // after CloseDriver has set it to false.
	      if(btdriver.getStatus()==false){
	    	  btdriver.OpenDriver();
	      	  btdriver.stopDeviceDiscovery();
	      }
	     
	      btdriver.obtainPairedBTDevice(MAC);
	      if(     btdriver.obtainBTSocket()){
		 
	    	   // Discovery is cancelled before connecting, because an ongoing scan competes with
	    	   // the connection for the adapter.
	    	   btdriver.stopDeviceDiscovery();
		    if(   btdriver.connectToObtainedSocket()){
		    	
		    	  Logger.Log("SERV","CONNECTED");
		    	Intent intent = new Intent("CONNECTIONMANAGER");
				// On success the receiver gets both the event and the MAC, so it can tell which
				// device connected.
				intent.putExtra("EVT", EVENT.BT_CONNECT);
				intent.putExtra("MAC", MAC );
				context.sendBroadcast(intent);
				
		    }else{
		        Logger.Log("SERV","couldn't connect");
		        success = false;
		    }
	      }else{
	    	  Logger.Log("SERV","couldn't connect");
	         success = false;
	      }
	      
	      if(!success){

	    	// For example, mode HMAC gives BT_CONNECT_ERROR_HMAC, and the failure broadcast
	    	// carries no MAC.
	    	EVENT evt = EVENT.BT_CONNECT_ERROR;
	    	if(mode == MODE.DBASE) evt = EVENT.BT_CONNECT_ERROR_DBASE;
	    	else if(mode == MODE.HMAC) evt = EVENT.BT_CONNECT_ERROR_HMAC;
			
	    	Intent intent = new Intent("CONNECTIONMANAGER");
			intent.putExtra("EVT", evt);
			context.sendBroadcast(intent);
	        
		  }
		 }

		
	}
