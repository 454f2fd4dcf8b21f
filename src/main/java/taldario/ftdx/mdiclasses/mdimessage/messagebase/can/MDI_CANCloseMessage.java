/*
 * Builds an MDICMD_CANCLOSE command with an empty payload, or builds the instance from an
 * already-received MDI_Message through the inherited processMDIMessage, in which case no command
 * is generated.
 */
package taldario.ftdx.mdiclasses.mdimessage.messagebase.can;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

/**
 * This call closes the CAN port.
 *
 */
public class MDI_CANCloseMessage extends MDI_Message implements MDI_MessageStrategy
{
    
    
    public MDI_CANCloseMessage()
    {
        super();
        
        // The code is looked up in MDI_MESSAGE and then turned into command bytes by the inherited
        // generateCommand.
        int cmdCode = MDI_MESSAGE.get(MDI_MESSAGE.MDICMD_CANCLOSE);
        
        byte[] cmd = generateCommand(cmdCode);
        
        // Closing takes no parameters, so the data is a zero-length array rather than null.
        byte[] rawData = new byte[0];
        setCommand(cmd);
        setData(rawData);
    }
    
    public MDI_CANCloseMessage(MDI_Message b)
    {
        super();
        processMDIMessage(b);
    }
    
    @Override
    public void process()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void print()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
