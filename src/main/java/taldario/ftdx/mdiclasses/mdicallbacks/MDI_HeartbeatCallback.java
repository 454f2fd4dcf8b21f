/*
 * Stub callback: the no-argument execute does nothing, and the message variant throws
 * UnsupportedOperationException, so it must not be given a message.
 */
package taldario.ftdx.mdiclasses.mdicallbacks;

import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.callbacks.MDI_Callback;

public class MDI_HeartbeatCallback implements MDI_Callback{

    @Override
    public void execute(MDI_MessageInterface mdimi) {

        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void execute() {


    }
}
