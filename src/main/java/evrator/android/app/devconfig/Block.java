/*
 * Holds one named section of an INI-style configuration as a growable array of key/value Entry
 * objects. Device fills it in insertion order and later reads it back by index when building its
 * layout and writing the file.
 */
package evrator.android.app.devconfig;

import android.widget.TextView;

import java.util.Arrays;

public class Block {

    private TextView view;

    private String NAME;
    private int MAXENTRIES = 20;
    private Entry[] entry;
    private int entries = 0;
    private int count = 0;

    /**
     * A Block in the INI file
     *
     * @param NAME name of the block
     */
    public Block(String NAME) {
        this.NAME = NAME;
        entry = new Entry[MAXENTRIES];

    }

    /**
     * Overrides the count that getNumEntries reports; the next insertEntry resets it to the real
     * count.
     */
    public void setNumEntries(int i) {
        this.entries = i;
    }

    public void insertEntry(String key, String val) {
        // A full array grows by MAXENTRIES, so 20 slots become 40.
        if (count == entry.length)
            entry = Arrays.copyOf(entry, count + MAXENTRIES);
        entry[count] = new Entry(key, val);
        count++;
        entries = count;
    }

    public Entry[] getEntry() {
        return entry;
    }

    public String getEntryName(int key) {
        return entry[key].getName();
    }

    public String getEntryVal(int key) {
        return entry[key].getValue();
    }

    public int getNumEntries() {
        return entries;
    }

    public String getName() {
        return NAME;
    }

    public TextView getView() {
        return view;
    }


    public customAdapter getApapter(configLayout configLayout, int i) {
        return configLayout.getEntryAdapter(i);
    }

}
