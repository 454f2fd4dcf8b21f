/*
 * On a who-is reply, logs the current application product ID and sends a version request paired
 * with MDI_VersionCallback, whose execute notifies DAModel observers. The message variant throws
 * UnsupportedOperationException, so only the no-argument execute can be used.
 */
package taldario.ftdx.mdiclasses.mdicallbacks;

import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_CallbackClass;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.callbacks.MDI_Callback;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer.MDI_VersionMessage;
import taldario.models.mObridgeModel;

public class MDI_WhoIsCallback implements MDI_Callback
{


    private mObridgeModel model = null;



    public MDI_WhoIsCallback(mObridgeModel model)
    {
        this.model = model;

    }

    @Override
    public void execute() {

        System.err.println("WHOISCALLBACK");
        System.err.println("PRODUCT ID: " +  model.getDAModel().getApplicationProductID());



        MDI_VersionMessage mdivm = new MDI_VersionMessage();

        // Pairing the request with a callback that holds the same model lets the follow-up reach
        // the same DAModel.
        MDI_CallbackClass mdicc = new MDI_CallbackClass(mdivm,new MDI_VersionCallback(model));
        model.getFTDIComm().getWriter().write(mdicc);

    }

    @Override
    public void execute(MDI_MessageInterface mdimi) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
