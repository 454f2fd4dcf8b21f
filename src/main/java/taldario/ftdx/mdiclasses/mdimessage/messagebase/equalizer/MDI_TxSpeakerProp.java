package taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.enums.SpeakerTypeEnum;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

/**
 * This command updates the Gain, Phase and Delay for a given speaker. <br>
 * The Gain parameter is sent as a single byte.
 * <p>Phase is a boolean - <HL>Normal = 0</HL>, <HL>Reverse=1</HL>.</p>
 * <p>Delay is sent as a 16-bit value.
 *
 */
public class MDI_TxSpeakerProp extends MDI_Message implements MDI_MessageStrategy
{

    public MDI_TxSpeakerProp(SpeakerTypeEnum ses, int gain, boolean phase, int delay)
    {
        super();

        // Gain keeps only its low 8 bits, and delay keeps only its low 16 bits. Example: delay 500
        // gives bytes 01 F4.
        byte[] rawData_b = new byte[5];
        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.TX_SPEAKER_PROPS));

        rawData_b[0] = (byte) ses.getCode();
        rawData_b[1] = (byte) gain;

        if (phase == true)
        {
            rawData_b[2] = (byte) 0x01;
        } else
        {
            rawData_b[2] = (byte) 0x00;
        }
        // Delay is sent as two bytes, high byte first
        rawData_b[3] = (byte) (delay >> 8);
        rawData_b[4] = (byte) (delay);

        setCommand(cmd);
        setData(rawData_b);
    }

    public MDI_TxSpeakerProp(MDI_Message b)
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
