/*
 * Binds a list of BTDeviceItem entries to rows of the device_name layout. Each row shows the
 * device's name and a progress indicator that is visible only while the item's status flag is set.
 * Callers change an item's status and refresh the list to show or hide its indicator.
 */
package evrator.android.app.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import evrator.android.app.R;

import java.util.ArrayList;

/**
 * The entries are typed as Object, but getView casts each one to BTDeviceItem, so the list must
 * hold only that type.
 */
public class BTDeviceAdapter extends ArrayAdapter<Object> {

	private ArrayList<Object> entries;
	private Activity activity;

	
	/**
	 * This is the layout id passed to the constructor; getView inflates R.layout.device_name
	 * directly rather than using it.
	 */
	int resourceID;
	ViewHolder viewHolder;
	
	private class ViewHolder {
		TextView BTDevice;
		ProgressBar BTStatus;

		public ViewHolder(Activity activity) {
				
		}

	}
	
	LayoutInflater inflater;

	public BTDeviceAdapter(Context context, int resourceId, ArrayList<Object> entries) {
		super(context, resourceId, entries);
		
		resourceID = resourceId;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
 
		this.entries = entries;

	}

	public void setViewHolder(Context context) {
		viewHolder.BTDevice = new TextView(context);
		viewHolder.BTStatus = new ProgressBar(context);
	}

	/**
	 * A new row is inflated on every call, and the recycled convertView is overwritten, so no row
	 * state carries over between positions.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
 

		BTDeviceItem item = (BTDeviceItem)entries.get(position);

		viewHolder = new ViewHolder(activity);

		convertView =  inflater.inflate(R.layout.device_name, null);

		viewHolder.BTDevice = (TextView) convertView.findViewById(R.id.BTDevice);

		viewHolder.BTStatus = (ProgressBar) convertView.findViewById(R.id.BTDevice_status);
		
		viewHolder.BTDevice.setText(item.getName());
		
		if(item.getStatus()==true){
			viewHolder.BTStatus.setVisibility(View.VISIBLE);
			
		}else{
			// INVISIBLE rather than GONE keeps the indicator's space, so the name stays in the
			// same place whether or not an attempt is running.
			viewHolder.BTStatus.setVisibility(View.INVISIBLE);			
		}

		return convertView;
	}
	
	/**
	 * Reads the same list the constructor handed to the superclass.
	 */
	public Object getItemAtPosition(int position){
		return(entries.get(position));
	}
	
	
}
