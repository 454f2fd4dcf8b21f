/*
 * Adapter that shows each navigationItem as a menu row with a label and an icon, recycling row
 * views through a ViewHolder kept in the view's tag. Each call rebinds text, icon and click
 * listener and hands the icon view back to the item.
 */
package evrator.android.app.navigationdraw;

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
import evrator.android.app.R;

import java.util.ArrayList;

public class NavigationItemAdapter extends ArrayAdapter<Object>  {
	 private Activity activity;
	 private ArrayList<Object> entries;
	 ViewHolder viewHolder;
	 LayoutInflater inflater ;
	 int resourceID;
	 
	public NavigationItemAdapter(Context context, int resource, ArrayList<Object> items) {
		super(context, resource, items);
		Logger.Log("NAV","convertView contructer");
		this.resourceID=resource;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.entries=items;
		
	}
	
	public void setViewHolder(Activity activity,EditText editText){
		this.activity=activity;
	}
	
   public void setViewHolder(Context context){
		viewHolder.name = new TextView(context);
		viewHolder.image = new ImageView(context);
		   
   }
   
   @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	     	
    // A new row is inflated and its holder created only when no recycled view is offered;
    // otherwise the holder saved in the tag is reused.
    if (convertView==null){
     
	    convertView=inflater.inflate(R.layout.navigationitem, parent, false);

	    viewHolder= new ViewHolder(activity);
	 	viewHolder.name=(TextView)convertView.findViewById(R.id.menu_name);
	 	viewHolder.image=(ImageView)convertView.findViewById(R.id.menu_image);
	 	convertView.setTag(viewHolder);
        
    }
    else{
    
    viewHolder=(ViewHolder)convertView.getTag();
    
   }
    
   	

	 // Entries must be navigationItem objects for this cast to work.
	 navigationItem item=(navigationItem)entries.get(position);
	   
	      viewHolder.name.setText(item.getName());
	      viewHolder.image.setImageResource(item.getImage());
	      // Because rows are recycled, the view an item keeps is the one that last displayed it,
	      // which may later show another item.
	      item.setImageView(viewHolder.image);
	      // Icon and label share one listener, so tapping either opens the same page.
	      viewHolder.image.setOnClickListener(item.getcallBack());
	      viewHolder.name.setOnClickListener(item.getcallBack());

	      
	      return convertView;

   }
   

private class ViewHolder {
    
    TextView name;
    ImageView image;
    
    public ViewHolder(Activity activity) {
    }
    
  
}
   
}
