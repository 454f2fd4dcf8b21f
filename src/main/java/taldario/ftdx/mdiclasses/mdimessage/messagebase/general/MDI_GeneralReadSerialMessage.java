/*
 * Wraps the read-serial command: the no-argument constructor builds an outgoing request with an
 * empty payload, and the other passes a received message to processMDIMessage. Neither process nor
 * print is implemented, so callers only build or wrap it.
 */
package taldario.ftdx.mdiclasses.mdimessage.messagebase.general;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

public class MDI_GeneralReadSerialMessage extends MDI_Message implements MDI_MessageStrategy
{
    public MDI_GeneralReadSerialMessage()
    {
        byte[] command = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.MDICMD_READ_SERIAL));
        byte[] data = new byte[0];
        
        this.setCommand(command);
        this.setData(data);
    }
    
    public MDI_GeneralReadSerialMessage(MDI_Message msg)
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
