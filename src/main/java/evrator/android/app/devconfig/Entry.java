package evrator.android.app.devconfig;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import evrator.android.app.database.DataBaseSource;
import evrator.android.app.database.DataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents one configuration setting, a name with a string value, and wires Android input
 * widgets to it. In DEV_CONFIG mode, built from a name and value, widget changes only update the
 * in-memory value that Device writes to the INI file. In APP_CONFIG mode, built from a name and an
 * Activity, text and checkbox changes are saved straight to the app database through
 * DataBaseSource under the fuel and notification keys. Seek bar and spinner changes update the
 * in-memory value in either mode.
 */
public class Entry  {
    private String NAME;
    private String Val;
    private String TYPE;
    private SQLiteDatabase database;
    private int max,min;
    private String unit = null;   // suffix shown after the seek bar value
    private Spinner spinner;
    private TextView view;
    private EditText feild;
    private CheckBox checkbox;
    private TextView seek_progress;
    private NumberPicker npicker;

    private enum Mode{DEV_CONFIG, APP_CONFIG}
    private Mode mode;

    /**
     * Created only by the DEV_CONFIG constructor, so getTextWatcher returns null for APP_CONFIG
     * entries.
     */
    TextWatcher   textWatcher;

    private static DataHelper helper;

    public Entry(String NAME, String Value){
        this.NAME = NAME;
        mode = Mode.DEV_CONFIG;
        this.Val = Value;


        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit replaces the value with the whole current text.
                Val = s.toString();
            }
        };

    }
    private Activity context;

    public Entry(String NAME, Activity context){
        this.NAME = NAME;
        mode = Mode.APP_CONFIG;

        this.context = context;


    }

    public void setUnit(String x){
        unit = x;
    }
    public String getUnit(){
        return unit;
    }

    /**
     * APP_CONFIG entries leave this null unless a seek bar or spinner changes it.
     */
    public String getValue(){return Val;}
    public void setMin(int min){
        this.min = min;
    }
    public void setMax(int max){
        this.max = max;
    }
    public int getMax(){
        return max;
    }
    public int getMin(){
        return min;
    }


    /**
     * Must run before prepareSpinner or the spinner and checkbox getters are used, since it
     * creates those widgets and stores the context the spinner adapter needs.
     */
    public void setFeild(Activity context){
        feild = new EditText(context);
        spinner = new Spinner(context);
        checkbox = new CheckBox(context);
        this.context = context;


    }

    public EditText getFeild(){
        return feild;
    }
    public TextView getView(){
        return view;
    }


    public String getName(){return NAME;}

    public void prepareSpinner(int min, int max){
        List<String> list = new ArrayList<String>();

        // Both bounds are included, so (1, 3) offers "1", "2" and "3".
        for (int c=min;c<=max;c++){
            list.add(Integer.toString(c));
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item,list);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());


    }
    public void setOnChangedListener(EditText feild) {

       switch (mode){

           case DEV_CONFIG:
               feild.addTextChangedListener(this.textWatcher);
               break;

           case APP_CONFIG:

               feild.addTextChangedListener(new TextWatcher() {
                   @Override
                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                   }

                   @Override
                   public void onTextChanged(CharSequence s, int start, int before, int count) {

                   }

                   @Override
                   public void afterTextChanged(Editable s) {
                        // Every text change is written at once, so typing 45 saves "4" and then
                        // "45" under the fuel key.
                        save_to_DataBase(s.toString(),DataBaseSource.KEY_FUEL_CAPACITY);
                   }
               });
       }


    }
    public void setSeekListener(SeekBar seekBar, final TextView view) {


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int process;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress starts at zero, so the value is offset by min: with min 10 and progress
                // 5 it becomes "15", shown with the unit after it when one is set.
                process = progress+min;
                Val = Integer.toString(process);
                if( unit !=null)
                view.setText(Val +" "+unit);
                else view.setText(Val);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }
    public TextWatcher getTextWatcher(){ return textWatcher; }

    public void setOnclickListenerForCheckBox(final CheckBox checkBox) {

        switch (mode){

            case DEV_CONFIG:

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checked state is kept as "T" or "F", the same strings the APP_CONFIG
                        // branch saves to the database.
                        if(checkBox.isChecked()){
                            Val = "T";
                        }else{
                            Val = "F";
                        }
                    }
                });
                break;

            case APP_CONFIG:

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                        String val = "F";
                        if(checkBox.isChecked()){
                            val = "T";
                        }

                        save_to_DataBase(val, DataBaseSource.KEY_NOTIFICATIONS);
                    }
                });
        }



    }

    public CheckBox getCheckBox(){
        return checkbox;
    }

    private   class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The spinner holds the number strings from prepareSpinner, so the selected text
            // becomes the value unchanged.
            Val = parent.getItemAtPosition(pos).toString();

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public void save_to_DataBase(String value,String key){
        // Opens a new DataBaseSource for each save; context must already be set by the Activity
        // constructor or setFeild.
        new DataBaseSource(context.getApplicationContext()).save_to_database(key,value);
    }




}
