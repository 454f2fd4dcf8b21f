package taldario.ftdx;

import evrator.Logger;
import evrator.android.app.product.Product;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer.MDI_HeartbeatMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer.MDI_VersionMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer.MDI_WhoIsMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.general.MDI_ErrorMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.zmodem.MDI_FlashStatusMessage;

/**
 * Turns each decoded frame into a typed message by its command code and hands it to the handler
 * for that code.
 */
public class MessageMonster 
{
	/**
	 * Counts CAN-frame messages, including those later dropped for bad length, because it is
	 * incremented before any check.
	 */
	int fcount = 0;
	private FTDIComm ftdi;
	public MessageMonster(FTDIComm ftdi)
	{
		this.ftdi = ftdi;	
	}
	
	public void processMessage (MDI_Message data)
	{
		// Unknown command codes and invalid messages are dropped without notice.
		MDI_MESSAGE mdim = MDI_MESSAGE.get(data.getCommand());
		if (mdim == null || !data.isValid())
		{
			return;
		}
		
		switch (mdim)
		{
			case WHOIS:
				MDI_WhoIsMessage mdiwim = new MDI_WhoIsMessage(data);
				ftdi.getDAModel().processMessage(mdiwim);
				
				break;
			
			case VERSION:
				MDI_VersionMessage mdivmsg = new MDI_VersionMessage (data);
				ftdi.getDAModel().processMessage(mdivmsg);
				break;	
					
			case MDICMD_CANFRAME:
				
			
				Logger.Log("CAN", "Processing message " + data.getCommand());
				
				fcount++;
				
				
				
				// Payload layout: byte 0 is the mode, bytes 1 to 4 are a big-endian id, byte 5 is
				// the data length, and the data follows. For example 01 00 00 07 DF 02 AA BB gives
				// id 0x7DF (2015), length 2 and bytes [170, 187].
				byte[] mdidata = data.getData();
				if (mdidata == null || mdidata.length < 6)
				{
					break;
				}
				byte mode = mdidata[0];
				
				
				
				int id = 0;
				// Masking with 0xFF stops sign extension; without it, a byte such as 0x80 would
				// become negative and corrupt the higher bits.
				id += (mdidata[1]&0xFF)<<24;
				id += (mdidata[2]&0xFF)<<16;
				id += (mdidata[3]&0xFF)<<8;
				id += (mdidata[4]&0xFF);
				
				// Read as a signed byte, so lengths 0x80 to 0xFF come out negative and the frame
				// is dropped. A length larger than the bytes that follow is dropped too.
				int len = mdidata[5];
				int start = 6;
				if (len < 0 || len > mdidata.length - start)
				{
					break;
				}
				int[] bytes = new int[len];	
				for (int i = 0; i < len; i++)
				{
					bytes[i] = (mdidata[start] & 0xFF);
					start++;
				}
						
				// Frames are discarded while no product is set.
				Product p = ftdi.getModel().getProducts();
				if (p != null){
					p.getCANProtocol().CAN_Handler(id, len, bytes);
				}
				
				break;
				
			case MDICMD_AUTH:
				Logger.Log("AUTH", "Got G A M");
				
				// The catch keeps the reader thread alive when the heartbeat is still null or the
				// message cannot be built. Exceptions in the other cases reach ReaderThread.run,
				// whose catch sits outside the read loop and so ends the thread.
				try {
					MDI_HeartbeatMessage mdihbm = new MDI_HeartbeatMessage(data);
					ftdi.getHeartbeat().processMessage (mdihbm);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				break;
			
			case MDICMD_FLASH_STATUS:
					
				MDI_FlashStatusMessage mdiflashmsg = new MDI_FlashStatusMessage(data);
					ftdi.getZModem().processMessage(mdiflashmsg);
				
				break;
				
			case MDICMD_ERROR:
				
				MDI_ErrorMessage errorMessage = new MDI_ErrorMessage (data);
				ftdi.processErrorMessage(errorMessage);
				
				
				break;
				
			default:
				break;
		}
		
	}//processMessage
}
