/*
 * Adapter that turns each navigationHeader entry into a freshly inflated row showing its device
 * name and version text. getView builds a new ViewHolder on every call and never reuses
 * convertView, so each row is a new view.
 */
package evrator.android.app.navigationdraw;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import evrator.Logger;
import evrator.android.app.R;

import java.util.ArrayList;

public class NavigationHeaderAdapter extends ArrayAdapter<Object>  {
	 private Activity activity;
	 private ArrayList<Object> entries;
	 ViewHolder viewHolder;
	 LayoutInflater inflater ;
	 int resourceID;
	 
	public NavigationHeaderAdapter(Context context, int resource, ArrayList<Object> items) {
		super(context, resource, items);
		Logger.Log("BROWSE","convertView contructor");
		this.resourceID=resource;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.entries=items;
	}
	
	/**
	 * Only the activity is stored; getView later passes it to each new ViewHolder.
	 */
	public void setViewHolder(Activity activity,EditText editText){
		this.activity=activity;
	}
	
   /**
    * Writes into the holder left by the last getView, so it needs getView to have run at least
    * once.
    */
   public void setViewHolder(Context context){
		viewHolder.device_profile = new TextView(context);
		viewHolder.software_version = new TextView(context);
		
   }
   
   @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	  
	   viewHolder= new ViewHolder(activity);
	   
	    // Inflating with no parent means the layout's root layout params are not applied.
	    View view = inflater.inflate(R.layout.navigationheader, null);
	    
		viewHolder.device_profile=(TextView)view.findViewById(R.id.device_profile);
 	   viewHolder.software_version=(TextView)view.findViewById(R.id.software_version);
		
   	Logger.Log("browse", "DirItemAdpater , position : "+position+" entry : "+entries.get(position).toString());

	   // Every entry must be a navigationHeader; any other type fails this cast.
	   navigationHeader header=(navigationHeader)entries.get(position);
	   
	      viewHolder.device_profile.setText(header.getName());
	      viewHolder.software_version.setText(header.getVersion());
	      return view;
   }
   

private class ViewHolder {
    
    TextView device_profile;
    TextView software_version;
    
    public ViewHolder(Activity activity) {
    }
    
  
}
   
}
