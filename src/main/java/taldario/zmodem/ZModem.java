/*
 * Drives a ZModem file transfer through native methods, writes its frames to the FTDI link and
 * turns transfer and flash-status progress into controller events and Observable notifications.
 * sendFile or performZmodemRecv marks the session active, initializes the native side and starts a
 * ZModemTick that calls the native timer every 100 ms; bytes received go in through
 * performZModemRx, which also resets the tick's resend watchdog. Completion and timeout methods
 * stop the tick, and completion then calls reInitializeSession to restore the normal session.
 * While flashing, processMessage follows device status reports and arms a FlashCheckFailSafe while
 * the file is checked.
 */
package taldario.zmodem;

import android.os.Handler;

import evrator.Logger;
import evrator.android.app.controller.ControllerObj;
import evrator.android.app.controller.EVENT;

import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import taldario.ftdx.FTDIComm;
import taldario.ftdx.enums.MDI_FLASH_STATUS;
import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.enums.can_abstraction.CAN_ID_TYPE;
import taldario.ftdx.enums.can_abstraction.MDI_CAN_MESSAGE;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.can.MDI_CANFilterMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.can.MDI_CANOpenMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.general.MDI_GeneralAuthMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.general.MDI_GeneralResetMessage;

public class ZModem extends Observable {

    /**
     * Replaced with a fresh instance each time checking starts, because a TimerTask can be
     * scheduled only once; the instance made in the constructor is never scheduled, so cancelling
     * it only marks the task cancelled.
     */
    private FlashCheckFailSafe failSafe;
    byte[] zBuffer;
    byte[] writeBuffer = new byte[100];
    String fileName = "C:\\";
    private String status;
    private ZModemTick tick;
    /**
     * isActive marks a running transfer, isFlashing marks a transfer started by setFileToFlash,
     * and isProcessing is set once a flash upload completes and cleared by a final flash status or
     * by FlashCheckFailSafe.
     */
    public boolean zmodem_isActive = false;
    public boolean zmodem_isProcessing = false;
    public boolean zmodem_isFlashing = false;
    private boolean PERFORM_TICK = false;
    /**
     * The tick runs every 100 ms with no start delay, so the native timer is called ten times a
     * second while a transfer is active.
     */
    private long TICK_TIME = 100;
    private long TICK_DELAY = 0;
    private Handler zHandler;
    private MDI_FLASH_STATUS zmodemStatus;
    private FTDIComm ftdi;
    public static boolean run = true;
    static final Timer timer = new Timer();
    TimerTask task;
    /**
     * Hold the last reported transfer size and position for the getters; they are overwritten both
     * by the native progress callback and by FILESIZE and FILEPOS flash reports.
     */
    private int filesize = 1, filepos = 0;

    public ZModem(FTDIComm ftdi) {
        zBuffer = new byte[100];
        this.ftdi = ftdi;
        tick = new ZModemTick(this);
        failSafe = new FlashCheckFailSafe(this);
        // Calls a native method during construction, so the native library that provides these
        // methods must already be loaded, or an UnsatisfiedLinkError is thrown.
        this.zmodemResend();
    }

    public FTDIComm getFTDI() {
        return ftdi;
    }

    public native void test();

    private native void zmodemTimer();

    private native void zmodemInit();

    private native void zmodemRecv(String fileName);

    private native void zmodemTx(String fileName);

    private native void zmodemRx(byte[] buf, int len);

    private native void zmodemResend();

    /**
     * A NullPointerException, for example when the FTDI link has no writer, is logged and the
     * bytes are dropped, so the transfer continues without a write error.
     */
    public void zmodem_write(byte[] buf) {
        try {
            ftdi.getWriter().write(buf);
        } catch (NullPointerException ex) {
            Logger.Log("ZMODEM", "zmodem write exception");
        }
    }

    /**
     * Progress is always stored and observers are always notified, but a controller event carrying
     * size, position and file path is raised only while flashing.
     */
    public void zmodem_FilePosSize(int pos, int size) {
        filesize = size;
        filepos = pos;
        if (zmodem_isFlashing) {
            ControllerObj obj = new ControllerObj(size, pos);
            obj.setPath(fileName);
            ftdi.getModel().handleEvent(EVENT.ZMODEM_FILE_POS, obj);
        }
        setChanged();
        notifyObservers();
        Logger.Log("XML", "CB");
    }

    /**
     * The flash path sets isProcessing and clears isFlashing, so flash_in_progress turns false
     * while the device goes on flashing and reports progress through processMessage; a plain file
     * send raises the INI completion event instead.
     */
    public void zmodem_complete() {
        setZModemActive(false);
        performTickActivate(false);
        Logger.Log("CONFIGS", "Tx Complete");
        if (zmodem_isFlashing) {
            ControllerObj obj = new ControllerObj();
            ftdi.getModel().handleEvent(EVENT.ZMODEM_FLASH_TX_COMPLETE, obj);
            zmodem_isProcessing = true;
            zmodem_isFlashing = false;
        } else {
            ControllerObj obj = new ControllerObj();
            ftdi.getModel().handleEvent(EVENT.ZMODEM_INI_TX_COMPLETE, obj);
        }
                
        reInitializeSession();
        
    }

    /**
     * Stops the tick and raises an error event but leaves the active flag set; no session
     * re-initialization happens here.
     */
    public void zmodem_evt_timeout() {
        performTickActivate(false);
        ControllerObj obj = new ControllerObj();
        ftdi.getModel().handleEvent(EVENT.ZMODEM_ERROR, obj);
        Logger.Log("ZMODEM", "ZMODEM Timeout");
    }

    public void zmodem_RXcomplete() {
        setZModemActive(false);
        performTickActivate(false);
        ControllerObj obj = new ControllerObj();
        ftdi.getModel().handleEvent(EVENT.ZMODEM_INI_RX_COMPLETE, obj);
        setChanged();
        notifyObservers();
        reInitializeSession();
    }

    public void performTick() {
        this.zmodemTimer();
    }

    public void performZModemInit() {
        this.zmodemInit();
    }

    /**
     * Resetting the counter first means every batch of received bytes pushes back the tick's
     * resend of the last frame.
     */
    public void performZModemRx(byte[] buf, int len) {
        tick.resetMisallignCount();
        this.zmodemRx(buf, len);
    }

    public void performZModemTx(String fileName) {
        this.zmodemTx(fileName);
        Logger.Log("XML", ("send " + fileName));
    }

    /**
     * Order matters: the session is marked active and the native side initialized before the tick
     * starts and the receive begins, so the first ticks and incoming bytes find an initialized
     * state.
     */
    public void performZmodemRecv(String fileName) {
        this.setZModemActive(true);
        performZModemInit();
        performTickActivate(true);
        this.zmodemRecv(fileName);
    }

    /**
     * Activation always builds a new ZModemTick because the previous one may already have been
     * scheduled; deactivation cancels only the Timer of the most recent tick.
     */
    public void performTickActivate(boolean activate) {

        if (activate) {
            tick = new ZModemTick(this);
            tick.scheduleTask(TICK_DELAY, TICK_TIME);
        } else {
            Logger.Log("ZMODEM", "tick cancelled");
            tick.cancelTick();
        }
    }

    public boolean isZModemActive() {
        return zmodem_isActive;
    }

    public void setZModemActive(boolean active) {
        this.zmodem_isActive = active;
    }

    /**
     * The non-short-circuit OR evaluates both flags, with the same result as ||.
     */
    public boolean flash_in_progress() {
        return (zmodem_isActive | zmodem_isFlashing);
    }

    public int getZModemFilesize() {
        return filesize;
    }

    public int getZModemFilepos() {
        return filepos;
    }

    public String getZModemStatus() {
        return status;
    }

    /**
     * Only FLASH_STATUS messages are handled; every other command is ignored, and the payload must
     * hold at least six bytes.
     */
    public void processMessage(MDI_Message msg) {
        switch (MDI_MESSAGE.get(msg.getCommand())) {

            case MDICMD_FLASH_STATUS: {
                int byte0 = msg.getData()[0];
                int byte1 = msg.getData()[1];

                // bytes 2..5 carry a big-endian 32-bit size/position value
                int lSize = 0;
                // Example: bytes 2 to 5 of 0x00, 0x01, 0x86, 0xA0 give 65536 + 34304 + 160 =
                // 100000.
                lSize += ((msg.getData()[2] & 0xFF) << 24);
                lSize += ((msg.getData()[3] & 0xFF) << 16);
                lSize += ((msg.getData()[4] & 0xFF) << 8);
                lSize += ((msg.getData()[5] & 0xFF) << 0);

                // The first two payload bytes form the status ID that selects the case below;
                // lSize is used only by FILESIZE and FILEPOS.
                int flash_ID = (byte0 << 8) + byte1;

                zmodemStatus = MDI_FLASH_STATUS.get(flash_ID);

                switch (MDI_FLASH_STATUS.get(flash_ID)) {
                    case STARTING: {
                        System.out.println("STARTING");
                        status = "STARTING";
                        break;
                    }
                    case COPYINGFILE: {

                        System.out.println("COPYING FILE");
                        status = "UPLOADING RAMDISK";
                        break;
                    }

                    // The failsafe first fires 3000 ms after checking starts unless a later status
                    // cancels it first; when it fires it raises an error and restarts the session.
                    case CHECKINGFILE: {
                        System.out.println("CHECKING FILE");
                        failSafe = new FlashCheckFailSafe(this);
                        failSafe.scheduleTask(3000, 3000);
                        status = "CHECKING FILE";
                        break;
                    }
                    // A delete during flashing is reported as a flash error and ends the check
                    // timeout.
                    case DELETINGFILE: {
                        System.out.println("DELETING FILE");
                        status = "DELETING FILE";
                        ControllerObj obj = new ControllerObj();
                        ftdi.getModel().handleEvent(EVENT.ZMODEM_FLASH_ERROR, obj);
                        failSafe.cancel();
                        break;
                    }
                    case ERASING: {
                        break;
                    }
                    // Reaching programming means the check passed, so the check timeout is
                    // cancelled before the flashing-started event.
                    case PROGRAMMING: {
                        failSafe.cancel();
                        ControllerObj obj = new ControllerObj();
                        ftdi.getModel().handleEvent(EVENT.ZMODEM_FLASHING_STARTED, obj);
                        status = "FLASHING...";
                        break;
                    }
                    case FILESIZE: {
                        ControllerObj obj = new ControllerObj(lSize);
                        ftdi.getModel().handleEvent(EVENT.ZMODEM_FLASH_SIZE, obj);
                        filesize = lSize;
                        break;
                    }

                    case FILEPOS: {
                        ControllerObj obj = new ControllerObj(lSize);
                        ftdi.getModel().handleEvent(EVENT.ZMODEM_FLASH_POS, obj);
                        filepos = lSize;
                        break;
                    }

                    // Sends auth then reset to the device, then reInitializeSession sends another
                    // auth and restores the CAN filters before the completion event is raised.
                    case COMPLETE_OK: {
                        status = "COMPLETE OK";
                        filepos = 0;
                        Logger.Log("ZMODEM", "finished flashing");
                        MDI_GeneralAuthMessage authmsg = new MDI_GeneralAuthMessage();
                        ftdi.getWriter().write(authmsg);
                        MDI_GeneralResetMessage m = new MDI_GeneralResetMessage();
                        ftdi.getWriter().write(m);
                        zmodem_isProcessing = false;
                        reInitializeSession();
                        ControllerObj obj = new ControllerObj();
                        ftdi.getModel().handleEvent(EVENT.ZMODEM_FLASH_COMPLETE, obj);
                        break;
                    }
                    case ERROR: {
                        failSafe.cancel();
                        ControllerObj obj = new ControllerObj();
                        ftdi.getModel().handleEvent(EVENT.ZMODEM_FLASH_ERROR, obj);
                        zmodem_isProcessing = false;
                        reInitializeSession();
                        status = "ERROR";

                        break;
                    }

                    // Unknown status IDs also cancel the check timeout, so an unexpected report
                    // cannot leave the failsafe running.
                    default: {
                        failSafe.cancel();
                        System.err.println("THERE HAS BEEN AN ERROR IN ZMODEM (PROCESS MESSAGE)");
                        break;
                    }
                }
                // Observers are notified after every flash status, including ERASING and unknown
                // IDs.
                this.setChanged();
                this.notifyObservers();
                break;
            }
            default: {
            }
        }
    }

    public boolean statusZModemEquals(MDI_FLASH_STATUS s) {

        return (zmodemStatus == s);
    }

    /**
     * The flashing flag is set before the send starts, so the native progress callbacks already
     * raise flash events for the first block.
     */
    public void setFileToFlash(String file) {
        this.fileName = file;
        zmodem_isFlashing = true;
        sendFile(file);
        Logger.Log("XML", "ZM activated");
    }

    /**
     * Same order as performZmodemRecv: mark active, initialize the native side, start the tick,
     * then start the send.
     */
    public void sendFile(String file) {
        this.setZModemActive(true);
        performZModemInit();
        performTickActivate(true);
        this.zmodemTx(file);
    }

    /**
     * Sends auth, then, when the product defines a CAN protocol, opens CAN and installs filters
     * for the speed, RPM, engine and fuel IDs before resetting the reader. It needs a product set
     * on the model, since getProducts is dereferenced without a null check.
     */
    protected void reInitializeSession() {
        MDI_GeneralAuthMessage auth = new MDI_GeneralAuthMessage();
        ftdi.getWriter().write(auth);
        if (ftdi.getModel().getProducts().getCANProtocol() != null) {
            MDI_CANOpenMessage open = new MDI_CANOpenMessage();
            ftdi.getWriter().write(open);

            MDI_CAN_MESSAGE mdican_speed = new MDI_CAN_MESSAGE(ftdi.getModel().getProducts().getCANProtocol().getCANID(CAN_ID_TYPE.CAN_SPEED));
            MDI_CANFilterMessage filter_speed = new MDI_CANFilterMessage(mdican_speed);
            ftdi.getWriter().write(filter_speed);

            MDI_CAN_MESSAGE mdican_rpm = new MDI_CAN_MESSAGE(ftdi.getModel().getProducts().getCANProtocol().getCANID(CAN_ID_TYPE.CAN_RPM));
            MDI_CANFilterMessage filter_rpm = new MDI_CANFilterMessage(mdican_rpm);
            ftdi.getWriter().write(filter_rpm);

            MDI_CAN_MESSAGE mdican_temperature = new MDI_CAN_MESSAGE(ftdi.getModel().getProducts().getCANProtocol().getCANID(CAN_ID_TYPE.CAN_ENGINE_L_B));
            MDI_CANFilterMessage filter_temperature = new MDI_CANFilterMessage(mdican_temperature);
            ftdi.getWriter().write(filter_temperature);

            MDI_CAN_MESSAGE mdican_fuel = new MDI_CAN_MESSAGE(ftdi.getModel().getProducts().getCANProtocol().getCANID(CAN_ID_TYPE.CAN_FUEL));
            MDI_CANFilterMessage filter_fuel = new MDI_CANFilterMessage(mdican_fuel);
            ftdi.getWriter().write(filter_fuel);
        }
        ftdi.getReader().reIntialize();
    }

    public void resend_last_frame() {
        zmodemResend();
    }
}
