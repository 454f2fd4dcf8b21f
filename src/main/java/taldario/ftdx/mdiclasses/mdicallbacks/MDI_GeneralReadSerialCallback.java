/*
 * Turns the first seven bytes of a serial-number reply into a hex string, logs it, and hands it to
 * the model as a SERIAL_NO event through a task queued on the controller. The no-argument execute
 * does nothing.
 */
package taldario.ftdx.mdiclasses.mdicallbacks;

import evrator.Logger;
import evrator.android.app.controller.Controller;
import evrator.android.app.controller.ControllerCallBack;
import evrator.android.app.controller.ControllerObj;
import evrator.android.app.controller.EVENT;

import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.callbacks.MDI_Callback;

public class MDI_GeneralReadSerialCallback implements MDI_Callback
{


    @Override
    public void execute(MDI_MessageInterface mdimi)
    {

        // Each byte is masked to 0–255 and printed as two lowercase hex digits, so seven bytes
        // give 14 characters; bytes 0x0A and 0xFF become "0aff". Data shorter than seven bytes
        // throws ArrayIndexOutOfBoundsException.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append((String.format("%02x", mdimi.getData()[0] & 0xFF)));

        sBuilder.append((String.format("%02x", mdimi.getData()[1] & 0xFF)));

        sBuilder.append((String.format("%02x", mdimi.getData()[2] & 0xFF)));
        sBuilder.append((String.format("%02x", mdimi.getData()[3] & 0xFF)));
        sBuilder.append((String.format("%02x", mdimi.getData()[4] & 0xFF)));
        sBuilder.append((String.format("%02x", mdimi.getData()[5] & 0xFF)));
        sBuilder.append((String.format("%02x", mdimi.getData()[6] & 0xFF)));

        Logger.Log("XML" ,"Got Serial : " + sBuilder.toString());



        // The event is raised from the queued task, not here, so the model handles it when
        // Controller runs the callback.
        ControllerCallBack cb = new ControllerCallBack();


        cb.setRunnable(new ControllerCallBack.Arg() {
            @Override
            public void run() {

                ControllerObj cobj = new ControllerObj(sBuilder.toString());
                cb.getModel().handleEvent(EVENT.SERIAL_NO,cobj);

            }
        });

        Controller.ModelCallBack(cb);
    }

    @Override
    public void execute() {


    }
}
