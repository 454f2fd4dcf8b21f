/*
 * Builds an outgoing WHOIS request with an empty payload, or wraps a received reply and reads its
 * product code into the shared DAModel. The receiving constructor hands the message to
 * processMDIMessage, and process must then run on a payload of at least two bytes.
 */
package taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.mdiclasses.DAModel;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

public class MDI_WhoIsMessage extends MDI_Message implements MDI_MessageStrategy, MDI_MessageInterface {

    public MDI_WhoIsMessage(MDI_Message msg) {
        processMDIMessage(msg);
    }

    public MDI_WhoIsMessage() {
        byte[] data = new byte[0];

        setCommand(generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.WHOIS)));
        setData(data);
    }

    @Override
    public void process() {
        byte[] dataBuffer = super.getData();

        int position = 0;
        int productCode = 0;

        // product ID is a big-endian 16-bit value
        productCode += (dataBuffer[position++] & 0xFF) << 8;
        productCode += (dataBuffer[position++] & 0xFF);

        DAModel model = super.getDAModel();

        // Example: payload bytes 0x01, 0x2C give (1 << 8) + 44 = 300, stored as the product ID; a
        // payload shorter than two bytes throws ArrayIndexOutOfBoundsException before the model is
        // touched.
        model.setProductID(productCode);
    }

    @Override
    public void print() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
