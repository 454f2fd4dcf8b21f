package taldario.ftdx.mdiclasses.mdimessage.interfaces.callbacks;

import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;

/**
 * Interface for callback functions
 */
public interface MDI_Callback {

    /**
     * Execute a simple callback function
     */
    public void execute();

    /**
     * Execute a callback function with an MDI parameter
     *
     * @param msg message that triggered the callback
     */
    public void execute(MDI_MessageInterface msg);

}
