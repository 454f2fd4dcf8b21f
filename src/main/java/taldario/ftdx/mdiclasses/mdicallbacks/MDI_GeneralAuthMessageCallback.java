/*
 * Reacts to the device's answer to the authentication ping by posting a task to the controller
 * that marks the heartbeat connected, which resets its count of unanswered pings to zero. The
 * variant that takes a message does nothing.
 */
package taldario.ftdx.mdiclasses.mdicallbacks;

import evrator.android.app.controller.Controller;
import evrator.android.app.controller.ControllerCallBack;

import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.callbacks.MDI_Callback;

public class MDI_GeneralAuthMessageCallback implements MDI_Callback {


    @Override
    public void execute(MDI_MessageInterface mdimi) {

    }

    @Override
    public void execute() {


        // Declared final so the runnable can reach it and ask it for the model when the task runs.
        final ControllerCallBack cb = new ControllerCallBack();
        cb.setRunnable(new ControllerCallBack.Arg() {
            @Override
            public void run() {
                cb.getModel().getFTDIComm().getHeartbeat().setConnected(true);
            }
        });
        Controller.ModelCallBack(cb);

    }
}
