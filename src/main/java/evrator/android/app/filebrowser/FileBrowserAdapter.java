package evrator.android.app.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import evrator.Logger;
import evrator.android.app.R;

import java.util.ArrayList;

public class FileBrowserAdapter extends ArrayAdapter<Object>{

	ViewHolder viewHolder;
	private ArrayList<Object> entries;
	private Activity activity;
	int resourceID;
	LayoutInflater inflater;
	
	public FileBrowserAdapter(Context context, int textViewResourceID, ArrayList<Object> dirlist) {
		super(context, textViewResourceID, dirlist);
		Logger.Log("BROWSE", "convertView contructer");
		this.resourceID = textViewResourceID;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.entries = dirlist;
	}
	
	public void setViewHolderType(DirItem.TYPE t){
		viewHolder.t = t;
	}
			
	public View getView(int position, View convertView, ViewGroup parent) {
	
		final DirItem dirItem;
		
		dirItem = (DirItem)entries.get(position);
		if (convertView == null ){
			viewHolder = new ViewHolder(activity);
			switch (dirItem.getType()) {
				case FOLDER:
					convertView = inflater.inflate(R.layout.filebrowse_entry_folder, null);
					viewHolder.name = (TextView) convertView.findViewById(R.id.dirname);
					viewHolder.size = (TextView) convertView.findViewById(R.id.dirsize);
					break;
				case FILE:
					convertView = inflater.inflate(R.layout.filebrowse_entry_file, null);
					viewHolder.name = (TextView) convertView.findViewById(R.id.filename);
					viewHolder.size = (TextView) convertView.findViewById(R.id.file_size);
					viewHolder.version = (TextView) convertView.findViewById(R.id.fif_vers);
					break;
			}        
			setViewHolderType(dirItem.getType());
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder.t != dirItem.getType()){
				// recycled view has the other layout, inflate a fresh one
				viewHolder=new ViewHolder(activity);
				switch (dirItem.getType()) {
					case FOLDER:
						convertView = inflater.inflate(R.layout.filebrowse_entry_folder, null);
						viewHolder.name = (TextView) convertView.findViewById(R.id.dirname);
						viewHolder.size = (TextView) convertView.findViewById(R.id.dirsize);
						break;
					case FILE:
						convertView = inflater.inflate(R.layout.filebrowse_entry_file, null);
						viewHolder.name = (TextView) convertView.findViewById(R.id.filename);
						viewHolder.size = (TextView) convertView.findViewById(R.id.file_size);
						viewHolder.version = (TextView) convertView.findViewById(R.id.fif_vers);
						break;
				}        
				setViewHolderType(dirItem.getType());
			}
		}
			
		switch (dirItem.getType()) {
			case FOLDER:
				Logger.Log("ADAP", "name : " + dirItem.getName());
				Logger.Log("browse", "DirItemAdpater , position : " + position + " entry : " + entries.get(position).toString());
				viewHolder.name.setText(dirItem.getName());
				int itemCount = Integer.parseInt(dirItem.getSize());
				if (itemCount != 1) {
					viewHolder.size.setText(itemCount + " items");
				} else {
					viewHolder.size.setText(itemCount + " item");
				}
				
				break;
			case FILE:
				Logger.Log("browse", "FileItemAdpater , position : " + position + " entry : " + entries.get(position).toString());
				viewHolder.name.setText(dirItem.getName());
				viewHolder.version.setText(dirItem.getInfo());
				viewHolder.size.setText(getSizeInfo(dirItem.getFileSize()));
				break;
		}
		convertView.setTag(viewHolder);
		return convertView;
	
	}
	
	private class ViewHolder{
		DirItem.TYPE t;
		TextView name;
		TextView size;
		TextView version;
		public ViewHolder(Activity activity) {
		}
	}

	private String getSizeInfo(long filesizeLong) {

		StringBuilder sb = new StringBuilder();
		double LenthKB = filesizeLong / 1024;
		double LenthMB = LenthKB / 1024;
		double LenthGB = LenthMB / 1024;

		if (LenthGB >= 1) {
			sb.append((int) LenthGB);
			sb.append(" GB");
		} else if (LenthMB >= 1) {
			sb.append((int) LenthMB);
			sb.append(" MB");
		} else if (LenthKB >= 1) {
			sb.append((int) LenthKB);
			sb.append(" KB");
		} else {
			sb.append((int) filesizeLong);
			sb.append(" Bytes");
		}
		return sb.toString();
	}
}
