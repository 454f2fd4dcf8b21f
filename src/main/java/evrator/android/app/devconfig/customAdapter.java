/*
 * Turns the row maps built by configLayout into one of three row layouts: an edit text for "typed"
 * rows, a seek bar for "seek" rows and a checkbox for everything else. getView inflates a layout
 * only when the list supplies no recycled view, caches the found widgets in a ViewHolder stored as
 * the view's tag, and binds the row's Entry on every call. getItemViewType must report the same
 * type that getView picks, so the list only recycles a view of the matching layout.
 */
package evrator.android.app.devconfig;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import evrator.android.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class customAdapter extends ArrayAdapter<HashMap<String, Object>> {

	int resourceID;
	LayoutInflater inflater;
	private Activity activity;
	private ArrayList<HashMap<String, Object>> entries;
	/**
	 * Holder most recently created or fetched by getView; each call overwrites it, so it does not
	 * belong to any single row.
	 */
	ViewHolder viewHolder;
	boolean[] checkBoxState;
	
	public customAdapter(Context context, int resourceID,
			ArrayList<HashMap<String, Object>> entries) {
		super(context, resourceID, entries);
		
		this.resourceID = resourceID;
		this.checkBoxState = new boolean[entries.size()];
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.entries = entries;
	}
	
	public void setViewHolder(Activity act, EditText tempEdit) {
		this.activity = act;
	}
	
	public void setViewHolder(Context context, CheckBox cb) {
		viewHolder.checkBox = cb;
		viewHolder.feild = new EditText(context);
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		String type = entries.get(position).get("type").toString();
		// Values 0 to 2 stay below getViewTypeCount's 3, as the list requires; a map with type
		// "other" gets 2 and a checkbox layout.
		return type.equals("typed") ? 0 : type.equals("seek") ? 1 : 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String type = entries.get(position).get("type").toString();
		
		if(convertView == null) {
			viewHolder = new ViewHolder(activity);
			if(type.equals("typed")) {
				convertView = inflater.inflate(R.layout.entry_edittext, null);
				viewHolder.feild = (EditText) convertView.findViewById(R.id.feild);
				boolean range = (Boolean) entries.get(position).get("range");
				// Set by configLayout.addSpinner: the field takes numbers and gets an
				// EditTextFilter built with 0 and 127.
				if(range) {
					viewHolder.feild.setInputType(InputType.TYPE_CLASS_NUMBER);
					viewHolder.feild.setRawInputType(Configuration.KEYBOARD_12KEY);
					viewHolder.feild.setFilters(new InputFilter[]{new EditTextFilter(0, 127)});
				}
				viewHolder.feild_name = (TextView) convertView.findViewById(R.id.feild_name);
			}
			else if(type.equals("seek")) {
				convertView = inflater.inflate(R.layout.entry_seekbar, parent, false);
				viewHolder.seekbar = (SeekBar) convertView.findViewById(R.id.seekBar1);
				Entry e = (Entry) entries.get(position).get("entry");
				if(e != null) {
					viewHolder.seekbar.setMax(e.getMax() - e.getMin());
				}
				viewHolder.seek_val = (TextView) convertView.findViewById(R.id.progress_val);
				viewHolder.feild_name = (TextView) convertView.findViewById(R.id.feild_name);
			}
			else {
				convertView = inflater.inflate(R.layout.entry_checkbox, null);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
				viewHolder.checkbox_name = (TextView) convertView.findViewById(R.id.checkbox_name);
			}
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		Entry e = (Entry) entries.get(position).get("entry");
		if(type.equals("typed")) {
			if(viewHolder.feild_name != null)
				viewHolder.feild_name.setText(entries.get(position).get("name").toString());
			if(viewHolder.feild != null) {
				// Detaches the watcher belonging to the entry this recycled row showed before, so
				// the setText below is not reported to that old entry.
				if(viewHolder.entry != null)
					viewHolder.feild.removeTextChangedListener(viewHolder.entry.getTextWatcher());
				// The Entry's current value wins; the "val" snapshot taken when the list was built
				// is used only while the Entry value is null.
				viewHolder.feild.setText(e.getValue() != null ? e.getValue() : entries.get(position).get("val").toString());
				e.setOnChangedListener(viewHolder.feild);
			}
		}
		else if(type.equals("seek")) {
			if(viewHolder.seekbar != null) {
				// the seek bar starts at 0, so shift the value by the entry's minimum
				viewHolder.seekbar.setOnSeekBarChangeListener(null);
				viewHolder.seekbar.setMax(e.getMax() - e.getMin());
				// Integer.parseInt throws on a non-numeric value. With min -100 and max 20, a
				// value of "-30" gives max 120 and progress 70.
				int tempint = Integer.parseInt(e.getValue());
				tempint -= e.getMin();
				viewHolder.seekbar.setProgress(tempint);
				if(viewHolder.feild_name != null)
					viewHolder.feild_name.setText(entries.get(position).get("name").toString());
				String s = e.getUnit();
				if(viewHolder.seek_val != null) {
					if(s != null)
						viewHolder.seek_val.setText(e.getValue() + " " + s);
					else
						viewHolder.seek_val.setText(e.getValue());
				}
				e.setSeekListener(viewHolder.seekbar, viewHolder.seek_val);
			}
		}
		else {
			if(viewHolder.checkbox_name != null)
				viewHolder.checkbox_name.setText(entries.get(position).get("name").toString());
			if(viewHolder.checkBox != null) {
				viewHolder.checkBox.setOnCheckedChangeListener(null);
				// As in the text case, the Entry value wins and only "T" is checked; the map's
				// "checked" flag is used only when the value is null.
				viewHolder.checkBox.setChecked(e.getValue() != null ? e.getValue().equals("T") : (Boolean)entries.get(position).get("checked"));
				e.setOnclickListenerForCheckBox(viewHolder.checkBox);
			}
		}
		// Remembers the bound entry so the next rebind of this view can detach its text watcher.
		viewHolder.entry = e;
		
		return convertView;
	}
	private class ViewHolder {
		EditText feild;
		CheckBox checkBox;
		TextView feild_name;
		TextView checkbox_name;
		SeekBar seekbar;
		TextView seek_val;
		Entry entry;
		public ViewHolder(Activity activity) {
		}
	
	}
}
