/*
 * Holds the identity and version of the connected product and of its application, and lets
 * observers watch for changes. setProductID and setDisconnected notify observers. The other
 * setters, including setApplicationparams, change fields silently, and setDAChanged only marks the
 * model changed, so observers hear of it at the next notifyObservers call. The two getComplete
 * methods render the fields as dotted hex strings.
 */
package evrator.android.app.product;

import java.util.Observable;

import taldario.ftdx.enums.EVRATOR_PRODS;
import taldario.ftdx.enums.SpeakerTypeEnum;

public class ProductModel extends Observable
{
    private int productID;
    private int variant;
    private short major;
    private short minor;
    private short ext;
    private int applicationID ;
    private int app_variant ;
    private short app_major;
    private short app_minor;
    private short app_ext;

    public ProductModel()
    {
         productID = 0;
         variant = 0;
         major = 0;
         minor = 0;
         ext = 0;
         applicationID = 0;
         app_variant = 0;
         app_major = 0;
         app_minor = 0;
         app_ext = 0;
    }

    /**
     * Only productID is set; the version and application fields keep Java's default of zero.
     */
    public ProductModel(int productID)
    {
        this.productID = productID;
    }

    public ProductModel(int productID, int variant,  short major,  short minor,  short ext)
    {
        this.productID=productID ;
        this.variant = variant ;
        this.major=major;
        this.minor=minor;
        this.ext=ext;
    }

    /**
     * productID and the application fields stay zero here.
     */
    public ProductModel(int variant, short major, short minor, short ext)
    {
        this.variant = variant ;
        this.major=major;
        this.minor=minor;
        this.ext=ext;
    }

    public int getProductID() {
        return productID;
    }

    /**
     * Notifies observers right away, with the other fields as they currently are.
     */
    public void setProductID(int productID) {
        this.productID = productID;
        setChanged();
        notifyObservers();
    }

    public int getVariant() {
        return variant;
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    public short getMajor() {
        return major;
    }

    public void setMajor(short major) {
        this.major = major;
    }

    public short getMinor() {
        return minor;
    }

    public void setMinor(short minor) {
        this.minor = minor;
    }

    public short getExt() {
        return ext;
    }

    public void setExt(short ext) {
        this.ext = ext;
    }

    public void setApplicationparams(int applicationID, int app_variant, short app_major, short app_minor, short app_ext)
    {
        this.applicationID = applicationID;
        this.app_variant =  app_variant;
        this.app_major = app_major;
                       this.app_minor=app_minor;
                       this.app_ext=app_ext;
    }

    /**
     * Each field is printed in lowercase hex without padding, so 26, 1, 2, 10, 0 gives
     * "1a.1.2.a.0". A negative short widens to int first, so -1 prints as ffffffff.
     */
    public String getCompleteProductID()
    {
        return Integer.toHexString(productID)+"."+Integer.toHexString(variant)+"."+Integer.toHexString(major)
                +"."+Integer.toHexString(minor) +"."+Integer.toHexString(ext)
                ;
    }

    public String getCompleteApplicationID()
    {
        return Integer.toHexString(applicationID)+"."+Integer.toHexString( app_variant)+"."+Integer.toHexString(app_major)
                +"."+Integer.toHexString(app_minor) +"."+Integer.toHexString(app_ext)
                ;
    }

    public SpeakerTypeEnum[] getProductSpeakers()
    {
        return EVRATOR_PRODS.getSpeakers(this.getProductID());
    }

    public void setDAChanged()
    {
        this.setChanged();
    }

    /**
     * Observers are notified twice: first inside setProductID, while variant and version still
     * hold their old values, and then again once all of them are zero. The method is
     * package-private, so only this package can call it.
     */
    void setDisconnected()
    {
        setProductID(0);
        setMajor((short) 0);
        setMinor((short) 0);
        setExt((short)0);
        setVariant(0);
        setDAChanged();
        notifyObservers();
    }

}
