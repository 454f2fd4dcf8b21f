/*
 * Picks the layout resource ID for a screen according to the product group the Products value
 * belongs to. Callers create it with the product, call setActivity with the activity and screen,
 * then read the result with getLayoutId. The CAN M2 products and the VW gen2 have layouts for the
 * flash, graphics, sport and configs screens. MOST, amp and lite products, and any product not
 * listed, share the MOST layouts for flash and configs only.
 */
package evrator.android.app.view;

import android.app.Activity;
import android.view.View;

import evrator.Logger;
import evrator.Products;
import evrator.android.app.view.enums.IntentLayout;
import evrator.android.app.view.enums.Screens;

public class ActivityLayout {
    Products p;
    /**
     * Starts at zero and keeps its last value when a screen has no match in the chosen group.
     */
    int layout_id;
    Activity activity;
    int meter_id;
    int flash_id;
    int configs_id;
    int shop_id;
    int more_id;
    int home_id;

    public ActivityLayout(Products p)
    {
        this.p=p;
    }

    public void setActivity(Activity a, Screens s)
    {
        this.activity = a;
        switch (p)
        {
            case CAN_M2_PRO:
            case CAN_M2_CONNECT:
            case CAN_M2_MEDIA:
            case CAN_M1_GEN2_VW:
                Logger.Log("CONFIGS","Getting CAN id's");
                getCANUIIds(s);
                break;

            case MOST_M2_PRO:
            case MOST_M2_CONNECT:
            case MOST_M2_MEDIA:
            case MOST_M1_GEN2_M:
            case MOST_M1_GEN2_ABT_2010:
                Logger.Log("CONFIGS","Getting MOST id's");
                getMOSTUIIds(s);
                break;

            case M2_LITE:
            case CAN_M1_GEN2_AUDI:
            case CAN_M1_GEN1_VW:
            Logger.Log("CONFIGS","Getting Lite id's");
                getLITEUIIds(s);
                break;

            case DIGITAL_AMP:
            case ANALOG_AMP:
            case MOST_AMP:
                Logger.Log("CONFIGS","Getting Amp id's");
                getMOSTUIIds(s);
                break;

            default:
                getLITEUIIds(s);
                Logger.Log("CONFIGS","Defaulting to Lite");
                break;
        }
    }

    public int getLayoutId()
    {
        Logger.Log("CONFIGS","Layout id = "+layout_id);
        return this.layout_id;
    }

    /**
     * A null b is ignored; any other b must be a View, otherwise the cast throws
     * ClassCastException.
     */
    public void setButonCallBack(Object b, View.OnClickListener c){
        if (b != null)
        {
            View v = (View)b;
            v.setOnClickListener(c);
        }
    }

    private void getCANUIIds(Screens s)
    {
        switch(s)
        {
            case FLASH:
                this.layout_id = IntentLayout.getLayoutId(IntentLayout.FLASH_CAN);
                break;

            case GRAPHICS:
                this.layout_id = IntentLayout.getLayoutId(IntentLayout.GPAPHICS_CAN);
                break;

            case SPORT:
                this.layout_id = IntentLayout.getLayoutId(IntentLayout.SPORT_CAN);
                break;

            case CONFIGS:
                this.layout_id = IntentLayout.getLayoutId(IntentLayout.CONFIGS_CAN);
                break;

            default:
                break;

        }
    }

    private void getMOSTUIIds(Screens s)
    {
        switch(s)
        {
            case FLASH:
                this.layout_id = IntentLayout.getLayoutId(IntentLayout.FLASH_MOST);
                break;

            case CONFIGS:
                this.layout_id = IntentLayout.getLayoutId(IntentLayout.CONFIGS_MOST);
                break;
        }
    }

    /**
     * Lite products have no layouts of their own and use the MOST mapping.
     */
    private void getLITEUIIds(Screens s)
    {
        getMOSTUIIds(s);
    }
}
