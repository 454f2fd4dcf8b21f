/*
 * Describes one connected product and tracks the software available for it. The constructor maps a
 * numeric product ID to a Products value, looks up the screen activity classes, and picks bus
 * type, CAN protocol and center screen for each product group. findLatestSW stores the context and
 * callback and starts a ProductFinder that holds a reference to this object. setSoftwarePack
 * merges the pack it is given with FIF images saved in app storage and runs the callback once,
 * while ProductFinderError falls back to the saved images alone. findLatestSW must run before
 * either of those, because the saved-image lookup reads ctx.
 */
package evrator.android.app.product;

import android.content.Context;

import evrator.Logger;
import evrator.Products;
import evrator.android.app.Flash;
import evrator.android.app.ProductFinder.ProductFinder;
import evrator.android.app.ProductFinder.SWTYPE;
import evrator.android.app.ProductFinder.SoftwarePack;
import evrator.android.app.ProductFinder.fif.FIFHeaderReader;
import evrator.android.app.controller.ControllerCallBack;
import evrator.android.app.graphicDisplay;
import evrator.android.app.view.enums.Activities;

import java.io.File;

import taldario.ftdx.FTDIComm;
import taldario.ftdx.enums.can_abstraction.CAN_PROTOCOL;
import taldario.ftdx.enums.can_abstraction.CAN_VW;
import taldario.ftdx.mdiclasses.DAModel;
import taldario.models.mObridgeModel;

public class Product {

        /**
         * App image file name under the context's files directory; the parrot image uses
         * ParrotUpdate.fif in the same directory.
         */
        public static final String savedSWFileName = "SwUpdate.fif";
        /**
         * Set by findLatestSW and run at most once by setSoftwarePack, which clears it afterwards.
         */
        ControllerCallBack cb;
        private Class ApplicationHelpClass;
        private Class ApplicationSettingsClass;
        private Class ConfigurationsClass;
        private Class FlashUpdateClass;
        private Class MeterDisplayClass;
        private Class SportGuagueClass;
        /**
         * Pack built by findSavedSWPack from the stored FIF files; the app lookup replaces it,
         * while the parrot lookup adds to it or creates it.
         */
        private SoftwarePack savedSW;
        private String serialNumber;
        private SoftwarePack softwarePack;
        private ProductFinder pFinder;
        private BusType Bustype;
        private boolean notify;
        private CAN_PROTOCOL canProtocol;
        private Class centerActivityClass;
        private VehicleType VehicleType;
        private DAModel model;
        private int ProdID;
        /**
         * Set only in findLatestSW; findSavedSWPack needs it for getFilesDir, so setSoftwarePack
         * and ProductFinderError depend on that call having happened.
         */
        private Context ctx;
        private Products product;

        /**
         * The ID is kept as the product number and is also used to resolve the Products value that
         * drives the switch below. Activity classes are filled before the switch, so they are the
         * same for every product.
         */
        public Product(int ID, mObridgeModel m)
        {
            product = Products.getProduct(ID);
            notify = false;
            this.model = m.getDAModel();
            this.ProdID = ID;
            Products.getProductName(product);
            this.setActivityClasses();

            switch (product)
            {
                // These two get no bus type and no CAN protocol, so getCANProtocol returns null
                // for them, and the center screen is Flash.
                case M2_LITE:
                case CAN_M1_GEN1_VW:
                    canProtocol = null;
                    this.Bustype = null;
                    this.centerActivityClass = Flash.class;
                    break;
                case CAN_M2_PRO:
                case CAN_M2_MEDIA:
                case CAN_M1_GEN2_VW:
                case CAN_M2_CONNECT:
                    // Only this group gets a protocol object, bound to the full application model,
                    // and the graphic display as center screen.
                    canProtocol = new CAN_VW();
                    canProtocol.setApplicationModel(m);
                    this.Bustype = BusType.CAN;
                    this.centerActivityClass = graphicDisplay.class;
                    Logger.Log("CONFIG", "Setting VW for CAN");
                    break;

                case MOST_M2_PRO:
                case MOST_M2_CONNECT:
                case MOST_M2_MEDIA:
                case MOST_M1_GEN2_M:
                case MOST_M1_GEN2_ABT_2010:
                    canProtocol = null;
                    this.Bustype = BusType.MOST;
                    this.centerActivityClass = Flash.class;
                    break;

                // The Audi gen2 is on CAN but, unlike the VW gen2, gets no protocol object and
                // opens Flash.
                case CAN_M1_GEN2_AUDI:
                    canProtocol = null;
                    this.Bustype = BusType.CAN;
                    this.centerActivityClass = Flash.class;
                    break;

                case DIGITAL_AMP:
                case ANALOG_AMP:
                case MOST_AMP:
                    canProtocol = null;
                    this.Bustype = BusType.MOST;
                    this.centerActivityClass = Flash.class;
                    break;

                // Any product not listed above is treated as MOST with the Flash screen.
                default:
                    canProtocol = null;
                    this.Bustype = BusType.MOST;
                    this.centerActivityClass = Flash.class;
                    break;

            }
        }

        public CAN_PROTOCOL getCANProtocol()
        {
            return canProtocol;
        }

        /**
         * Stores ctx and cb for the later calls, then creates a ProductFinder for this product ID
         * that holds a reference to this Product, and starts it.
         */
        public void findLatestSW(Context ctx, FTDIComm comm, ControllerCallBack cb)
        {
            Logger.Log("XML","PROD ID = " + ProdID);
            this.ctx = ctx;
            this.cb = cb;
            pFinder = new ProductFinder(ctx, this.ProdID, comm, this);
            pFinder.start();
        }

        public DAModel getModel()
        {
            return this.model;
        }

        public int getProductID() {
            return this.ProdID;
        }

        public Products getProduct()
        {
            return this.product;
        }

        public Class getCenterActivityClass()
        {
            return this.centerActivityClass;
        }

        public Class getMeterDisplayClass()
        {
            return this.MeterDisplayClass;
        }

        public Class getFlashUpdateClass()
        {
            return this.FlashUpdateClass;
        }

        public Class getConfigurationsClass()
        {
            return this.ConfigurationsClass;
        }

        public Class getApplicationHelpClass()
        {
            return this.ApplicationHelpClass;
        }

        public Class getApplicationSettingsClass()
        {
            return this.ApplicationSettingsClass;
        }

        public Class getSportGuageClass()
        {
            return this.SportGuagueClass;
        }

        public void setSerial(String s)
        {
            this.serialNumber = s;
        }

        public String getSerial() {
            return this.serialNumber;
        }

        /**
         * Keeps s as the current pack. For each saved image that is found, it then overrides the
         * matching fields of s when the saved image should win.
         */
        public void setSoftwarePack(SoftwarePack s)
        {
            softwarePack = s;
            Logger.Log("XML","link = " + softwarePack.getProdLink());

            //CHECK TO SEE IF AN IMAGE WAS PREVIOUSLY FOUND
            if(this.findSavedSWPack(SWTYPE.APPIMG))
            {
                Logger.Log("XML","Found fif on storage");
                // comp is null when the supplied pack has no app header, so the saved image is
                // taken. Otherwise CompareVersions decides, and a false result keeps the supplied
                // app fields.
                Boolean comp = softwarePack.getProdHeader() == null ? null : (Boolean) FIFHeaderReader.CompareVersions(savedSW.getProdHeader(), softwarePack.getProdHeader());
                if(comp == null || comp == true)
                {//Saved FIF is newer, or none was found online
                    Logger.Log("XML","app : SavedW > ");
                    softwarePack.setProdName(savedSW.getProdName());
                    softwarePack.setProdLink(savedSW.getProdLink());
                    softwarePack.setProdFIFHeader(savedSW.getProdHeader());
                    softwarePack.setVersionString(savedSW.getVersionString());
                }

            }
            // The parrot check runs after the app check, so savedSW, if it was just rebuilt from
            // the app file, gains the parrot fields too. Only the parrot link and name are copied
            // over.
            if(this.findSavedSWPack(SWTYPE.PARROTIMG))
            {
                Logger.Log("XML","Found parrot fif on storage");
                Boolean comp = softwarePack.getParrotHeader() == null ? null : (Boolean) FIFHeaderReader.CompareVersions(savedSW.getParrotHeader(), softwarePack.getParrotHeader());
                if(comp == null || comp == true)
                {//Saved FIF is newer, or none was found online
                    Logger.Log("XML","parrot : SavedW > ");
                    softwarePack.setParrotLink(savedSW.getParrotLink());
                    softwarePack.setParrotName(savedSW.getParrotName());
                }
            }

            // Clearing cb means a second setSoftwarePack will not run it again unless findLatestSW
            // supplies a new one.
            if(cb != null)
            {
                cb.execute();
                cb = null;
            }
        }

        /**
         * Both lookups fill savedSW, which becomes the current pack. If neither file reads as
         * NEW_IMAGE and no earlier lookup set savedSW, the pack is null.
         */
        public void ProductFinderError(){
            Logger.Log("FIF", "Product finder error");
            findSavedSWPack(SWTYPE.APPIMG);
            findSavedSWPack(SWTYPE.PARROTIMG);
            softwarePack = savedSW;
        }

        public SoftwarePack getSoftwarePack()
        {
            return softwarePack;
        }

        /**
         * Clears the pack, so getSoftwarePack returns null until a new pack is set.
         */
        public void SetUpdateReceived()
        {
            softwarePack = null;
        }

        private void setActivityClasses()
        {
            this.MeterDisplayClass = Activities.getActivityClass(Activities.METER);
            this.SportGuagueClass = Activities.getActivityClass(Activities.SPORT);
            this.FlashUpdateClass = Activities.getActivityClass(Activities.FLASH);
            this.ConfigurationsClass = Activities.getActivityClass(Activities.CONFIGS);
            this.ApplicationSettingsClass = Activities.getActivityClass(Activities.SETTINGS);
            this.ApplicationHelpClass = Activities.getActivityClass(Activities.HELP);
        }

        /**
         * Reads the header of the stored file for the given type and returns true only when the
         * reader reports NEW_IMAGE, filling savedSW as a side effect. Any other status or type
         * returns false and leaves savedSW as it was.
         */
        private boolean findSavedSWPack(SWTYPE s)
        { switch (s)
            {
                case APPIMG:
                    File savedFile = new File(this.ctx.getFilesDir() + "/"+ savedSWFileName);
                    String savedFilePath = savedFile.getPath();
                    FIFHeaderReader reader = new FIFHeaderReader(model);
                    reader.imageFIFHeaderRead(savedFilePath);

                    switch(reader.getFIFHeaderReaderStatus())
                    {
                        case NEW_IMAGE:
                            // A fresh pack replaces any earlier savedSW, dropping the parrot
                            // fields set by an earlier lookup.
                            savedSW = new SoftwarePack("SAVED",savedFilePath);
                            savedSW.setVersionString(reader.getHeader().getCompleteVersionString());
                            savedSW.setProdFIFHeader(reader.getHeader());
                            return true;
                        default:
                            return false;
                    }

                case PARROTIMG:
                    File PsavedFile = new File(this.ctx.getFilesDir() + "/ParrotUpdate.fif");
                    String PsavedFilePath = PsavedFile.getPath();
                    FIFHeaderReader Preader = new FIFHeaderReader(model);
                    Preader.parrotFIFHeaderRead(PsavedFilePath);

                    switch(Preader.getFIFHeaderReaderStatus())
                    {
                        case NEW_IMAGE:
                            Logger.Log("XML","new parrot image found");
                            // Reuses an existing savedSW so that app fields already found stay; an
                            // empty pack is made only when none exists yet.
                            if(savedSW == null)
                            {
                                savedSW = new SoftwarePack();
                            }
                            savedSW.setParrotFIFHeader(Preader.getHeader());
                            savedSW.setParrotName("SAVED");
                            savedSW.setParrotLink(PsavedFilePath);
                            return true;
                        default:
                            return false;
                    }
                default:
                    return false;
            }
        }
    }
