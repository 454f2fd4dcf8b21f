package taldario.ftdx.mdiclasses.mdicallbacks;

import android.app.Activity;

import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.callbacks.MDI_Callback;
import taldario.models.mObridgeModel;

public class MDI_GeneralAuthMessageCallback implements MDI_Callback {


    @Override
    public void execute(MDI_MessageInterface mdimi) {

    }

    @Override
    public void execute() {


        mObridgeModel model = (mObridgeModel) (new Activity().getApplication());

        model.getFTDIComm().getHeartbeat().setConnected(true);

    }
}
