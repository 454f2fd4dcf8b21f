/*
 * Builds a one-byte RX_SPEAKER_PROPS request that names a speaker, or decodes a five-byte reply
 * into speaker, gain, phase and delay for the getters. The MDI_Message constructor passes the
 * source to processMDIMessage, and its own code does not set those decoded fields.
 */
package taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.enums.SpeakerTypeEnum;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

/**
 * This command retrieves the speaker properties from the N-DSP. The Gain, Phase
 * and Delay are stored in the DSP for each speaker and need to be retrieved
 * separately
 *
 */
public class MDI_RxSpeakerProp extends MDI_Message implements MDI_MessageStrategy
{

    private SpeakerTypeEnum speaker;
    private int gain;
    private boolean phase;
    private int delay;

    public MDI_RxSpeakerProp(SpeakerTypeEnum speaker)
    {
        super();

        byte[] data = new byte[1];

        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.RX_SPEAKER_PROPS));

        data[0] = (byte) speaker.getCode();

        setCommand(cmd);
        setData(data);

        this.speaker = speaker;
    }

    public MDI_RxSpeakerProp(MDI_MessageInterface mdimi)
    {
        super();

        // The command here is derived from the source message's own command through two
        // MDI_MESSAGE lookups, not fixed to RX_SPEAKER_PROPS.
        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.get(mdimi.getCommand())));
        byte[] data = mdimi.getData();

        // At least five data bytes are needed. The speaker is read unsigned (0 to 255), while gain
        // stays a signed byte (-128 to 127). So 02 FA 01 00 64 gives speaker code 2, gain -6,
        // phase true and delay 100.
        speaker = SpeakerTypeEnum.getSpeakerType(data[0] & (0xFF));
        gain = (int) data[1];

        // Only a byte of exactly 1 reads as true; any other value gives false.
        if (data[2] == 0x01)
            phase = true;
        else
            phase = false;

        delay = 0;
        // The delay is an unsigned 16-bit value sent high byte first, in the range 0 to 65535.
        delay += (data[3] & (0xFF)) << 8;
        delay += (data[4] & (0xFF));

        setCommand(cmd);
        setData(mdimi.getData());

    }

    public MDI_RxSpeakerProp(MDI_Message b)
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

    public int getGain()
    {
        return gain;
    }

    public boolean getPhase()
    {
        return phase;
    }

    public int getDelay()
    {
        return delay;
    }

    public SpeakerTypeEnum getSpeaker()
    {
        return speaker;
    }
}
