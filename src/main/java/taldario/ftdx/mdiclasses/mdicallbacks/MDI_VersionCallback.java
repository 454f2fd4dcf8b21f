/*
 * The no-argument execute flags DAModel as changed and notifies its observers with whatever the
 * model currently holds. The message variant throws UnsupportedOperationException.
 */
package taldario.ftdx.mdiclasses.mdicallbacks;

import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.callbacks.MDI_Callback;
import taldario.models.mObridgeModel;

public class MDI_VersionCallback implements MDI_Callback
{

    private mObridgeModel model = null;


    public MDI_VersionCallback(mObridgeModel model)
    {

        this.model = model;

    }


    @Override
    public void execute() {

        // Must come first: without the changed flag, notifyObservers sends nothing.
        model.getDAModel().setDAChanged();
        model.getDAModel().notifyObservers();
    }

    @Override
    public void execute(MDI_MessageInterface mdimi) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
