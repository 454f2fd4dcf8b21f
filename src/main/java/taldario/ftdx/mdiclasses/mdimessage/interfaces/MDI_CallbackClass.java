/*
 * Pairs a message with the handler to run when a matching reply arrives. The constructor sets the
 * message's callback flag to true, so frames built from that message request a callback.
 */
package taldario.ftdx.mdiclasses.mdimessage.interfaces;

import taldario.ftdx.mdiclasses.mdimessage.interfaces.callbacks.MDI_Callback;

public class MDI_CallbackClass {

    private MDI_MessageInterface messageInterface;
    private MDI_Callback callback;

    public MDI_CallbackClass(MDI_MessageInterface a_messageInterface, MDI_Callback callback_interface) {
        this.messageInterface = a_messageInterface;
        this.callback = callback_interface;
        this.messageInterface.setCallback(true);

    }

    public MDI_MessageInterface getMessageInterface() {

        return messageInterface;
    }

    public MDI_Callback getCallback() {

        return callback;
    }

}
