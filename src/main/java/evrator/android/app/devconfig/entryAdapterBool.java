/*
 * Shows each row map as a checkbox row, with the "name" value as its label and the "checked" flag
 * as its state. getView inflates the checkbox layout once per new view, stores a ViewHolder as its
 * tag, and rebinds the label and box on every call, recycled or not.
 */
package evrator.android.app.devconfig;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import evrator.Logger;
import evrator.android.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class entryAdapterBool extends ArrayAdapter<HashMap<String, Object>> {

	int resourceID;
	LayoutInflater inflater;
	private Activity activity;
	private ArrayList<HashMap<String, Object>> entries;
	/**
	 * Last holder used by getView, overwritten on every call.
	 */
	ViewHolder viewHolder;
	boolean[] checkBoxState;
	
	public entryAdapterBool(Context context, int resourceID,
			ArrayList<HashMap<String, Object>> entries) {
		super(context, resourceID, entries);
		Logger.Log("CONFIGS", "convertView contructu");
		this.resourceID = resourceID;
		this.checkBoxState = new boolean[entries.size()];
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.entries = entries;
	}
	
	public void setViewHolder(Activity act, EditText et) {
		this.activity = act;
	}
	
	/**
	 * Works on whichever holder getView used last.
	 */
	public void setViewHolder(Context context, CheckBox cb) {
		viewHolder.checkBox = cb;
		viewHolder.feild = new EditText(context);
		viewHolder.name = new TextView(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.Log("CONFIGS", "get View running now");
		// Only a fresh view is inflated; a recycled one already carries its holder in its tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.entry_checkbox, null);
			viewHolder = new ViewHolder(activity);
			viewHolder.name = (TextView) convertView.findViewById(R.id.checkbox_name);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		Logger.Log("CONFIGS", "convertView ! = NULL");
		Logger.Log("CONFIGS", entries.get(position).get("name").toString());
		Logger.Log("CONFIGS", "" + entries.get(position).get("checked"));
		viewHolder.name.setText(entries.get(position).get("name").toString());
		// The map must hold a Boolean under "checked", as configLayout.addCheckBox puts there; a
		// missing key throws when unboxed.
		viewHolder.checkBox.setChecked((Boolean)entries.get(position).get("checked"));
		
		return convertView;
	}
	
	private class ViewHolder {
		EditText feild;
		CheckBox checkBox;
		TextView name;
		public ViewHolder(Activity activity) {
		}
	
	}
}
