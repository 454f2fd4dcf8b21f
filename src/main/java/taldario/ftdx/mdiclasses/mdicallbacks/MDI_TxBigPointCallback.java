/*
 * Handles a request for a group of points. It reads the speaker number and the point-group number
 * from the first two data bytes, and unless either is 0xff, it builds a point message for that
 * speaker and group. That message is written paired with a new callback of this same class, and
 * any exception along the way is caught and only printed.
 */
package taldario.ftdx.mdiclasses.mdicallbacks;

import taldario.ftdx.FTDIComm;
import taldario.ftdx.enums.SpeakerTypeEnum;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_CallbackClass;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.callbacks.MDI_Callback;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer.MDI_TxBigPointMessage;

public class MDI_TxBigPointCallback implements MDI_Callback
{


    private FTDIComm ftdi = null;


    public MDI_TxBigPointCallback(FTDIComm ftdi)
    {
        this.ftdi = ftdi;
    }

    @Override
    public void execute(MDI_MessageInterface mdimi)
    {


        SpeakerTypeEnum speaker;


        try {

                // Starts sending data on the speaker indicated by the first data byte


            int returnVal1 = 0;
            int returnVal2 = 0;
            int i = 0;
            int startVal = 0;

            int speaker_num = mdimi.getData()[0] & 0xFF;
            int pointgroup_num = mdimi.getData()[1] & 0xFF;//number that subdivides point to 16 groups of 512

            pointgroup_num += (returnVal1 * 256) + returnVal2;
            // Each group spans 512 points; group 3 covers 1536 up to, but not including, 2048.
            startVal = pointgroup_num * 512;

            int endVal = startVal + 512;

            // A value of 0xff in either byte ends the exchange without writing anything.
            if (pointgroup_num == 0xff || speaker_num == 0xff) {
                return;
            }
            speaker = SpeakerTypeEnum.getSpeakerType((byte)speaker_num);


            MDI_TxBigPointMessage txBigPoints = new MDI_TxBigPointMessage(speaker,pointgroup_num);
            i = startVal;

            for (; i < endVal; i++) {




            }

            txBigPoints.finalisePointsInArray();
            // The next callback gets the same FTDIComm, so further replies are handled the same
            // way.
            ftdi.getWriter().write(new MDI_CallbackClass(txBigPoints,new MDI_TxBigPointCallback(ftdi)));

        } catch (Exception e) {

            System.err.println("PLEASE CLICK SLOWER");
        }





    }

    @Override
    public void execute() {


    }
}
