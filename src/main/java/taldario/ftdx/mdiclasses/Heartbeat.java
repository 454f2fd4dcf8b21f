package taldario.ftdx.mdiclasses;

import evrator.Logger;
import evrator.android.app.controller.ControllerObj;
import evrator.android.app.controller.EVENT;

import java.util.Timer;
import java.util.TimerTask;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer.MDI_HeartbeatMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.general.MDI_GeneralAuthMessage;
import taldario.models.mObridgeModel;

/**
 * Each instance schedules itself in its constructor. A TimerTask cannot be scheduled twice, so a
 * new Heartbeat is needed to restart pinging.
 */
public class Heartbeat extends TimerTask {

    /**
     * The java timer object that runs this task repeatedly.
     */
    private Timer t;
    /**
     * If a certain amount of heartbeats are not acknowledged, the device is assumed disconnected
     */
    private static int MAXNACKALLOWED = 5;
    /**
     * The number of consecutive pings not acknowledged.
     */
    private int NACKcount;
    /**
     * true if the program has a connection with the device.
     */
    private boolean connected = false;
    private boolean connectionStatus = true;
    private mObridgeModel model;

    /**
     * Constructor for the heartbeat object.
     *
     *
     * @param model
     */
    public Heartbeat(mObridgeModel model) {
        super();
        this.model = model;
        NACKcount = 0;
        t = new Timer();
        // The first ping comes 1 s after construction, then one every 3 s, on the timer's own
        // thread.
        t.schedule(this, 1000, 3000);//we want to ping the device every so often


    }

    /**
     * The run method that is called. Every 3 seconds we send an AUTH message.
     * If we get no response we assume the device stopped responding.
     */
    @Override
    public synchronized void run() {

		Logger.Log("AUTH" ,"timer running");
        if (model == null) {
            return;
        }

        if(model.getFTDIComm() == null)
        {
            return;
        }

        if(model.getFTDIComm().getZModem() == null)
        {
            return;//zmodem not initialised yet.
        }

        // No ping is sent and NACKcount is left unchanged during a ZModem transfer, so an upgrade
        // never counts toward a disconnect.
        if (model.getFTDIComm().getZModem().isZModemActive() || model.getFTDIComm().getZModem().zmodem_isProcessing) {
            //upgrade is in progress, we don't report KO.
            return;
        }

		//not doing upgrade right now...

        Logger.Log("AUTH" ,"HEARTBEAT : writing GAM ");
        MDI_GeneralAuthMessage gam = new MDI_GeneralAuthMessage();
		/** set unconnected before we have a chance to get a heartbeat back from the device... */
		if (NACKcount <= MAXNACKALLOWED) {
			// connected drops to false on every ping and returns to true only when a reply calls
			// setConnected(true).
			setConnected(false);
			model.getFTDIComm().getWriter().write(gam);
			NACKcount++;
        } else {
           Logger.Log("AUTH" ,"Device stoppped responding");
            connectionStatus = false;
            // Once cancelled, the timer is gone. A later setConnected(true) resets the count but
            // does not restart the pings.
            cancel();//stop sending these heartbeats..
		}
    }

    /**
     * Marks the device as connected or not; a connected device resets the NACK count.
     */
    public synchronized void setConnected(boolean b) {
		Logger.Log("AUTH" ,("set connected " + b));
        // Only true resets the count. Both methods are synchronized, so a reply cannot land
        // between run()'s check and its increment.
        if (b) {
            NACKcount = 0;
            connectionStatus = true;
        }
        connected = b;
    }


    public void processMessage(MDI_HeartbeatMessage msg) {

        // Only AUTH replies count as acknowledgements. Any other command leaves the NACK count
        // rising.
        if (msg.getCommand() == MDI_MESSAGE.get(MDI_MESSAGE.MDICMD_AUTH)) {
			Logger.Log("AUTH" ,("Processing Heartbeat"));
			setConnected(true);
		}
    }

    /**
     * Stops the heartbeats and the timer thread that runs them.
     */
    @Override
    public boolean cancel() {
        t.cancel();
        return super.cancel();
    }

    /**
     * This turns false only when the NACK limit is exceeded, and true again on any later
     * acknowledgement.
     */
    public boolean getStatus() {
        return connectionStatus;
    }


    private void Disconnection() {

        ControllerObj cobj = new ControllerObj();
        model.handleEvent(EVENT.MDI_DISCONNECT, cobj);
    }

}
