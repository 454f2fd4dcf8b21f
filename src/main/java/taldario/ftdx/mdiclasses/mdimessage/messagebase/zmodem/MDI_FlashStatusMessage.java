/*
 * Wraps a flash status message from the device as its own type, built from an MDI_Message that has
 * already been received.
 */
package taldario.ftdx.mdiclasses.mdimessage.messagebase.zmodem;

import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

/**
 * Flash status from the device: status(2) value(4, big-endian).
 */
public class MDI_FlashStatusMessage extends MDI_Message implements MDI_MessageStrategy
{

    /**
     * Java calls MDI_Message's no-argument constructor implicitly here before processMDIMessage
     * runs.
     */
    public MDI_FlashStatusMessage(MDI_Message msg)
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
