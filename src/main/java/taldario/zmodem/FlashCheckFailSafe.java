/*
 * Timer task armed while flashed data is being checked: if it fires, it raises a flash-error
 * event, clears ZModem's processing flag and restarts the normal session. ZModem cancels it when a
 * later flash status arrives, and cancel also stops the task's own Timer thread.
 */
package taldario.zmodem;

import evrator.android.app.controller.ControllerObj;
import evrator.android.app.controller.EVENT;

import java.util.Timer;
import java.util.TimerTask;

public class FlashCheckFailSafe extends TimerTask {

    ZModem zmodem;
    private Timer t;
    private long MisallignCount = 0;

    public FlashCheckFailSafe(ZModem z) {
        zmodem = z;
    }

    @Override
    public void run() {
        // flash check did not progress in time: report an error and restart the session
        ControllerObj obj = new ControllerObj();
        zmodem.getFTDI().getModel().handleEvent(EVENT.ZMODEM_FLASH_ERROR, obj);
        zmodem.zmodem_isProcessing = false;
        zmodem.reInitializeSession();
        cancel();
    }

    /**
     * Cancelling the private Timer as well ends its background thread; a task that was never
     * scheduled has a null Timer and cancels only the task itself.
     */
    @Override
    public boolean cancel() {
        if (t != null) {
            t.cancel();
        }
        return super.cancel();
    }

    /**
     * Each call makes a new Timer; a TimerTask can be scheduled only once, so a second call on the
     * same instance throws IllegalStateException.
     */
    public void scheduleTask(long startDellay, long period) {
        t = new Timer();
        t.scheduleAtFixedRate(this, startDellay, period);
    }

    public void cancelTick() {
        t.cancel();
    }
}
