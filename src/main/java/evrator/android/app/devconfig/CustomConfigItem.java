package evrator.android.app.devconfig;

import android.view.View;

import evrator.Logger;
import evrator.android.app.controller.ControllerCallBack;

/**
 * A list row model pairing a label and an image resource with an optional ControllerCallBack; the
 * adapter records the row's position on it and asks it for a click listener that reports that
 * position.
 */
public class CustomConfigItem {

    private String name;
    private int ImageId;
    private int position;
    private ControllerCallBack controllerCallBack;

    public CustomConfigItem(String nm, int imageId){
        name = nm;
        ImageId = imageId;
    }

    public String getName() {
        return name;
    }
    public void setPosition(int position){
        Logger.Log("CONFIGS","setting position : "+position);
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return ImageId;
    }

    public void setImage(int imageId) {
        ImageId = imageId;
    }

    public void setCallBack(ControllerCallBack callBack){
        controllerCallBack = callBack;
    }
    public void DisableCallBack(){
        controllerCallBack = null;
    }
    /**
     * The listener reads position and controllerCallBack when clicked, not when created, so it
     * uses the latest setPosition value; with no callback set, null is returned and the adapter
     * attaches nothing.
     */
    public View.OnClickListener getcallBack() {
         View.OnClickListener onClickListener = new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 controllerCallBack.execute(position);
             }
         };

        if(controllerCallBack!= null)
            return onClickListener;
        else return null;
    }
}
