/*
 * Ties one serial link to a reader thread, a writer, a message dispatcher, a callback registry, a
 * heartbeat and a ZModem handler. The expected order is: build it with a model, pass the streams
 * to setCommLink, then call initialiseFTDI. That starts the reader and sends an auth message.
 * Decoded frames go from the reader to processMessage, then to MessageMonster, which routes them
 * on. kill shuts the parts down in a fixed order.
 */
package taldario.ftdx;

import android.bluetooth.BluetoothClass;
import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import taldario.ftdx.mdiclasses.DAModel;
import taldario.ftdx.mdiclasses.Heartbeat;
import taldario.ftdx.mdiclasses.mdimessage.MDICallbackSystem;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.general.MDI_ErrorMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.general.MDI_GeneralAuthMessage;
import taldario.models.mObridgeModel;
import taldario.zmodem.EndZModemCommand;
import taldario.zmodem.ZModem;

public class FTDIComm
{
	
	private DataInputStream IN;
	private BluetoothClass.Device  con;
	private Heartbeat hb;
	/**
	 * Starts true before any link exists; only kill sets it false.
	 */
	private boolean connected = true; 
	
	
	private int baudrate = 115200;
	private Context context;
	private mObridgeModel model;
	private MDICallbackSystem callbacksystem;
	private MessageMonster mm;
	private WriterThread wt;
	private ReaderThread rt;
	private ZModem zmodem;
	
	


	/**
	 * Leaves every collaborator null, so only getStatus and the getters can be called without a
	 * NullPointerException.
	 */
	public FTDIComm()
	{		
		
	}
	
	public boolean getStatus()
	{
		return this.connected;
	}
	
	
	public FTDIComm (mObridgeModel model, Context context)
	{
		this.context = context;
		this.model = model;
		this.callbacksystem = new MDICallbackSystem();
		this.mm = new MessageMonster(this);
		
		wt = new WriterThread(this);
		rt = new ReaderThread(this);
		this.zmodem = new ZModem(this);
	}
	
	/**
	 * setCommLink must run first, because the reader reads its input stream with no null check and
	 * the writer writes to its output stream.
	 */
	public void initialiseFTDI ()
	{	
		rt.start();
		MDI_GeneralAuthMessage mdiga = new MDI_GeneralAuthMessage();
		wt.write(mdiga);
		this.mm = new MessageMonster(this);
		this.callbacksystem = new MDICallbackSystem();
		this.hb = new Heartbeat (model);
			
	}
	
	public WriterThread getWriter()
	{
		return wt;
	}
	
	public ReaderThread getReader()
	{
		return rt;
	}
	
	public void processMessage (MDI_Message mdi)
	{
		mm.processMessage(mdi);
	}
	
	public Heartbeat getHeartbeat()
	{
		return hb;
	}
	
	
	public void activateHeartBeat()
	{
		hb = new Heartbeat(model);
	}
	
	public DAModel getDAModel()
	{
		return model.getDAModel();
	}
	
	public MDICallbackSystem getCallbackSystem ()
	{
		return callbacksystem;
	}
	
	public mObridgeModel getModel()
	{
		return model;
	}
	
	public ZModem getZModem()
	{
		return this.zmodem;
	}
	
	public BluetoothClass.Device getConnection()
	{
		return this.con;
	}
	
	/**
	 * Only SESSION errors are handled; they resend the auth message to set up the session again,
	 * and all other codes are ignored.
	 */
	public void processErrorMessage (MDI_ErrorMessage errorMessage)
	{
		switch (errorMessage.getErrorCode())
		{
			case SESSION:
				MDI_GeneralAuthMessage mdiga = new MDI_GeneralAuthMessage();
				this.getWriter().write(mdiga);
				break;
		}
	}
	
	
	/**
	 * Must be called before initialiseFTDI starts the reader thread.
	 */
	public void setCommLink (DataOutputStream writer, DataInputStream reader)
	{
		this.wt.setOutputStream(writer);
		this.rt.setInputStream(reader);
	}

		
	/**
	 * The reader stops only after its current blocking read returns. hb is dereferenced here, so
	 * the heartbeat must already exist; if it does not, the exception leaves connected true.
	 */
	public void kill()
	{
		this.rt.kill();
		this.zmodem.performTickActivate(false);
		EndZModemCommand endCommand = new EndZModemCommand();
		this.zmodem.performZModemRx(endCommand.getData(), endCommand.getLength());
		model.getBTDriver().CloseDriver();
		this.hb.cancel();
		this.connected = false;
	}
		  
	/*define UART interface here*/
	
	public native void ftdi_connect();
	public native void ftdi_disconnect();
    public native void ftdi_transmit(String t);
	
}
