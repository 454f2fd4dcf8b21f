package evrator.android.app.devconfig;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import evrator.Logger;
import evrator.android.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapter that allows you to insert section headers between other lists.  All
 * the same rules apply as any other interface that displays multiple items in
 * a list.
 */
public class SeparatedListAdapter extends BaseAdapter {
	
	/**
	 * Insertion order fixes the order sections appear in. Adding a title that already exists
	 * replaces its adapter but keeps that section's original place.
	 */
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    public final ArrayAdapter<String> headers;
    /**
     * Header rows always report type 0. Section item types are shifted to start at 1 in
     * getItemViewType.
     */
    public final static int TYPE_SECTION_HEADER = 0;
    /**
     * This flag covers every section at once. Whichever addSection overload ran last decides
     * whether each section gets a leading header row.
     */
    private boolean SEC_HEADER_ENABLE;
    
    /**
     * Construct a new SeparatedListAdapter
     * @param 'Context' objects's context
     */
    public SeparatedListAdapter(Context context) {
        headers = new ArrayAdapter<String>(context, R.layout.list_header);
    }
    
    /**
     * Add an 'Adapter' to the existing group of sections and enable section headers
     * @param String: section header
     * @param 'Adapter' section to add
     */
    public void addSection(String section, Adapter adapter) {
        // Headers are added in the same order as sections, because getView picks the n-th header
        // for the n-th section.
        headers.add(section);
        sections.put(section, adapter);
        SEC_HEADER_ENABLE = true;
    }
    
    /**
     * Add an 'Adapter' to the existing group of sections and disable section headers.
     * @param String: section header
     * @param 'Adapter' section to add
     * @param boolean: not used
     */
    public void addSection(String section, Adapter adapter, boolean secHeader) {
        // The flag is cleared for all sections, so headers stay hidden until the two-argument form
        // is called again.
        SEC_HEADER_ENABLE = false;
        headers.add(section);
        sections.put(section, adapter);
    }

    /**
     * Placeholder for adding 'Adapter[]' to the adapter; does nothing
     */
    public void addHeaderSection(String caption, Adapter[] adapters) {
    }
    
    /**
     * Walks the sections in order, subtracting each section's row count until the position falls
     * inside one. Example with headers on and sections of 2 and 3 items: 0 is the first title,
     * 1..2 its items, 3 the second title, 4..6 its items, and 7 returns null.
     */
    @Override
    public Object getItem(int position) {
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size;
        	if(SEC_HEADER_ENABLE) { 
        		size = adapter.getCount() + 1;
            }
        	else {
                size = adapter.getCount();
            }

            if (SEC_HEADER_ENABLE && position == 0) {
            	Logger.Log("BROWSE", "position == 0 in getItem");
                return section;
            }
            
            // The position is now relative to this section. With headers on, one is taken off to
            // skip the header row before asking the section's adapter.
            if (position < size) {
            	Logger.Log("BROWSE", "position < size in getItem, position : " + position + " size : " + size);
            	if(SEC_HEADER_ENABLE)
            		position --;
                return adapter.getItem(position);
            }
            
            position -= size;
        }
        Logger.Log("BROWSE", "getItem returning null");
        return null;
    }
    
    /**
     * This sum must match the per-section size used in getItem, getItemViewType and getView, or
     * positions will not line up.
     */
    @Override
    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;

        for(Adapter adapter : this.sections.values()) {
        	Logger.Log("BROWSE", "sections.values: " + this.sections.values());
        	if(SEC_HEADER_ENABLE) {
				total += adapter.getCount() + 1;
            }
			else {
				total += adapter.getCount(); 
			}
        }
        Logger.Log("BROWSE", "total items: " + total);
        Logger.Log("BROWSE", "sections.values FINAL : " + this.sections.values());
        return total;
    }
    
    /**
     * Type 0 is reserved for headers. Section types follow after it.
     */
    @Override
    public int getViewTypeCount() {
    	// assume that headers count for at least one, plus the rest of Adapters count
        int total = 1;
        for(Adapter adapter : this.sections.values()) {
        	if(SEC_HEADER_ENABLE) {
        		total += adapter.getViewTypeCount() + 1;
            }
        	else {
                total += adapter.getViewTypeCount();
            }
        }
        return total;
    }
    
    /**
     * Each section's types are shifted by 1 plus the type counts of all earlier sections, so no
     * two sections share a type number. Example: a first section with 3 types maps to 1..3, and
     * the next section starts at 4. A position past the end returns -1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size;
        	if(SEC_HEADER_ENABLE) { 
        		size = adapter.getCount() + 1;
            }
        	else {
                size = adapter.getCount();
            }
            
            if (SEC_HEADER_ENABLE && position == 0) {
            	Logger.Log("BROWSE", "position == 0 in getItemViewType");
                return TYPE_SECTION_HEADER;
            }
            
            if (position < size) {
            	Logger.Log("BROWSE", "position < size in getItemViewType, position : " + position + " size : " + size);
            	if(SEC_HEADER_ENABLE)
            		return type + adapter.getItemViewType(position - 1);
				else
					return type + adapter.getItemViewType(position);
            }
            
             
            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        Logger.Log("BROWSE", "getItemViewType return -1");
        return -1;
    }
    
    public boolean areAllItemsSelectable() {
        return false;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked. An out-of-range position gives -1 and so counts as
        // enabled.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size;
        	if(SEC_HEADER_ENABLE) { 
        		size = adapter.getCount() + 1;
            }
        	else {
                size = adapter.getCount();
            }

            if (SEC_HEADER_ENABLE && position == 0) {
            	Logger.Log("BROWSE", "position == 0 in get view, sectionnum : " + sectionnum);
                // sectionnum counts the sections already skipped, so it indexes the matching title
                // in headers.
                return headers.getView(sectionnum, convertView, parent);
            }
            
            if (position < size) {
            	Logger.Log("BROWSE", "position < size in get view, position : " + position + " size : " + size);
            	if(SEC_HEADER_ENABLE)
            		return adapter.getView(position - 1, convertView, parent);
				else
					return adapter.getView(position, convertView, parent);
            }
            
            // otherwise jump into next section
            position -= size;
            sectionnum++;
            
        }
        Logger.Log("BROWSE", "returning null : " + position);
        // Reached only when the position is past the last section.
        return null;
    }

	@Override
	public long getItemId(int position) {
		// The id is the flat position, so it changes whenever an earlier section grows or shrinks.
		return position;
	}
}
