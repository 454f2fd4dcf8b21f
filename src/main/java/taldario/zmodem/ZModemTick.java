/*
 * Timer task that calls ZModem's native timer on every tick and counts ticks since data last
 * arrived; ZModem resets the count on each received batch. After more than 30 ticks without a
 * reset it asks ZModem to resend the last frame and starts counting again.
 */
package taldario.zmodem;

import evrator.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class ZModemTick extends TimerTask {

    ZModem zmodem;
    private Timer t;
    private long MisallignCount = 0;

    public ZModemTick(ZModem z) {
        Logger.Log("ZM", "New TimerTask allocated for Z-ticks");
        zmodem = z;
    }

    public void incrementMisallignCount() {
        MisallignCount++;
    }

    public void resetMisallignCount() {
        MisallignCount = 0;
    }

    /**
     * At the 100 ms period ZModem uses, the count reaches 31 after about 3.1 s without data, which
     * triggers one resend; the native timer then still runs on that tick.
     */
    @Override
    public void run() {
        incrementMisallignCount();
        Logger.Log("ZMODEM", "ticking...");
        // no data received for too many ticks: resend the last frame
        if (MisallignCount > 30) {
            zmodem.resend_last_frame();
            Logger.Log("ZMODEM", "sent dummy bytes");
            resetMisallignCount();
        }
        zmodem.performTick();

    }

    /**
     * Each call makes a new Timer, and a TimerTask can be scheduled only once, which is why ZModem
     * builds a new tick for every activation.
     */
    public void scheduleTask(long startDellay, long period) {
        t = new Timer();
        t.scheduleAtFixedRate(this, startDellay, period);
    }

    /**
     * The null check makes cancelling a tick that was never scheduled a no-op.
     */
    public void cancelTick() {
        if (t != null) {
            t.cancel();
        }
    }
}
