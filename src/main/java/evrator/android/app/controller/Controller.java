/*
 * Routes EVENT values to the app's activities as broadcasts with action "CONTROLLER", carrying the
 * event in "EVT" and a ControllerObj in "DATA". Activities are registered under their local class
 * name, and each event is sent to whichever registered activity matches a fixed name such as
 * "Flash", "graphicDisplay", "Configs" or "mainActivity". Around ZModem transfers it also pauses
 * the FTDI heartbeat and sends MDI control messages, and it restarts the heartbeat when a
 * transfer-complete event arrives. The FTDI link is held statically, so the last constructed
 * Controller sets it for every instance and for ModelCallBack.
 */
package evrator.android.app.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import evrator.Logger;

import taldario.ftdx.FTDIComm;
import taldario.ftdx.WriterThread;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.can.MDI_CANCloseMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.config.MDI_ReceiveConfigFileMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.config.MDI_SendConfigFileMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.zmodem.MDI_SendFlashFileMessage;

public class Controller {

	private static FTDIComm ftdi;

	/**
	 * Pairs a registered Activity with the name used to look it up; its index field is stored but
	 * never read here.
	 */
	private class activity {
		
		private Activity activity;
		private String name;
		private int index = 0;
		
		public activity(Activity activity, int index, String name){
			this.activity = activity;
			this.name = name;
			this.index = index;
		}
		
		public Activity getActivity(){
			return(activity);
		}
		
	}
	
	/**
	 * Set by ZMODEM_FLASH_SIZE and reused for later ZMODEM_FLASH_POS events; it stays 0 if no size
	 * event has arrived yet.
	 */
	private int flashSize;
	/**
	 * Fixed capacity of the registration array.
	 */
	private int MAX_ACTIVITIES = 10;
	/**
	 * Count of registered activities; the next one is stored at this slot.
	 */
	private int index = 0;
	private activity[] act;
	private String Broadcast = "CONTROLLER";
	
	
	public Controller(FTDIComm ftdi){
		this.ftdi = ftdi;
		act = new activity[MAX_ACTIVITIES];
	}
	
	
	/**
	 * An activity is added only if no entry's name equals its local class name, so registering the
	 * same activity again does nothing.
	 */
	public void insertActivity(Activity newActivity){
		
		if(this.searchForActivity(newActivity.getLocalClassName())==false){ 
				act[index] = new activity(newActivity, index, newActivity.getLocalClassName() );
				Logger.Log("AUTH", "insert successful");
				index++;}
	}
	
	public boolean searchForActivity(String activityName){
		int counter = 0;
		
		// With entries ["mainActivity","Flash"], searching "Flash" moves from slot 0 to slot 1 and
		// matches; searching "X" stops at the last slot and returns false.
		if(index!=0){
		while( !activityName.equals( act[counter].name ) &&  counter != index-1 ) counter++;
		
		if(activityName.equals( act[counter].name )) return(true);
		else return(false);
		
		}else return(false);
	}
	
	/**
	 * position is not checked against the count of registered activities.
	 */
	public activity getActivity(int position){
		
		if(index!=0)
		return(act[position]);
		
		return(null);
	}
	
	/**
	 * Scans for an exact name match and otherwise stops at the last entry, which is then accepted
	 * if its name merely contains the search text.
	 */
	public activity getActivity(String activityName){
		int counter = 0;
		
		if(index!=0){
		while( !activityName.equals( act[counter].name ) ){
			Logger.Log("AUTH", act[counter].name);
			if( counter == index-1 ) break;
			else counter++;
		}
		// For example, with ["mainActivity","ui.Flash"], "Flash" returns the ui.Flash entry. With
		// ["ui.Flash","mainActivity"], it returns null, because only the last entry is tested with
		// contains.
		if(act[counter].name.contains( activityName ) ) return(act[counter]);
		else return(null);
	
	
		}else return(null);
	}
	
	
	
	/**
	 * Every broadcast uses the "CONTROLLER" action, so receivers tell events apart only by the
	 * "EVT" extra.
	 */
	private Intent PrepareIntent(ControllerObj obj, EVENT evt){
		Intent mIntent = new Intent(Broadcast);
		mIntent.putExtra("DATA", obj);
		mIntent.putExtra("EVT", evt);
		
		return( mIntent);
	}
	
	
	public void handleEvent(EVENT evt, ControllerObj obj) throws Exception
	{
		ControllerObj data;
		activity act;
		
		
		switch(evt)
		{
			// The heartbeat is cancelled so that its traffic does not interleave with the ZModem
			// transfer. It is restarted by ZMODEM_INI_RX_COMPLETE.
			case ZMODEM_REQUEST_INI_FILE: 	ftdi.getHeartbeat().cancel();
											WriterThread writer = ftdi.getWriter();
											// When a CAN protocol is active, CAN is closed before
											// the config request so the device stops streaming CAN
											// data during the transfer.
											if(ftdi.getModel().getProducts().getCANProtocol()!=null){
												MDI_CANCloseMessage canClose = new MDI_CANCloseMessage();
												if(writer!=null)
												writer.write(canClose);
											}
									
											MDI_ReceiveConfigFileMessage m = new MDI_ReceiveConfigFileMessage();
											if(writer!=null)
											writer.write(m);
											// The device is told to send its config first; only
											// then does the receive start, writing to the path in
											// obj.
											ftdi.getZModem().performZmodemRecv( obj.getFilePath() );
											break;
			case ZMODEM_SEND_INI_FILE:
									ftdi.getHeartbeat().cancel();
									WriterThread writer2 = ftdi.getWriter();
									if(ftdi.getModel().getProducts().getCANProtocol()!=null){
										MDI_CANCloseMessage canClose = new MDI_CANCloseMessage();
										if(writer2!=null)
										writer2.write(canClose);
									}
									
									MDI_SendConfigFileMessage mdiconfig =  new MDI_SendConfigFileMessage();
									if(writer2!=null)
									writer2.write(mdiconfig);
									ftdi.getZModem().sendFile( obj.getFilePath() );
				
									
									break;
									
			// Both directions of the config transfer end the same way: the heartbeat resumes and
			// the Configs activity is notified.
			case ZMODEM_INI_TX_COMPLETE:
			case ZMODEM_INI_RX_COMPLETE: 	ftdi.activateHeartBeat();
											act = getActivity("Configs");
											if(act!=null) act.activity.sendBroadcast(PrepareIntent(obj, evt));
											break;
	
			// Unlike the config cases, this path writes without a null check on the writer.
			case ZMODEM_SEND_FILE_TO_FLASH :  ftdi.getHeartbeat().cancel();
			if(ftdi.getModel().getProducts().getCANProtocol()!=null){
									MDI_CANCloseMessage canClose = new MDI_CANCloseMessage();
									ftdi.getWriter().write(canClose);
			}
									  // The one-second pauses separate the CAN close, the flash
									  // command and the ZModem handover, so the device has time to
									  // act on each message before the next step.
									  Thread.sleep(1000);
									  Logger.Log("ZM","CTRl send via ZM "+obj.getFilePath() );
									  MDI_SendFlashFileMessage mdiflash = new MDI_SendFlashFileMessage();
									  ftdi.getWriter().write(mdiflash);
									  Thread.sleep(1000);
									  ftdi.getZModem().setFileToFlash( obj.getFilePath() );
				
									  act =  getActivity("Flash");
									  if( act != null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
									  
									  break;
									  
			case ZMODEM_FLASH_SIZE: 	flashSize = obj.getGenPos();
										act =  getActivity("Flash");
										if( act != null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
										
			// Repackages the position together with the stored size. For example, after a size of
			// 2048, a position of 512 reaches Flash with getFileSize 2048 and getFilePos 512.
			case ZMODEM_FLASH_POS: 		data = new ControllerObj(flashSize,obj.getGenPos()); 
										act =  getActivity("Flash");
										if( act != null) act.getActivity().sendBroadcast(PrepareIntent(data, evt));
										break;
									
			case ZMODEM_FLASH_COMPLETE: ftdi.activateHeartBeat();
										act =  getActivity("Flash");
										if(act!=null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
			// There is no break here, so after restarting the heartbeat this case falls through
			// and forwards the event to Flash like the cases below.
			case ZMODEM_FLASH_TX_COMPLETE:
								ftdi.activateHeartBeat();
			case ZMODEM_FLASHING_STARTED:
			case ZMODEM_FLASH_ERROR:
			case ZMODEM_FILE_POS:
			case ZMODEM_FILE_SIZE:
			case ZMODEM_TX_ERROR:
			case ZMODEM_ERROR: 			act =  getActivity("Flash");
										if(act!=null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
										
			case CAN_RX:    			act =  getActivity("graphicDisplay");
										if(act!=null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
										
			// A disconnect is sent to both the display and the flash screens, so either one can
			// react if it is registered.
			case BT_DISCONNECT:			act =  getActivity("graphicDisplay");
										if(act!=null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										
										act =  getActivity("Flash");
										if(act!=null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
											break;
			case SW_VER:				Logger.Log("AUTH","handling event");
										act =  getActivity("mainActivity");
										if(act!=null){ Logger.Log("AUTH","sending bcast"); act.getActivity().sendBroadcast(PrepareIntent(obj, evt)); }
										
											
										
										break;	
	
			// The serial number travels in the path field. The latest software lookup runs only if
			// mainActivity is registered, and it is given that activity and the FTDI link.
			case SERIAL_NO:				ftdi.getModel().getProducts().setSerial(obj.getFilePath());
									
										act =  getActivity("mainActivity");
										if(act!=null) ftdi.getModel().getProducts().findLatestSW(act.getActivity(), ftdi, null);
										break;
										
			case CAN_SPEED:
										act =  getActivity("graphicDisplay");
										if(act!=null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
										
			case CAN_FUEL:
										act =  getActivity("graphicDisplay");
										if(act!=null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
										
			case CAN_RPM:
										act =  getActivity("graphicDisplay");
										if(act!=null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
										
			case CAN_WATER_TEMP:
										act =  getActivity("graphicDisplay");
										if(act!=null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
			case CAN_ENGINE_BOOST:
										act =  getActivity("graphicDisplay");
										if(act!=null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
			
			case DOWNLOAD_STARTED:
			case DOWNLOAD_SIZE:
										act =  getActivity("Flash");
										if( act != null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
									
			case DOWNLOAD_PROGRESS:
										act =  getActivity("Flash");
										if( act != null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
			
			case DOWNLOAD_FINISHED:    	act =  getActivity("Flash");
										if(act!=null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
										
			case DOWNLOAD_ACK:  		act =  getActivity("Flash");
										if( act != null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
										
			case DOWNLOAD_ERROR:    	act =  getActivity("Flash");
										if(act!=null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
			
			case SD_CARD_ERR:
			case SD_CARD_OK:			act =  getActivity("Flash");
										if(act!=null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
			
			// When Bluetooth is turned off, the FTDI link is killed before the display activity is
			// told.
			case BT_OFF:				ftdi.kill();
										act =  getActivity("graphicDisplay");
										if(act!=null) act.getActivity().sendBroadcast(PrepareIntent(obj, evt));
										break;
									
									
		}
	
	}


	/**
	 * Registers a receiver of the app's own broadcasts, not exported where the platform allows it.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, String action){
		// The RECEIVER_NOT_EXPORTED flag exists only from API 33, so older versions register
		// without flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, new IntentFilter(action));
		}
	}

	/**
	 * Does nothing until a Controller has set the static FTDI link. Otherwise the callback gets
	 * the current model and then runs.
	 */
	public static void ModelCallBack(ControllerCallBack cb){
		if(ftdi!=null)
		{
			cb.setModel(ftdi.getModel());
			cb.execute();
		}
	}
	
}
