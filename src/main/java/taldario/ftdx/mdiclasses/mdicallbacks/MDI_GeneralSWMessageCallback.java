/*
 * Decodes a software-version reply into three identity blocks (bootstrap, application and parrot),
 * logs them, and posts a controller task that stores them in DAModel and then raises a SW_VER
 * event. Each block takes six bytes: a big-endian 16-bit ID, then variant, major, minor and
 * extension bytes, so the payload needs at least 18 bytes.
 */
package taldario.ftdx.mdiclasses.mdicallbacks;

import evrator.Logger;
import evrator.android.app.controller.Controller;
import evrator.android.app.controller.ControllerCallBack;
import evrator.android.app.controller.ControllerObj;
import evrator.android.app.controller.EVENT;

import java.util.Arrays;

import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.callbacks.MDI_Callback;

public class MDI_GeneralSWMessageCallback implements MDI_Callback {


    //bootstrap
    private int product_id;
    /**
     * The decoded values live in fields rather than locals because the anonymous runnable reads
     * them when it runs, not when it is created; a second call on the same object before the task
     * runs would replace them.
     */
    private int prod_var;
    private int prod_maj;
    private int prod_min;
    private int prod_ext;
    //application
    private int application_vers;
    private int app_var;
    private int app_maj;
    private int app_min;
    private int app_ext;

    private int parrot_vers;
    private int parrot_var;
    private int parrot_maj;
    private int parrot_min;
    private int parrot_ext;



    @Override
    public void execute(MDI_MessageInterface mdimi) {
        Logger.Log("AUTH" ,("VERSION :  " + Arrays.toString(mdimi.getData())));



        //get bootstrap version
        product_id = 0;


        // The high byte is shifted left by 8 and the low byte added; bytes 0x01 and 0x2C give 256
        // + 44 = 300. Masking with 0xFF keeps bytes above 0x7F from turning negative.
        product_id = product_id + ((mdimi.getData()[0] & 0xFF) << 8);
        product_id = product_id + (mdimi.getData()[1] & 0xFF);



        prod_var = (mdimi.getData()[2] & 0xFF);
        prod_maj = (mdimi.getData()[3] & 0xFF);
        prod_min = (mdimi.getData()[4] & 0xFF);
        prod_ext = (mdimi.getData()[5] & 0xFF);


        //get application version

        application_vers = 0;
        application_vers = (application_vers + ((mdimi.getData()[6] & 0xFF) << 8));
        application_vers = application_vers + (mdimi.getData()[7] & 0xFF);

        app_var = (mdimi.getData()[8] & 0xFF);  //variant
        app_maj = (mdimi.getData()[9] & 0xFF); //major
        app_min = (mdimi.getData()[10] & 0xFF); //minor
        app_ext = (mdimi.getData()[11] & 0xFF);  //extension


        //parrot version;

        parrot_vers = 0;
        parrot_vers = (parrot_vers + ((mdimi.getData()[12] & 0xFF) << 8));
        parrot_vers = parrot_vers + (mdimi.getData()[13] & 0xFF);

        parrot_var = (mdimi.getData()[14] & 0xFF);  //variant
        parrot_maj = (mdimi.getData()[15] & 0xFF); //major
        parrot_min = (mdimi.getData()[16] & 0xFF); //minor
        parrot_ext = (mdimi.getData()[17] & 0xFF);  //extension




        // All three log lines include the variant, unlike the DAModel version strings.
        String bs = String.format("BS: ID=%d (%x) v%d.%d.%d.%d", product_id, product_id, prod_var, prod_maj, prod_min, prod_ext);
        String a = String.format("ID : %d  version : %d.%d.%d.%d" , application_vers,app_var,app_maj,app_min, app_ext);
        String p = String.format("Parrot : %d   version : %d.%d.%d.%d" , parrot_vers, parrot_var, parrot_maj, parrot_min, parrot_ext);

		Logger.Log("AUTH" ,bs);
        Logger.Log("AUTH" ,a);
        Logger.Log("AUTH" ,p);

         final ControllerCallBack cb = new ControllerCallBack();
         cb.setRunnable(new ControllerCallBack.Arg() {
             @Override
             public void run() {
                 // All three blocks are stored before SW_VER is raised, so event handlers read the
                 // new values. The short casts keep every value intact because each is 0–255.
                 // These setters do not notify DAModel observers.
                 cb.getModel().getDAModel().setBootStrapParams(product_id, (short) prod_var, (short) prod_maj, (short) prod_min, (short) prod_ext);
                 cb.getModel().getDAModel().setApplicationParams(application_vers, (short) app_var, (short) app_maj, (short) app_min, (short) app_ext);
                 cb.getModel().getDAModel().setParrotParams(parrot_vers, (short) parrot_var, (short) parrot_maj, (short) parrot_min, (short) parrot_ext);
                 Logger.Log("AUTH" ,"setting controller event");
                 // The event carries the application ID, not the bootstrap ID.
                 ControllerObj cobj = new ControllerObj(application_vers);
                 cb.getModel().handleEvent(EVENT.SW_VER, cobj);

             }
         });

        Controller.ModelCallBack(cb);

        Logger.Log("AUTH" ,"Got ID : " + product_id);
    }



    @Override
    public void execute() {

    }
}
