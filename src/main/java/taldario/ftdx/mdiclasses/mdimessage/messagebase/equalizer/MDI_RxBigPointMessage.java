/*
 * Builds an RX_BIG_POINT request for one speaker, or rebuilds such a message from data it has
 * received. The speaker is kept as a SpeakerTypeEnum for getSpeaker. Both constructors set the
 * same fixed command and differ only in where the payload comes from.
 */
package taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.enums.SpeakerTypeEnum;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

/**
 * This command triggers a record of points from the specified speaker
 *
 */
public class MDI_RxBigPointMessage extends MDI_Message implements MDI_MessageStrategy
{

    private SpeakerTypeEnum speaker;

    public MDI_RxBigPointMessage(SpeakerTypeEnum speaker)
    {
        super();

        // The request payload is two bytes: the speaker code cut to one byte, then a zero byte.
        byte[] data =
        {
            (byte) speaker.getCode(), (byte) 0x00
        };
        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.RX_BIG_POINT));

        setCommand(cmd);
        setData(data);

        this.speaker = speaker;
    }

    public MDI_RxBigPointMessage(MDI_MessageInterface mdimi)
    {
        super();

        // The command is always RX_BIG_POINT, whatever command the source carried. The source data
        // must hold at least one byte, because byte 0 is decoded as the speaker.
        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.RX_BIG_POINT));

        setData(mdimi.getData());
        setCommand(cmd);

        speaker = SpeakerTypeEnum.getSpeakerType(mdimi.getData()[0]);
    }

    public SpeakerTypeEnum getSpeaker()
    {
        return speaker;
    }
}
