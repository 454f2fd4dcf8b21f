/*
 * Carries one point for a speaker under the RX_POINT command. The byte/short and enum constructors
 * build a three-byte request that names a speaker and a node. The MDI_MessageInterface constructor
 * decodes a nine-byte reply into speaker, node, frequency and value for the getters. The int
 * constructor narrows its arguments and delegates to the byte/short constructor.
 */
package taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.enums.SpeakerTypeEnum;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

public class MDI_RxPointMessage extends MDI_Message implements MDI_MessageStrategy
{

    /**
     * These fields stay zero unless a constructor fills them. Only the MDI_MessageInterface
     * constructor sets freq and value.
     */
    private int speaker = 0x00;
    private int node = 0x00;
    private int freq = 0x00;
    private int value = 0x00;

    /**
     * construct a message from the supplied MDI message
     *
     * @param mm_in the message to copy from
     */
    public MDI_RxPointMessage(MDI_Message mm_in)
    {
        super();

        processMDIMessage(mm_in);
    }

    public MDI_RxPointMessage(MDI_MessageInterface mdimi)
    {
        super();

        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.RX_POINT));
        byte[] data = mdimi.getData();

        setData(mdimi.getData());
        setCommand(cmd);

        // The reply must hold at least nine bytes: speaker, node (2), frequency (2) and value (4),
        // each high byte first. For 01 00 10 03 E8 00 00 01 00 this gives speaker 1, node 16,
        // frequency 1000 and value 256.
        speaker = mdimi.getData()[0];

        // read the node
        node += (data[1] & (0xFF)) << 8;
        node += (data[2] & (0xFF));

        // read frequency
        freq += (data[3] & (0xFF)) << 8;
        // Each byte is masked with 0xFF before the shift, so a byte such as 0xE8 adds 232 instead
        // of a negative number.
        freq += data[4] & (0xFF);

        // read value
        value += (data[5] & (0xFF)) << 24;
        value += (data[6] & (0xFF)) << 16;
        value += (data[7] & (0xFF)) << 8;
        value += data[8] & (0xFF);
    }

    /**
     * The casts keep only the low 8 bits of the speaker and the low 16 bits of the node, so a node
     * of 70000 is sent as 4464.
     */
    public MDI_RxPointMessage(int spkr, int n)
    {
        this((byte) spkr, (short) n);

    }

    /**
     * construct a blank MDI message
     *
     * @param speaker The speaker number
     * @param node The node in the delay line for the filter
     */
    public MDI_RxPointMessage(byte speaker, short node)
    {
        super();

        byte[] data_b = new byte[3];
        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.RX_POINT));

        // The request is speaker, node high byte, node low byte. Node 0x0203 for speaker 1 gives
        // 01 02 03.
        data_b[0] = speaker;
        data_b[1] = (byte) (node >> 8);
        data_b[2] = (byte) (node);

        setData(data_b);
        setCommand(cmd);

        this.speaker = speaker;
        this.node = node;
    }

    public MDI_RxPointMessage(SpeakerTypeEnum ste)
    {
        super();

        byte[] data_b = new byte[3];
        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.RX_POINT));

        // Requests node 0 of the given speaker.
        data_b[0] = (byte) ste.getCode();
        data_b[1] = (byte) 0x00;
        data_b[2] = (byte) 0x00;

        setData(data_b);
        setCommand(cmd);

        speaker = ste.getCode();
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
        return speaker;
    }

    public int getNode()
    {
        return node;
    }

    public int getFrequency()
    {
        return freq;
    }

    public int getValue()
    {
        return this.value;
    }
}
