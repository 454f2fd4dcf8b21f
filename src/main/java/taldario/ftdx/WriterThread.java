package taldario.ftdx;

import java.io.DataOutputStream;
import java.io.IOException;

import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_CallbackClass;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;

/**
 * Despite its name, runs on the caller's thread and writes encoded messages or raw bytes to a
 * shared output stream. It uses different locks: the callback and ZModem writes lock the stream,
 * the interface write locks this object, and the raw byte write takes no lock.
 */
public class WriterThread 
{	

	private FTDIComm ftdi;
	private DataOutputStream outgoing;
	
	WriterThread (FTDIComm ftdi)
	{
		this.ftdi = ftdi;
	}
	
	public void setOutputStream (DataOutputStream out)
	{
		this.outgoing = out;
	}
	
	
	/**
	 * The callback is registered before the bytes go out, so a reply read by ReaderThread can be
	 * matched to it. A null stream throws from the synchronized line, and that exception is not
	 * caught.
	 */
	public void write(MDI_CallbackClass mdimsgclass)
	{
		try {
			
			ftdi.getCallbackSystem().registerCallback(mdimsgclass);
			synchronized (outgoing)
			{
				outgoing.write(mdimsgclass.getMessageInterface().getMessage());
			}			
			
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	
	/**
	 * Locks this object rather than outgoing, so it does not wait for the other writes.
	 */
	public synchronized void write(MDI_MessageInterface mdiinf)
	{
		try {
			
			outgoing.write(mdiinf.getMessage());
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void writeZModemData (byte[] send)
	{
		synchronized (outgoing)
		{
			try {
				outgoing.write(send, 0, send.length);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Callers that write to the returned stream directly take none of these locks.
	 */
	public DataOutputStream getSock() {
		
		return this.outgoing;
	}

	/**
	 * Takes no lock; every exception is printed, never thrown.
	 */
	public void write(byte[] send) {
		
		try {
			outgoing.write(send, 0, send.length);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
	
}
