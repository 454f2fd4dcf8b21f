package evrator.android.app.devconfig;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import evrator.Logger;

import java.util.ArrayList;

/**
 * Binds CustomConfigItem rows to an inflated layout holding an icon and a label, reusing recycled
 * views through a holder kept in each view's tag. setResources must supply the layout and view ids
 * before the list first asks for a view, since getView inflates layoutId rather than the resource
 * id given to the constructor. On each bind it records the row's position on the item and, when
 * the item has a callback, makes both the icon and the label clickable.
 */
public class CustomIconAdapter extends ArrayAdapter<Object> {

    int layoutId;
    int TextViewId;
    int iconId;
    int resourceID;
    ViewHolder viewHolder;
    private Activity activity;
    LayoutInflater inflater;
    private ArrayList<Object> entries;

    public CustomIconAdapter(Context context, int resourceID, ArrayList<Object> entries){
        super(context,resourceID,entries);
            Logger.Log("NAV","convertView contructer");
            this.resourceID = resourceID;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.entries = entries;


    }

    /**
     * Arguments come in the order layout, icon id, label id, which differs from the field order.
     */
    public void setResources(int layoutId, int icon, int textView){
        this.layoutId = layoutId;
        this.iconId = icon;
        TextViewId = textView;
    }

    public void setViewHolder(Activity activity, EditText editText){
        this.activity = activity;
    }

    public void setViewHolder(Context context){
        viewHolder.name = new TextView(context);
        viewHolder.image = new ImageView(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            viewHolder = new ViewHolder(activity);
            convertView = inflater.inflate(layoutId, parent, false);
            // Views are looked up once per inflated row and kept in the holder, so recycled rows
            // skip findViewById.
            viewHolder.name = (TextView) convertView.findViewById(TextViewId);
            viewHolder.image = (ImageView) convertView.findViewById(iconId);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CustomConfigItem customConfigItem = (CustomConfigItem) entries.get(position);
        // Setting the position here is what lets the item's click listener report which row was
        // tapped.
        customConfigItem.setPosition(position);
        viewHolder.name.setText(customConfigItem.getName());
        viewHolder.image.setImageResource(customConfigItem.getImage());

        // getcallBack builds a new listener on each call, so the icon and the label get separate
        // listener objects that both run the same callback with this position.
        if(customConfigItem.getcallBack() != null){
            viewHolder.image.setOnClickListener(customConfigItem.getcallBack());
            viewHolder.name.setOnClickListener(customConfigItem.getcallBack());
        }

        return convertView;
    }


    public CustomConfigItem getItemAtPosition(int position){
        return (CustomConfigItem) entries.get(position);
    }
    private class ViewHolder{

        public ViewHolder(Activity activity) {}

        TextView name;
        ImageView image;
    }
}
