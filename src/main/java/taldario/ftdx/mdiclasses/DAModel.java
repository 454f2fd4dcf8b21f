/*
 * Holds the identity of a connected device in three parallel groups: application, bootstrap and
 * "parrot". Each group has an ID, a variant and a three-part version, and changes are published to
 * Observable listeners. Observers are notified only by setProductID, by setDisconnected, or by a
 * caller that pairs setDAChanged with notifyObservers; the bulk setters and the other single
 * setters change fields without notifying. Incoming messages reach the model through
 * processMessage, which lets each message read or write these fields.
 */
package taldario.ftdx.mdiclasses;

import java.util.Observable;

import taldario.ftdx.enums.EVRATOR_PRODS;
import taldario.ftdx.enums.SpeakerTypeEnum;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInt;

public class DAModel extends Observable {

    private int applicationID = 0;
    private int app_variant = 0;
    private short app_major = 0;
    private short app_minor = 0;
    private short app_ext = 0;

    private int bootStrap_productID = 0;
    private int bootStrap_variant = 0;
    private short bootStrap_major = 0;
    private short bootStrap_minor = 0;
    private short bootStrap_ext = 0;


    private int parrotID = 0;
    private int parrot_variant = 0;
    private short parrot_major = 0;
    private short parrot_minor = 0;
    private short parrot_ext = 0;


    public DAModel()
    {

    }

    public DAModel(int bsID)
    {
        bootStrap_productID = bsID;
    }


    /**
     * Leaves bootStrap_productID at 0; only the version parts are set.
     */
    public DAModel(int bs_var, short bs_maj, short bs_min, short bs_ext) {

        bootStrap_variant = bs_var;
        bootStrap_major = bs_maj;
        bootStrap_minor = bs_min;
        bootStrap_ext = bs_ext;

    }

    public DAModel(int productID, int bs_var, short bs_maj, short bs_min, short bs_ext) {

        bootStrap_productID = productID;

        bootStrap_variant = bs_var;
        bootStrap_major = bs_maj;
        bootStrap_minor = bs_min;
        bootStrap_ext = bs_ext;

    }

    /**
     * Returns the value written by setProductID or setApplicationParams; getProductSpeakers looks
     * up speakers by this ID, not by the bootstrap ID.
     */
    public int getApplicationProductID() {
        return applicationID;
    }

    /**
     * Unlike the other setters, this one flags the model as changed and notifies observers at
     * once.
     */
    public void setProductID(int apID) {
        applicationID = apID;

        setChanged();
        notifyObservers();
    }


    public int getAppVariant() {
        return app_variant;
    }

    public void setAppVariant(int app_var) {
        app_variant = app_var;
    }

    public short getAppMajor() {
        return app_major;
    }

    public void setAppMajor(short app_maj) {
        app_major = app_maj;
    }

    public short getAppMinor() {
        return app_minor;
    }

    public void setAppMinor(short app_min) {
        app_minor = app_min;
    }

    public short getAppExt() {
        return app_ext;
    }

    public void setAppExt(short app_ext) {
        this.app_ext = app_ext;
    }


    public int getParrotID() {
        return parrotID;
    }

    public int getParrotVariant() {
        return parrot_variant;
    }

    public short getParrotMajor() {
        return parrot_major;
    }

    public short getParrotMinor() {
        return parrot_minor;
    }

    public short getParrotExt() {
        return parrot_ext;
    }


    /**
     * The message must be given this model before process() runs, because processing may read or
     * update these fields.
     */
    public void processMessage(MDI_MessageInt mdimi) {
        mdimi.setDAModel(this);
        mdimi.process();
    }


    /**
     * Does not notify observers; a caller that needs listeners to see the new values must call
     * setDAChanged and then notifyObservers.
     */
    public void setApplicationParams(int ID, int app_var, short app_maj, short app_min, short app_ext) {
        applicationID = ID;
        this.app_variant = app_var;
        this.app_major =   app_maj;
        this.app_minor  = app_min;
        this.app_ext = app_ext;
    }

    public void setParrotParams(int ID, int pt_var, short pt_major, short pt_minor, short pt_ext) {
        parrotID = ID;
        this.parrot_variant = pt_var;
        this.parrot_major = pt_major;
        this.parrot_minor = pt_minor;
        this.parrot_ext = pt_ext;


    }


    public void setBootStrapParams(int ID, int bs_var, short bs_maj, short bs_min, short bs_ext) {

        bootStrap_productID = ID;
        bootStrap_variant = bs_var;
        bootStrap_major = bs_maj;
        bootStrap_minor = bs_min;
        bootStrap_ext = bs_ext;
    }

    /**
     * Joins major, minor and extension with dots and leaves out the variant; major 1, minor 4, ext
     * 0 gives "1.4.0".
     */
    public String getCompleteBootStrapVersion() {
        StringBuilder sb = new StringBuilder();

        sb.append(Integer.toString(bootStrap_major));
        sb.append(".");
        sb.append(Integer.toString(bootStrap_minor));
        sb.append(".");
        sb.append(Integer.toString(bootStrap_ext));

        return sb.toString();
    }

    public String getCompleteApplicationVersion() {
        StringBuilder sb = new StringBuilder();

        sb.append(Integer.toString(app_major));
        sb.append(".");
        sb.append(Integer.toString(app_minor));
        sb.append(".");
        sb.append(Integer.toString(app_ext));

        return sb.toString();
    }

    public String getCompleteParrotVersion() {
        StringBuilder sb = new StringBuilder();

        sb.append(Integer.toString(parrot_major));
        sb.append(".");
        sb.append(Integer.toString(parrot_minor));
        sb.append(".");
        sb.append(Integer.toString(parrot_ext));

        return sb.toString();
    }



    public SpeakerTypeEnum[] getProductSpeakers()
    {

       return EVRATOR_PRODS.getSpeakers(this.getApplicationProductID());

    }




    /**
     * Only sets the changed flag; Observable.notifyObservers does nothing unless this flag is set,
     * and nothing is sent until notifyObservers is called.
     */
    public void setDAChanged() {
        setChanged();
    }

     /**
      * Resets only the application fields; the bootstrap and parrot fields keep their last values.
      * Observers are notified twice: first inside setProductID, when only the ID is zero and the
      * version fields still hold old values, and again at the end, once all application fields are
      * zero.
      */
     void setDisconnected() {

         setProductID(0);
        setAppMajor((short)0);
        setAppMinor((short)0);
        setAppExt((short)0);
       setAppVariant(0);
        setDAChanged();
        notifyObservers();
    }



}
