/*
 * Turns one configuration block into the row data behind an editable settings list.
 * getEntryAdapter walks the block's entries, resolves each entry name to an INITYPES value, and
 * picks a helper that fills a map with a label, a widget type, a checked flag, a range flag and
 * usually the raw value. The Entry itself is stored under "entry". The list goes to a
 * customAdapter, which reads these same keys to choose and fill a row layout. Each call replaces
 * entryCollection and entryAdapter, so only the adapter for the latest block is kept.
 */
package evrator.android.app.devconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evrator.android.app.R;
import evrator.android.app.controller.INITYPES;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class configLayout {
	private Activity activity;
	private RelativeLayout layout;
	private RelativeLayout.LayoutParams layoutParams;
	private Block[] blocks;
	private int bcount;
	private TextView blockName;
	private ArrayList<HashMap<String, Object>> etentries;
	private ArrayList<HashMap<String, Object>> cbentries;
	private ListView blockListView;
	private ListView entryListView;
	private ArrayList<HashMap<String, Object>> entryCollection;
	private customAdapter entryAdapter;
	
	public configLayout(Activity act, Block[] blks) {
		this.activity		= act;
		this.blocks			= blks;
		this.layout			= new RelativeLayout(this.activity);
		this.blockName		= new TextView(this.activity);
		this.blockListView = new ListView(this.activity);
		this.entryListView	= new ListView(this.activity);
		this.layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		bcount = 0;
	}
	
	public void render() {
		
	}
	
	public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "caption";

	/** Bare basic map with two keys. Subclass it for providing more keys. */
	public Map<String, ?> createItem(String title, String caption) {
	  Map<String, String> item = new HashMap<String, String>();
	  item.put(ITEM_TITLE, title);
	  item.put(ITEM_CAPTION, caption);
	  return item;
	}
	
	public RelativeLayout getLayout() {
		return this.layout;
	}
	
	public RelativeLayout.LayoutParams getParams() {
		return this.layoutParams;
	}
	
	public ListView getListView() {
		return this.blockListView;
	}
	
	public void AddView(EditText v) {
	}
	/**
	 * Unboxes counted, so a null flag throws a NullPointerException; only true increments bcount.
	 */
	public void AddView(String name, Boolean counted) {
		if(counted)
			bcount++;
	}
	
	private void addCheckBox(Entry entries[], int ind, HashMap<String, Object> entry, ArrayList<HashMap<String, Object>> entryCollection) {
		// Only the exact string "T" marks the box checked; any other value leaves it unchecked,
		// and a null value throws here.
		if(entries[ind].getValue().equals("T")) {
			entry.put("checked", true);
		}
		else {
			entry.put("checked", false);
		}

		// The type strings set by these helpers ("typed", "seek", or anything else such as
		// "other") are what customAdapter.getItemViewType maps to view types 0, 1 and 2; checkbox
		// rows carry no "val" key.
		entry.put("type", "other");
		entry.put("range", false);
		entryCollection.add(entry);
	}

	@SuppressLint("NewApi")
	private void addSpinner(Entry entries[], int ind, HashMap<String, Object> entry, ArrayList<HashMap<String, Object>> entryCollection) {
		entry.put("val", entries[ind].getValue());
		entry.put("checked", false);
		entry.put("type", "typed");
		// Unlike addEditText, this sets range to true, which makes customAdapter give the field
		// numeric input and an EditTextFilter built with 0 and 127.
		entry.put("range", true);
		entryCollection.add(entry);
	}
	private void addEditText(Entry entries[], int ind, HashMap<String, Object> entry, ArrayList<HashMap<String, Object>> entryCollection) {
		entry.put("val", entries[ind].getValue());
		entry.put("checked", false);
		entry.put("type", "typed");
		entry.put("range", false);
		entryCollection.add(entry);
	}	
	private void addSeekBar(Entry[] entries, int ind, HashMap<String, Object> entry,
			ArrayList<HashMap<String, Object>> entryCollection) {
		entry.put("val", entries[ind].getValue());
		entry.put("checked", false);
		// "seek" rows are drawn as seek bars whose span comes from the Entry's min and max, so
		// callers set those on the Entry before this call.
		entry.put("type", "seek");
		entry.put("range", false);
		entryCollection.add(entry);
	}
	
	public customAdapter getEntryAdapter(int block) {
		// A fresh list on each call, so rows from a previously shown block are not carried over.
		entryCollection = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> entry;
		Entry[] entries = blocks[block].getEntry();
		String str = "";
		INITYPES it;
		for(int i = 0; i < blocks[block].getNumEntries(); i++ ) {
			str = entries[i].getName();
			it = INITYPES.getINI(str);
			entry = new HashMap<String, Object>();
			// Each case sets the row label from a fixed string, the raw entry name or a string
			// resource, then delegates to a helper that appends the map to entryCollection.
			switch(it) {
			case VEHICLE_TYPE:
			        entry.put("name", "Vehicle Type");
				addEditText(entries, i, entry, entryCollection);
			break;
			case VEHICLE_VARIANT:
			        entry.put("name", "Vehicle Variant");
				addEditText(entries, i, entry, entryCollection);
			break;
			case MHP_PHONEBOOK:
				entry.put("name", str);
				addCheckBox(entries, i, entry, entryCollection);				
			break;
			case TELEPHONE_ENABLED:
				entry.put("name", "Telephone enabled");
				addCheckBox(entries, i, entry, entryCollection);				
			break;
			case BT_NAME:
				entry.put("name", "Name");
				addEditText(entries, i, entry, entryCollection);
			break;
			case BT_PIN:
				entry.put("name", "Pin");
				addEditText(entries, i, entry, entryCollection);
			break;
			case BT_AUTO_CONNECT:
				entry.put("name", "Autoconnect");
				addCheckBox(entries, i, entry, entryCollection);
			break;
			case BT_AUTO_PAIR:
				entry.put("name", "Autopair");
				addCheckBox(entries, i, entry, entryCollection);
			break;
			case BT_CONTROL_CDC:
				entry.put("name", "CD Changer Control");
				addCheckBox(entries, i, entry, entryCollection);
			break;
			case BT_CONTROL_PHONEBOOK:
				entry.put("name", "Phonebook Control");
				addCheckBox(entries, i, entry, entryCollection);
			break;	
			case FBLK_BT:
			case FBLK_CDC:
			case FBLK_MIC:
			case FBLK_PB:
			case FBLK_TP:
				entry.put("name", str);
				addCheckBox(entries, i, entry, entryCollection);
			break;
			case FC6000_MIC_GAIN:
				entry.put("name", activity.getString(R.string.FC6000_MICGAIN));
				// The limits are written onto the Entry itself, where customAdapter reads them:
				// -12 to 40 gives a seek bar of 0 to 52, and a stored value of 0 shows at progress
				// 12.
				entries[i].setMin(-12);
				entries[i].setMax(40);
				entries[i].setUnit("dB");
				addSeekBar(entries, i, entry, entryCollection);			
			break;
			case FC6000_VOL_BEEP:
				entry.put("name", activity.getString(R.string.FC6000_VOL_BEEP));
				entries[i].setMin(-100);
				entries[i].setMax(20);
				entries[i].setUnit("dB");
				addSeekBar(entries, i, entry, entryCollection);
			break;
			case FC6000_VOL_PLAYER:
				entry.put("name", activity.getString(R.string.FC6000_VOL_PLAYER));
				entries[i].setMin(-100);
				entries[i].setMax(20);
				entries[i].setUnit("dB");
				addSeekBar(entries, i, entry, entryCollection);
			break;
			case FC6000_VOL_RINGTONE:
				entry.put("name", activity.getString(R.string.FC6000_VOL_RINGTONE));
				entries[i].setMin(-100);
				entries[i].setMax(20);
				entries[i].setUnit("dB");
				addSeekBar(entries, i, entry, entryCollection);				
			break;
			case FC6000_VOL_RX:
				entry.put("name", activity.getString(R.string.FC6000_VOL_RX));
				entries[i].setMin(-100);
				entries[i].setMax(20);
				entries[i].setUnit("dB");
				addSeekBar(entries, i, entry, entryCollection);	
			break;
			// Unlisted types add nothing to entryCollection, so those entries get no row and the
			// map built for them is dropped.
			default:
			break;
			}
			// Runs after the helper has already added the map to the list; because the list holds
			// the same map object, the row still sees the Entry under "entry".
			entry.put("entry", entries[i]);
		}
		
		// The layout id only reaches the ArrayAdapter superclass; customAdapter.getView inflates
		// its own layout per row type.
		entryAdapter = new customAdapter(activity, R.layout.entry_edittext, entryCollection);
		entryAdapter.setViewHolder(activity, (EditText) null);
		
		return entryAdapter;
	}
}
