/*
 * Outgoing message telling the device that a flash image follows over ZMODEM.
 */
package taldario.ftdx.mdiclasses.mdimessage.messagebase.zmodem;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

/**
 * Tells the device that a flash image follows over ZMODEM.
 */
public class MDI_SendFlashFileMessage extends MDI_Message implements MDI_MessageStrategy
{

    /**
     * The command bytes come from generateCommand with the MDICMD_SEND_FLASH_FILE code, and the
     * data is an empty array, so the message carries no payload.
     */
    public MDI_SendFlashFileMessage()
    {
        byte[] command = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.MDICMD_SEND_FLASH_FILE));
        byte[] data = new byte[0];

        this.setCommand(command);
        this.setData(data);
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
