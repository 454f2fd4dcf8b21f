/*
 * Builds an empty error request, or wraps a received error reply and decodes two 16-bit big-endian
 * words from its first four payload bytes. Decoding runs in the receiving constructor, so a reply
 * with fewer than four payload bytes fails at construction time.
 */
package taldario.ftdx.mdiclasses.mdimessage.messagebase.general;

import taldario.ftdx.enums.MDI_ERROR;
import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

public class MDI_ErrorMessage extends MDI_Message implements MDI_MessageStrategy {

    private int code;
    private int code2;

    public MDI_ErrorMessage() {
        byte[] command = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.MDICMD_ERROR));
        byte[] data = new byte[0];

        this.setCommand(command);
        this.setData(data);
    }

    public MDI_ErrorMessage(MDI_Message msg) {
        processMDIMessage(msg);

        code = 0;
        code2 = 0;

        // Example: payload 0x00, 0x05, 0x01, 0x02 gives code = 5 and code2 = (1 << 8) + 2 = 258.
        code += (this.getData()[0] & 0xFF) << 8;
        code += (this.getData()[1] & 0xFF);
        code2 += (this.getData()[2] & 0xFF) << 8;
        code2 += (this.getData()[3] & 0xFF);
    }
    
    @Override
    public void process() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void print() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Maps only the first decoded word to an MDI_ERROR through MDI_ERROR.get.
     */
    public MDI_ERROR getErrorCode() {
        return MDI_ERROR.get(code);
    }
}
