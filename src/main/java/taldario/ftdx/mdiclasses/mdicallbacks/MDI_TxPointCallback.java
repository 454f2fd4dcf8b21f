/*
 * Reads a speaker number from the first data byte and a 16-bit point-group number from the next
 * two bytes, big-endian. It stops with a log line when the group is 0xffff or the speaker is 0xff.
 */
package taldario.ftdx.mdiclasses.mdicallbacks;

import taldario.ftdx.FTDIComm;
import taldario.ftdx.enums.SpeakerTypeEnum;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.callbacks.MDI_Callback;

public class MDI_TxPointCallback implements MDI_Callback {


    private FTDIComm ftdi = null;

public MDI_TxPointCallback(FTDIComm ftdi)
{
    this.ftdi = ftdi;
}

    @Override
    public void execute(MDI_MessageInterface mdimi)
    {



        SpeakerTypeEnum speaker;

        int returnVal1 = 0;
        int returnVal2 = 0;



        int speaker_num = mdimi.getData()[0] & 0xFF;
        // Bytes 0x01 and 0x02 give 256 + 2 = 258; masking keeps bytes above 0x7F positive.
        int pointgroup_num = (mdimi.getData()[1] & 0xFF) << 8;//high byte of the 16-bit point group number
        pointgroup_num += (returnVal1 * 256) + returnVal2;
        pointgroup_num += mdimi.getData()[2] & 0xFF;

        if (pointgroup_num == 0xffff || speaker_num == 0xff) {
            System.err.println("FINISHED TRANSFERRING POINTS");
            return;
        }
        speaker = SpeakerTypeEnum.getSpeakerType((byte)speaker_num);


    }

    @Override
    public void execute() {


    }
}
