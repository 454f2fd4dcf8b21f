/*
 * Android Application subclass that holds the app-wide objects: a DAModel made at construction,
 * plus the FTDI link, the controller, the Bluetooth driver, the product and the main activity,
 * each set later. Initialize must run before handleEvent or insertActivity, since both delegate to
 * the controller it creates. ZModem reaches this object through the FTDI link to raise controller
 * events and to read the product's CAN protocol.
 */
package taldario.models;

import android.app.Activity;
import android.app.Application;

import evrator.android.app.bluetooth.AndroidBTDriver;
import evrator.android.app.controller.Controller;
import evrator.android.app.controller.ControllerObj;
import evrator.android.app.controller.EVENT;
import evrator.android.app.mainActivity;
import evrator.android.app.product.Product;

import taldario.ftdx.FTDIComm;
import taldario.ftdx.mdiclasses.DAModel;

public class mObridgeModel extends Application {

    private Controller controller;
    private DAModel daModel;
    private mainActivity main;
    private AndroidBTDriver BTDriver;
    private FTDIComm ftdiComm;
    private Product product;
    private boolean devicePairer = false;
    private String AndroidAppversion;

    /**
     * The DAModel exists from construction on, so getDAModel never returns null, unlike the
     * getters for fields that are set later.
     */
    public mObridgeModel() {
        daModel = new DAModel();
    }

    public void setAndroidAppVersion(String s) {
        AndroidAppversion = s;
    }

    public String getAndroidAppVersion() {
        return AndroidAppversion;
    }

    public void setBTDriver(AndroidBTDriver driver) {
        BTDriver = driver;
    }

    public AndroidBTDriver getBTDriver() {
        return BTDriver;
    }

    public void SetMain(mainActivity main) {
        this.main = main;
    }

    public Product getProducts() {
        return product;
    }
    
    public void setProduct(Product prod){
        product = prod;
    }

    public DAModel getDAModel() {
        return daModel;
    }

    public FTDIComm getFTDIComm() {
        return ftdiComm;
    }

    public mainActivity getActivity() {
        return main;
    }

    /**
     * Any exception from the controller, including the NullPointerException raised before
     * Initialize, is printed and swallowed, so callers never see a failed event.
     */
    public void handleEvent(EVENT evt, ControllerObj obj) {
        try {
            controller.handleEvent(evt, obj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No try block here: calling this before Initialize throws a NullPointerException to the
     * caller.
     */
    public void insertActivity(Activity activity) {
        controller.insertActivity(activity);
    }

    /**
     * Creates a new controller on every call, dropping any state held by the previous one.
     */
    public void Initialize(FTDIComm ftdicomm) {
        controller = new Controller(ftdicomm);
        ftdiComm = ftdicomm;
    }

    /**
     * Stores a flag that the caller sets to show whether the pairing display is shown; getPairer
     * returns it and it starts false.
     */
    public void setPairer(boolean isDisplayed) {
        devicePairer = isDisplayed;
    }

    public boolean getPairer() {
        return devicePairer;
    }
}
