/*
 * Builds and reads frames of a byte protocol: a 0xAA sync byte, a two-byte big-endian length, a
 * two-byte command, an optional callback-enable byte, the data and a checksum. The four-argument
 * constructor takes the fields of a received frame, strips and records the enable byte for command
 * types that carry one, and marks the message valid once data is stored. getMessage goes the other
 * way, assembling the frame from the command, data and callback flag. The same command list
 * decides, in both directions, whether the enable byte is present.
 */
package taldario.ftdx.mdiclasses.mdimessage;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.mdiclasses.DAModel;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInt;

public class MDI_Message implements MDI_MessageInt {

    private DAModel daModel;

    private final byte synchbyte = (byte) 0xAA;
    private byte[] data;
    private byte[] cmd = new byte[2];

    /**
     * Kept equal to data.length by setData and written into outgoing frames.
     */
    private int length;

    /**
     * Stays false until the four-argument constructor or processMDIMessage sets it.
     */
    private boolean valid = false;

    /**
     * Decides whether getMessage writes 0x01 or 0x00 as the enable byte.
     */
    private boolean containsCallback = false;

    public MDI_Message() {
    }

    public MDI_Message(short sync, byte[] cmd_bytes, byte[] length_bytes, byte[] data_bytes) {
        setCommand(cmd_bytes);

        MDI_MESSAGE type = MDI_MESSAGE.get(getCommand());
        if (type == null) {
            /*  a command without an entry keeps its data as it is  */
            dataWithoutCallbackFunction(data_bytes, length_bytes);
        } else switch (type) {

            // For these commands the first data byte is the callback-enable flag, not payload.
            case RX_POINT:
            case TX_POINT:
            case WHOIS:
            case HEARTBEAT:
            case VERSION:
            case TX_BIG_POINT:
            case RX_BIG_POINT:
            case RX_SPEAKER_PROPS:
                dataWithCallbackFunction(data_bytes, length_bytes);
                break;
            default:
                dataWithoutCallbackFunction(data_bytes, length_bytes);
        }
        // Valid exactly when data was stored; a length mismatch in dataWithCallbackFunction leaves
        // data null here.
        setValid(getData() != null);

    }

    private void dataWithoutCallbackFunction(byte[] data_bytes, byte[] length_bytes) {

        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        /*  copy all data bytes	 */
        byteArray.write(data_bytes, 0, data_bytes.length);

        byte HI = length_bytes[0], LO = length_bytes[1];

        /*   saving data and enable   */
        setCallback(false);
        // The second call overrides the first, so every message built this way reports
        // isCallback() as true.
        setCallback(true);
        setData(byteArray.toByteArray());
    }

    public void dataWithCallbackFunction(byte[] data_bytes, byte[] length_bytes) {

        // data_bytes must hold at least the flag byte, or the write with length -1 throws.
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        /*  first data byte is the callback enable, the rest is payload  */
        byteArray.write(data_bytes, 1, data_bytes.length - 1);

        // The length field counts the flag byte too: bytes 0x00, 0x04 give 4, which must equal
        // data_bytes.length, and the stored payload is then the last 3 bytes.
        int len = ((length_bytes[0] & 0xff) << 8) + (length_bytes[1] & 0xff);

        /*   only accept data if the announced length matches   */
        if (len == data_bytes.length) {
            // Only exactly 0x01 enables the callback; any other flag value disables it.
            if (data_bytes[0] == 0x01) {
                setCallback(true);
            } else {
                setCallback(false);
            }
            setData(byteArray.toByteArray());
        }
    }

    public byte[] generateCommand(int command_code) {

        // Splits a code into big-endian bytes, e.g. 0x0123 becomes {0x01, 0x23}; bits above the
        // low 16 are dropped.
        return new byte[]{(byte) (command_code >> 8), (byte) command_code};
    }

    public byte[] generateCommand() {
        int command = getCommand();
        return new byte[]{(byte) (command >> 8), (byte) (command)};
    }

    private byte getChecksum(byte[] halftransferbytes) {

        // Starting from 0x100 and subtracting every byte after the sync byte makes those bytes
        // plus the checksum sum to 0 modulo 256; e.g. bytes summing to 5 give 0xFB.
        short re = 0x100;

        for (int i = 1; i < halftransferbytes.length; i++) {
            re -= halftransferbytes[i];
        }
        return (byte) re;
    }

    public void setCommand(byte[] commandbytes) {

        // Only the first two bytes are read; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        cmd[0] = commandbytes[0];
        cmd[1] = commandbytes[1];

    }

    public int getCommand() {
        int re = 0;
        // Masking with 0xff stops sign extension: {0x81, 0x02} gives 0x8102, not a negative
        // number.
        re = re + ((cmd[0] & 0xff) << 8);
        re = re + ((cmd[1] & 0xff));
        return re;
    }

    public void setData(byte[] data) {
        // A null array throws NullPointerException here, before anything is stored.
        this.length = data.length;
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getLength() {
        return this.length;
    }

    public boolean isValid() {
        return this.valid;
    }

    public boolean setValid(boolean valid_bool) {
        this.valid = valid_bool;
        return valid_bool;
    }

    public byte[] getMessage() {
        ByteArrayOutputStream messageBytesStream = new ByteArrayOutputStream();

        try {

            messageBytesStream.write(synchbyte); // SYNC BYTE

            switch (MDI_MESSAGE.get(getCommand())) {

                case RX_POINT:
                case TX_POINT:
                case WHOIS:
                case HEARTBEAT:
                case VERSION:
                case TX_BIG_POINT:
                case RX_BIG_POINT:
                case RX_SPEAKER_PROPS:

                    /* SEND LENGTH BYTES */
                    byte HI = (byte) ((this.length + 1) >> 8),
                     LO = (byte) ((this.length + 1));

                    // The length counts the enable byte as well, so 3 data bytes are announced as
                    // 0x0004, matching what dataWithCallbackFunction expects on receipt.
                    messageBytesStream.write(HI); // LENGTH HI
                    messageBytesStream.write(LO); // LENGTH LO

                    messageBytesStream.write(cmd);

                    if (containsCallback) {
                        messageBytesStream.write(0x01); // Enable Callback function
                    } else {
                        messageBytesStream.write(0x00); // Disable Callback function
                    }
                    break;

                default:
                    // Without the enable byte the length field is the plain data length, high byte
                    // first.
                    byte len = (byte) this.length, lh = (byte) (this.length >> 8);

                    /* SEND LENGTH BYTES */
                    messageBytesStream.write(lh); // LENGTH HI
                    messageBytesStream.write(len); // LENGTH LO

                    /* SEND COMMAND BYTES */
                    messageBytesStream.write(cmd);

            }

            /* SEND DATA BYTES */
            messageBytesStream.write(data);

            /* CHECKSUM BYTE SEND */
            messageBytesStream.write(getChecksum(messageBytesStream.toByteArray()));

        } catch (Exception ex) {
            // An exception while building, such as null data, is logged, and the bytes written up
            // to that point are returned.
            Logger.getLogger(MDI_Message.class.getName()).log(Level.SEVERE, null, ex);
        }
        return messageBytesStream.toByteArray();
    }

    public void processMDIMessage(MDI_Message c_msg) {

        // Copies the command through its two-byte form and keeps the other message's data array
        // itself; the source must hold data, since setData reads its length, and its callback flag
        // is not copied.
        setCommand(c_msg.generateCommand());

        setData(c_msg.getData());

        setValid(true);

    }

    @Override
    public void setDAModel(DAModel daModel) {
        this.daModel = daModel;
    }

    @Override
    public DAModel getDAModel() {
        return this.daModel;
    }

    @Override
    public void process() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void print() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isCallback() {
        return this.containsCallback;
    }

    @Override
    public void setCallback(boolean callback) {
        this.containsCallback = callback;
    }

}
