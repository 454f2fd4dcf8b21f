/*
 * Wraps the device's reply to a heartbeat ping as its own message type, built from an MDI_Message
 * that has already been received.
 */
package taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer;

import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

/**
 * The device's answer to a heartbeat (AUTH) ping.
 */
public class MDI_HeartbeatMessage extends MDI_Message implements MDI_MessageStrategy
{

    /**
     * Runs the base constructor first, then passes the received message to processMDIMessage,
     * inherited from MDI_Message.
     */
    public MDI_HeartbeatMessage(MDI_Message b)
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
