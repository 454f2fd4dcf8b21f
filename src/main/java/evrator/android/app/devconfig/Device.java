package evrator.android.app.devconfig;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.ListView;

import evrator.Logger;
import evrator.android.app.R;
import evrator.android.app.controller.ControllerCallBack;
import evrator.android.app.controller.INITYPES;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Collects the blocks of a device's INI configuration and turns them into list UI and a file.
 * Callers add a block with setBlock, then its key/value pairs with setEntry. initLayout must run
 * next, since it builds the configLayout from the block array and stores the activity used by the
 * listing, rendering and writing methods. blocksToListViews yields one adapter with a section per
 * recognised block plus a final save row, and writeINI writes the blocks as [name] headers
 * followed by key=value lines.
 */
public class Device {

    private static int MAXBLOCKS = 20;
    private Block[] blocks = new Block[MAXBLOCKS];
    /**
     * Index of the current block; starting at -1 puts the first setBlock at index 0, and every
     * loop runs to count inclusive.
     */
    private int count = -1;
    private SeparatedListAdapter finalAdapter;
    private boolean is_Active = false;
    private FileWriter fileWriter = null;
    private PrintWriter printWriter;
    private static final String INIFILENAME =  "CONFIG.ini";
    private Activity activity;
    private ControllerCallBack.Arg callback;
    private configLayout configLayout;

    /**
     * Configurations for a device
     * populate the object with setBlock and setEntry
     */
    public Device(){
        is_Active = true;
    }

    public void setCallback(ControllerCallBack.Arg callback){
        this.callback = callback;
    }

    /**
     * Creates a block and makes it the current one for setEntry().
     *
     * @param title name of the block
     */
    public void setBlock(String title) {
        count++;
        blocks[count] = new Block(title);
    }

    /**
     * Set each entry in the block
     * e.g. 'Role' = '1'
     * MUST start with setBlock() otherwise it will crash.
     *
     * @param key   'Role'
     * @param value '1'
     */
    public void setEntry(String key, String value) {
        blocks[count].insertEntry(key, value);
    }

    public void processBlocks() {

        for (int c = 0; c < count + 1; c++) {
            int entries = blocks[c].getNumEntries();
            String title = blocks[c].getName();
            // Titles are added to configLayout in the order the blocks were set.
            configLayout.AddView(title, true );

        }

    }

    /**
     * Loops through all the blocks and constructs a listView for it and adds it to the adapter
     */
    public Adapter blocksToListViews() {

        SeparatedListAdapter separatedListAdapter = new SeparatedListAdapter(activity);

        for (int c = 0; c < count + 1; c++) {
            int entries = blocks[c].getNumEntries();
            String name = blocks[c].getName();

            // Block names map to INI types; only FC6000 and CK5050 blocks get a section, and other
            // types are left out of the adapter.
            INITYPES initype = (INITYPES.getINI(name));
            switch (initype) {
                case FC6000:
                    // The section adapter is fetched from configLayout by block index, which
                    // matches the order of the array initLayout passed in.
                    customAdapter adapter = blocks[c].getApapter(configLayout,c);
                    separatedListAdapter.addSection(activity.getString(R.string.FC6000), adapter);
                    break;

                case CK5050:
                    customAdapter ck5050adapter  = blocks[c].getApapter(configLayout,c);
                    separatedListAdapter.addSection("Bluetooth Audio (CK5050)", ck5050adapter);
                    break;
            }
        }

        ListView lv = new ListView(activity);
        is_Active = false;
        ArrayList<Object> details = new ArrayList<>();
        CustomConfigItem item = new CustomConfigItem(activity.getString(R.string.SETTING_SAVE), R.drawable.sound_selected);
        // The save row runs the callback from setCallback, wrapped in a ControllerCallBack, so
        // setCallback should be called before this method.
        ControllerCallBack controllerCallBack = new ControllerCallBack();
        controllerCallBack.setRunnable(callback);
        item.setCallBack(controllerCallBack);
        details.add(item);
        CustomIconAdapter adapter  = new CustomIconAdapter(activity,0,details);
        adapter.setResources(R.layout.navigationitem,R.id.menu_image,R.id.menu_name);
        separatedListAdapter.addSection(" Configure ",adapter);
        return separatedListAdapter;
    }

    public void initLayout(Activity activity ){
        configLayout = new configLayout(activity, blocks);
        this.activity = activity;
    }
    public ListView getListView(){

        return configLayout.getListView();
    }

    public void RenderLayout(){
        configLayout.render();
    }

    public boolean isDeviceActive() {
        return is_Active;
    }


    /**
     * Write changes to .ini
     */
    public void writeINI(){
        Logger.Log("CONFIGS","write ini..");


        try {
            // FileWriter without the append flag truncates, so each call replaces CONFIG.ini in
            // the app's files directory; if it cannot be opened nothing is written.
            fileWriter = new FileWriter(this.activity.getFilesDir()+"/"+INIFILENAME);
        } catch (IOException e) {
            Logger.Log("CONFIGS","write ini exception");
            e.printStackTrace();
            return;
        }
        printWriter  = new PrintWriter(fileWriter);

        for(int c=0;c<count+1;c++){
            int entries = blocks[c].getNumEntries();
            String title = blocks[c].getName();
            printWriter.print("[");
            printWriter.print(title);
            printWriter.print("]");
            printWriter.println();
            printWriter.flush();

            // For a block holding Role=1 this writes the [title] line and then the line "Role=1".
            for(int i =0; i<entries;i++){
                printWriter.print(blocks[c].getEntryName(i));
                printWriter.print("=");
                printWriter.print(blocks[c].getEntryVal(i));
                printWriter.println();
                printWriter.flush();
            }
        }
        printWriter.close();
        try {
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
