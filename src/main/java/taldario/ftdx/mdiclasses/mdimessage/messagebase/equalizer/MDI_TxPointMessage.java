/*
 * Builds TX_POINT messages whose payload is a speaker byte followed by eight-byte points. The
 * four-int constructor encodes one point in the nine-byte layout that MDI_RxPointMessage decodes.
 * The enum-plus-flag constructor opens a buffer that addPoint fills. The other constructors read
 * the speaker from byte 0 of an existing payload.
 */
package taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.enums.SpeakerTypeEnum;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

/**
 * This call transmits points (node, frequency and value) for the specified
 * speaker.
 *
 */
public class MDI_TxPointMessage extends MDI_Message implements MDI_MessageStrategy
{

    private int speaker;
    private boolean bigMessage;
    /**
     * This is the buffer addPoint writes to. Only the enum-plus-flag constructor creates it, so
     * addPoint needs an instance built that way.
     */
    private ByteArrayOutputStream os;

    public MDI_TxPointMessage(MDI_Message b)
    {
        super();
        processMDIMessage(b);
        byte[] data = b.getData();
        speaker = 0x00;
        // The speaker is the sign-extended first byte of the source data, so the source must carry
        // at least one byte.
        speaker += (data[0]);
    }

    public MDI_TxPointMessage(MDI_MessageInterface mdimi)
    {
        super();
        
        
        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.TX_POINT));
        
        setData(mdimi.getData());
        setCommand(cmd);
        speaker = mdimi.getData()[0];
    }

    public MDI_TxPointMessage(SpeakerTypeEnum ste, boolean bm)
    {
        super();

        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.TX_POINT));

        bigMessage = bm;
        os = new ByteArrayOutputStream();
        // No data is set here. The payload appears only once addPoint is called with update true.
        os.write(ste.getCode());
        
        setCommand(cmd);

        speaker = ste.getCode();
    }

    public MDI_TxPointMessage(SpeakerTypeEnum ste)
    {
        super();

        byte[] rawData = new byte[1];
        rawData[0] = (byte) ste.getCode();

        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.TX_POINT));

        setData(rawData);
        setCommand(cmd);

        speaker = ste.getCode();
    }

    /**
     * Each point is node (2), frequency (2) and value (4), high byte first. Node 1, frequency 1000
     * and value 256 add 00 01 03 E8 00 00 01 00.
     */
    public void addPoint(int node, int freq, int value, boolean update)
    {
        try
        {
            // make the values
            byte[] point =
            {
                (byte) (node >> 8),
                (byte) (node),
                (byte) (freq >> 8),
                (byte) ((freq)),
                (byte) (value >> 24),
                (byte) (value >> 16),
                (byte) (value >> 8),
                (byte) (value),};
            // OutputStream.write(byte[]) is declared to throw IOException, which is why the catch
            // is needed.
            os.write(point);
            // With update false, points only build up in the buffer. The next call with update
            // true copies the whole buffer into the data, so the last call must pass true.
            if (update)
                setData(os.toByteArray());
        } catch (IOException ex)
        {
            Logger.getLogger(MDI_TxPointMessage.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public MDI_TxPointMessage(int speaker, int node, int freq, int value)
    {
        super();

        byte[] data_b = new byte[9];
        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.TX_POINT));

        data_b[0] = (byte) speaker;
        data_b[1] = (byte) (node >> 8);
        data_b[2] = (byte) (node);
        data_b[3] = (byte) (freq >> 8);
        data_b[4] = (byte) (freq);
        // The value goes out as four bytes, high byte first, so -1 becomes FF FF FF FF. The
        // speaker keeps only its low 8 bits, and the node and frequency keep their low 16.
        data_b[5] = (byte) ((value >> 24) & (0xFF));
        data_b[6] = (byte) ((value >> 16) & (0xFF));
        data_b[7] = (byte) ((value >> 8) & (0xFF));
        data_b[8] = (byte) ((value) & (0xFF));

        setData(data_b);
        setCommand(cmd);

        this.speaker = speaker;
    }

    @Override
    public void process()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getSpeaker()
    {
        return speaker;
    }

    @Override
    public void print()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
