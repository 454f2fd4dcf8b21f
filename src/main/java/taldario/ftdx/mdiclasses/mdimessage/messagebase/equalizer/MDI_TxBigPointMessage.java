/*
 * Builds a TX_BIG_POINT message for one speaker. The SpeakerTypeEnum constructors start pointData
 * with the speaker code, and the two-argument form also adds a group byte. The MDI_Message and
 * MDI_MessageInterface constructors instead take an existing payload and read the speaker from its
 * first byte.
 */
package taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer;

import java.io.ByteArrayOutputStream;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.enums.SpeakerTypeEnum;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

/**
 * This call transmits a set of points for the specified speaker. Points are
 * collected with addPointToDataArray and become the message data when
 * finalisePointsInArray is called.
 *
 */
public class MDI_TxBigPointMessage extends MDI_Message implements MDI_MessageStrategy
{

    private int speaker;
    private boolean bigMessage;
    private ByteArrayOutputStream os;
    /**
     * This is the growing payload. Only the enum constructors create it, so addPointToDataArray
     * works only on instances built from a SpeakerTypeEnum.
     */
    ByteArrayOutputStream pointData;

    public MDI_TxBigPointMessage(MDI_Message b)
    {
        super();
        processMDIMessage(b);
        byte[] data = b.getData();
        speaker = 0x00;
        // The speaker is the sign-extended first data byte, so the source must carry at least one
        // byte.
        speaker += (data[0]);
    }

    public MDI_TxBigPointMessage(MDI_MessageInterface mdimi)
    {
        super();

        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.TX_BIG_POINT));

        setData(mdimi.getData());
        setCommand(cmd);
        speaker = mdimi.getData()[0];
    }

    public MDI_TxBigPointMessage(SpeakerTypeEnum ste)
    {
        super();

        byte[] rawData = new byte[1];
        rawData[0] = (byte) ste.getCode();

        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.TX_BIG_POINT));
        setCommand(cmd);

        pointData = new ByteArrayOutputStream();
        pointData.write((byte) ste.getCode());
        // The data starts as the speaker byte alone, so the message has a payload before any
        // points are finalised.
        setData(rawData);

        speaker = ste.getCode();
    }

    public MDI_TxBigPointMessage(SpeakerTypeEnum ste, int pointGroup)
    {
        super();

        byte[] rawData = new byte[1];
        rawData[0] = (byte) ste.getCode();

        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.TX_BIG_POINT));
        setCommand(cmd);

        pointData = new ByteArrayOutputStream();
        pointData.write((byte) ste.getCode());
        // The group is written as one byte, keeping only its low 8 bits. This constructor sets no
        // data until finalisePointsInArray runs.
        pointData.write((byte) pointGroup);

        speaker = ste.getCode();
    }

    public void addPointToDataArray(int node, int value)
    {
        // make the values
        pointData.write((byte) (node >> 8));
        // Each point adds six bytes: node (2) then value (4), high byte first. Node 0x0102 with
        // value 0x0A0B adds 01 02 00 00 0A 0B.
        pointData.write((byte) (node));
        pointData.write((byte) (value >> 24));
        pointData.write((byte) (value >> 16));
        pointData.write((byte) (value >> 8));
        pointData.write((byte) (value));
    }

    public void finalisePointsInArray()
    {
        // toByteArray returns a snapshot, so points added after this call need another finalise to
        // reach the data.
        setData(pointData.toByteArray());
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

    public int getSpeaker()
    {
        return this.speaker;
    }
}
