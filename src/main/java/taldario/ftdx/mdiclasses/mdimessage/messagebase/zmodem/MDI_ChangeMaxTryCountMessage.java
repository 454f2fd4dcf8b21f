/*
 * Builds the command that sets a maximum try count, carried as a two-byte big-endian payload, or
 * wraps a received one through processMDIMessage. The default constructor sends a count of 9, and
 * the two-int constructor encodes a caller-given count.
 */
package taldario.ftdx.mdiclasses.mdimessage.messagebase.zmodem;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

public class MDI_ChangeMaxTryCountMessage extends MDI_Message implements MDI_MessageStrategy
{
    private byte DEFAULT_MAX_TRY_COUNT = 9;
    
    public MDI_ChangeMaxTryCountMessage()
    {
        byte[] command = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.MDICMD_CHANGE_MAX_TRY_COUNT));
        // High byte 0 and low byte 9 follow the same 16-bit layout that the count constructor
        // produces.
        byte[] data = {0, DEFAULT_MAX_TRY_COUNT};
        
        this.setCommand(command);
        this.setData(data);
    }
    
    public MDI_ChangeMaxTryCountMessage(int count, int wait)
    {
        byte[] command = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.MDICMD_CHANGE_MAX_TRY_COUNT));

        int position = 0;
        byte[] data = new byte[2];

        // count is sent as a big-endian 16-bit value
        data[position++] = (byte)(count >> 8);
        // Example: count 300 gives bytes 0x01, 0x2C; the casts keep only the low 16 bits, so 65536
        // is sent as 0, 0.
        data[position++] = (byte)count;
    

        this.setCommand(command);
        this.setData(data);
    }
    public MDI_ChangeMaxTryCountMessage(MDI_Message msg)
    {
        processMDIMessage(msg);
    }
    
    @Override
    public void process() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void print() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
