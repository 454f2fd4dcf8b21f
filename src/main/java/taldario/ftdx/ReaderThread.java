package taldario.ftdx;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;

/**
 * Reads the input byte by byte through a state machine: a 0xAA sync byte, a two-byte big-endian
 * length, a two-byte command, the data, then a checksum. Frames that pass the checksum go to
 * FTDIComm.processMessage and, if they are callbacks or auth replies, to the callback system.
 * While ZModem is active, raw blocks go to the ZModem handler instead.
 */
public class ReaderThread extends Thread {

	private DataInputStream in;
	private DataInputStream in2;
	private ReadState state;

	private enum ReadState 
	{
		SYNC, LEN0, LEN1, CMD0, CMD1, DATA, CS
	};

	/**
	 * Lengths above this resynchronise. The high byte alone triggers it: 0x41 << 8 = 16640.
	 */
	private final int RX_MSG_BUFLEN = 16384;

	private volatile boolean run = true;
	private FTDIComm ftdi;

	public ReaderThread(){}
	public ReaderThread(FTDIComm ftdi)
	{
		this.ftdi = ftdi;
	}

	/**
	 * Must be set before start(); a null stream throws inside run, and the outer catch ends the
	 * thread.
	 */
	public void setInputStream (DataInputStream in)
	{
		this.in = in;
		
		this.in2 = new DataInputStream(this.in);
	}

	@Override
	public void run() {
		
		try {
			int checksum;
			byte[] len = new byte[2];
			byte[] cmd = new byte[2];
			int pos = 0;
			short sync = 0;
			byte[] data = new byte[5];
			int LEN = 0;
			state = ReadState.SYNC;
			// Checksum is 256 minus the length, command and data bytes, and the sync byte is not
			// included. For length 00 01, command 00 05 and data 0x10: 256−1−5−16 = 234, so the
			// checksum byte must be 0xEA.
			checksum = 256;
			while (run) {
				
				// Checked on every byte. Switching modes mid-frame keeps the parser state until
				// reIntialize resets it.
				if (!ftdi.getZModem().zmodem_isActive)
				{
					int by = in.read();
					if (by < 0)
						break; // end of stream
				
					switch (state) {
					case SYNC:
						if (by == 0xFFFFFFAA ||by == 0xAA) {
							// The sync value is stored as a signed short, so 0xAA becomes -86.
							sync = (short)(byte) by;
							state = ReadState.LEN0;
							checksum = 256; // Seed checksum
							LEN = 0;
						}
						break;
					case LEN0:
						len[0] = (byte) by;
						LEN = (by&0xFF)<<8;
						checksum -= by;
						state = ReadState.LEN1;
						if (LEN > RX_MSG_BUFLEN)
							state = ReadState.SYNC; //redo
						break;
						
					case LEN1:
						len[1] = (byte) by;
						LEN += (by&0xFF);
						checksum -= by;
						state = ReadState.CMD0;
						if (LEN > RX_MSG_BUFLEN)
							state = ReadState.SYNC; //redo
						break;
					case CMD0:
						cmd[0] = (byte) by;
						checksum -= by;
						state = ReadState.CMD1;
						System.out.println("CMD0: " + by);
						break;
					case CMD1:
						cmd[1] = (byte) by;
						checksum -= by;
						if (LEN > 0) {
							// A zero-length frame does not reallocate data, so MDI_Message gets
							// the previous frame's array, or the first five-byte one.
							data = new byte[LEN];
							state = ReadState.DATA;
							pos = 0;
						} else
							state = ReadState.CS;
						break;
					case DATA:
						checksum -= by;
						data[pos++] = (byte) (0xFF & by);
						if (pos >= LEN)
							state = ReadState.CS;
						break;
					case CS:
						// A mismatch drops the frame, and the parser resumes at the next 0xAA.
						if ((checksum&0xFF) == (by&0xFF)) { // message is valid
							// construct MDI_Message class
							MDI_Message mdi = new MDI_Message(sync,cmd,len, data);
							// Dispatch runs before the callbacks, both on this thread.
							processMessage (mdi);
							if (mdi.isValid())
							{
								if (mdi.isCallback() || mdi.getCommand() == MDI_MESSAGE.MDICMD_AUTH.getCode())
									this.ftdi.getCallbackSystem().execute(mdi);
							}
								
						}
						state = ReadState.SYNC; // either way start looking
						// again
						break;
					}
				}
				else
				{
					
					
					/* ZMODEM HANDLER 
					 * While zmodem is active, all incoming data is read
					 * in blocks and handed over to the zmodem lib.
					 */
											
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Reads up to 2048 bytes per call; bos passes on exactly the bytesRead bytes.
					int size = 2048;
					byte[] buf = new byte[size];
					int bytesRead = 0;
					
					try {
						bytesRead = in.read(buf);
					
					} catch (IOException e) {
						// After an IOException bytesRead stays 0, so nothing is handed on and the
						// loop reads again.
						e.printStackTrace();
					}
					if (bytesRead < 0)
						break; // end of stream
					bos.write(buf, 0, bytesRead);
					if (bytesRead > 0)
					{
						
						
						ftdi.getZModem().performZModemRx(bos.toByteArray(), bytesRead);
						
					}
					
					
				}
				
			}
			
		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		
	}

	private void processMessage(MDI_Message mdi) {
		ftdi.processMessage(mdi);
		
	}

	/**
	 * Only sets the flag; the loop exits after its current blocking read returns.
	 */
	public void kill() {
		this.run = false;
		
	}
	
	public void reIntialize()
	{
		state = ReadState.SYNC;
	}
}
