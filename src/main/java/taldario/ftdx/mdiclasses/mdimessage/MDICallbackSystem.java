/*
 * Keeps a list of one-shot callbacks, each pairing a request message with a handler, and runs them
 * when a reply arrives. registerCallback appends a pairing. execute matches each pairing against
 * an incoming message by command code, and for point and speaker-property commands also by
 * speaker, then calls the handler and removes the pairing once the scan ends. flushCallbackType
 * removes every pairing for one command without running it.
 */
package taldario.ftdx.mdiclasses.mdimessage;

import java.util.ArrayList;
import java.util.List;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_CallbackClass;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer.MDI_RxBigPointMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer.MDI_RxPointMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer.MDI_RxSpeakerProp;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer.MDI_TxBigPointMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer.MDI_TxPointMessage;

/**
 * This class is reponsible for managing and executing all given Callbacks
 */
public class MDICallbackSystem {

 
    /**
     * Registration order is execution order; the same pairing added twice is matched and run twice
     * for one message.
     */
    List<MDI_CallbackClass> callbacks = new ArrayList<MDI_CallbackClass>();

    public int getSizeOfCallback() {

        return callbacks.size();

    }

    /**
     * index must run from 0 to getSizeOfCallback() minus 1, or List.get throws
     * IndexOutOfBoundsException.
     */
    public MDI_CallbackClass getCallback(int index) {

        return callbacks.get(index);

    }

    /**
     * Adds a callback to callback array
     *
     * @param mdicc callback to add
     */
    public void registerCallback(MDI_CallbackClass mdicc) {

        callbacks.add(mdicc);

    }

    /**
     * Delete callbacks for given message
     *
     * @param messageType message type whose callbacks are removed
     */
    public void flushCallbackType(MDI_MESSAGE messageType) {

        List callbacksFromMDICMD = new ArrayList<MDI_CallbackClass>();

        // Matches are collected first and removed in one removeAll after the scan; removeAll uses
        // equals, which MDI_CallbackClass does not override, so only these exact pairings are
        // dropped.
        for (Object item : callbacks.toArray()) {

            MDI_MessageInterface messageInterface = ((MDI_CallbackClass) item).getMessageInterface();

            // Compares the enum's code with the registered message's command number, so every
            // pairing for that command goes, whatever its speaker.
            if (messageType.getCode() == messageInterface.getCommand()) {

                callbacksFromMDICMD.add(((MDI_CallbackClass) item));

            }
        }

        callbacks.removeAll(callbacksFromMDICMD);

    }

    /**
     * Execution of callbacks assigned to a message
     *
     * @param receivedMessage as function call reference
     * for a valid callback command
     */
    public synchronized void execute(MDI_MessageInterface receivedMessage) {

        List cb_todelete = new ArrayList<MDI_CallbackClass>();

        // The loop walks a toArray snapshot, so a handler that registers a new callback does not
        // have it run for this same message.
        for (Object item : callbacks.toArray()) {

            // A pairing is considered only when its registered message has the same command code
            // as the received one.
            if (receivedMessage.getCommand() == ((MDI_CallbackClass) item).getMessageInterface().getCommand()) {

                switch (MDI_MESSAGE.get(receivedMessage.getCommand())) {

                    // These commands run the no-argument handler, and the pairing is dropped.
                    case HEARTBEAT:
                    case VERSION:
                    case WHOIS:

                        ((MDI_CallbackClass) item).getCallback().execute();
                        cb_todelete.add(((MDI_CallbackClass) item));

                        break;

                    case RX_POINT:

                        // Wraps the received message in an MDI_RxPointMessage to read its speaker;
                        // the registered message must itself be an MDI_RxPointMessage, or the cast
                        // throws ClassCastException.
                        MDI_MessageInterface n_msg_interface = new MDI_RxPointMessage(receivedMessage);

                        if (((MDI_RxPointMessage) n_msg_interface).getSpeaker() == ((MDI_RxPointMessage) ((MDI_CallbackClass) item).getMessageInterface())
                                .getSpeaker()) {

                            // Only a matching speaker uses up the pairing; a reply for another
                            // speaker leaves it registered for a later message. Deletion waits
                            // until after the loop, so adding it before execute does not affect
                            // the call.
                            cb_todelete.add(((MDI_CallbackClass) item));
                            ((MDI_CallbackClass) item).getCallback().execute(receivedMessage);

                        }
                        break;

                    case TX_POINT:

                        // Same speaker test as RX_POINT, using the TX point view of both messages.
                        n_msg_interface = new MDI_TxPointMessage(receivedMessage);

                        if (((MDI_TxPointMessage) n_msg_interface).getSpeaker() == ((MDI_TxPointMessage) ((MDI_CallbackClass) item).getMessageInterface())
                                .getSpeaker()) {

                            cb_todelete.add(((MDI_CallbackClass) item));
                            ((MDI_CallbackClass) item).getCallback().execute(receivedMessage);

                        }
                        break;

                    case RX_SPEAKER_PROPS:

                        // The speaker-property and both big-point cases repeat the speaker test
                        // with their own message class, and each needs the registered message to
                        // be of that class.
                        n_msg_interface = new MDI_RxSpeakerProp(receivedMessage);

                        if (((MDI_RxSpeakerProp) n_msg_interface).getSpeaker() == ((MDI_RxSpeakerProp) ((MDI_CallbackClass) item).getMessageInterface())
                                .getSpeaker()) {

                            cb_todelete.add(((MDI_CallbackClass) item));
                            ((MDI_CallbackClass) item).getCallback().execute(receivedMessage);

                        }
                        break;

                    case TX_BIG_POINT:

                        n_msg_interface = new MDI_TxBigPointMessage(receivedMessage);

                        if (((MDI_TxBigPointMessage) n_msg_interface).getSpeaker() == ((MDI_TxBigPointMessage) ((MDI_CallbackClass) item).getMessageInterface())
                                .getSpeaker()) {

                            cb_todelete.add(((MDI_CallbackClass) item));
                            ((MDI_CallbackClass) item).getCallback().execute(receivedMessage);

                        }
                        break;

                    case RX_BIG_POINT:

                        n_msg_interface = new MDI_RxBigPointMessage(receivedMessage);

                        if (((MDI_RxBigPointMessage) n_msg_interface).getSpeaker() == ((MDI_RxBigPointMessage) ((MDI_CallbackClass) item).getMessageInterface())
                                .getSpeaker()) {

                            cb_todelete.add(((MDI_CallbackClass) item));
                            ((MDI_CallbackClass) item).getCallback().execute(receivedMessage);

                        }
                        break;

                    // Authentication replies run the no-argument handler; the reply itself is not
                    // passed on.
                    case MDICMD_AUTH:
                        cb_todelete.add(((MDI_CallbackClass) item));
                        ((MDI_CallbackClass) item).getCallback().execute();

                        break;

                    case MDICMD_SWVERSION:

                        // Software-version and serial replies pass the received message so the
                        // handler can read its data.
                        cb_todelete.add(((MDI_CallbackClass) item));
                        ((MDI_CallbackClass) item).getCallback().execute(receivedMessage);

                        break;

                    case MDICMD_READ_SERIAL:

                        cb_todelete.add(((MDI_CallbackClass) item));
                        ((MDI_CallbackClass) item).getCallback().execute(receivedMessage);

                        break;

                    default:
                        // A matched command with no case here is reported and not queued for
                        // deletion, so the pairing stays registered and is reported again on the
                        // next such message.
                        System.err.println("CALLBACK BROKEN");
                        break;

                }
            }
        }
        // Removing every handled pairing makes each registration run once.
        callbacks.removeAll(cb_todelete);
    }
}
