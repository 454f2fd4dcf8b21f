/*
 * Shows live speed, RPM and fuel readings from controller broadcasts on analog meter views, a
 * digital cluster widget or swappable fragments, and lets swipes switch between these views.
 * onCreate builds the product-specific layout, wires the navigation drawer, registers eventHandler
 * and loads the stored fuel capacity. Each CAN event goes to setSpeed, setRPM or setFuel, which
 * post to the meter views' own handlers and pass truncated values to the fragment in the matching
 * frame. onTouch classifies touches on the root layout and hands them to handleMotionEvent, which
 * swaps whole layouts in portrait and toggles one frame between digital and gauge fragments in
 * landscape. Bluetooth disconnect or off events, a lost FTDI link on resume and back presses all
 * finish the activity.
 */
package evrator.android.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import evrator.AppConfigs;
import evrator.Logger;
import evrator.android.app.activity.mObridgeFragmentActivity;
import evrator.android.app.controller.Controller;
import evrator.android.app.controller.ControllerObj;
import evrator.android.app.controller.EVENT;
import evrator.android.app.controller.connectionManager;
import evrator.android.app.database.DataBaseSource;
import evrator.android.app.gauges.CANGraphicsFragment;
import evrator.android.app.gauges.DigitalFuelFragment;
import evrator.android.app.gauges.DigitalRPMFragment;
import evrator.android.app.gauges.DigitalSpeedFragment;
import evrator.android.app.gauges.GaugeFuelFragment;
import evrator.android.app.gauges.GaugeSpeedFragment;
import evrator.android.app.gauges.GuageRPMFragment;
import evrator.android.app.gauges.widgets.DigitalClusterWidget;
import evrator.android.app.navigationdraw.navigationDrawFactory;
import evrator.android.app.view.ActivityLayout;
import evrator.android.app.view.enums.Screens;

import taldario.models.mObridgeModel;

public class graphicDisplay extends mObridgeFragmentActivity implements View.OnTouchListener {

    /**
     * Minimum swipe length in pixels; onCreate sets it to 150, and onTouch ignores shorter
     * horizontal or vertical swipes.
     */
    private int MIN_DISTANCE;

    /**
     * Only set once showDigitalCluster has run, so speed and RPM updates skip it until the user
     * swipes to the cluster layout.
     */
    private DigitalClusterWidget digitalCluster;
    private Activity ac;
    /**
     * Set to true only after onCreate has passed the product check and begun building the view;
     * isActive reports it.
     */
    private boolean active = false;
    private navigationDrawFactory drawF;

    public boolean running = false;

    /**
     * Fuel capacity read from the database on create, pause and resume; setFuel uses 60 in its
     * place while this is 0.
     */
    private int capacity = 0;

    private float lastY;

    private Handler rpmhandler;
    private Handler rpmHandler;
    private mObridgeModel model;

    /**
     * INPUT FROM IMAGE BUTTONS
     */
    private ImageButton settings;
    private ImageButton help;
    private ImageButton zmodemUpdate;
    private ImageButton home;
    private ImageButton shop;
    private ImageButton setup;

    /**
     * GRAPHIC DISPLAY ITEMS
     */
    private draw meter1;
    private RPM meter2;
    private fuel meter3;

    private Fragment speed;
    private Fragment rpm;
    private Fragment fuel;

    private Fragment a_speed;
    private Fragment a_rpm;
    private Fragment a_fuel;
    private ImageView AppIcon;

    /**
     * Created in initializeView, so getHandler returns null until the view has been initialized.
     */
    public Handler graphicDisplayHandler;
    private Handler demoHandler;
    private FragmentManager fm;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    private ActivityLayout activityLayout;
    private Context context;

    private int count = 9000;
    private float speed_ = 0;
    private int f_ = 100;
    private SQLiteDatabase db;
    private Handler handler;

    /**
     * Needs the application's products first; without them it asks the connection manager to
     * reconnect and closes this screen before any layout is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        rpmhandler = new Handler();
        model = (mObridgeModel) getApplication();
        if(model.getProducts() == null){
            connectionManager cmgr = connectionManager.getInstance();
            if(cmgr != null){
                cmgr.reconnect_activity();
            }
            finish();
            return;
        }
        
        // The steps run in this order: the content view must be set before
        // HandleConfigurationChanges looks up the root layout, and fm must be assigned first
        // because the landscape branch commits fragments through it.
        try{
            activityLayout = new ActivityLayout(model.getProducts().getProduct());
            activityLayout.setActivity(this, Screens.GRAPHICS);
            setContentView(activityLayout.getLayoutId());
            fm = this.getSupportFragmentManager();
            HandleConfigurationChanges();
            ViewConfiguration.get(this);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int displayWidth = displayMetrics.widthPixels;
            MIN_DISTANCE = 150;
            // Registers this activity with the application model, and eventHandler with the
            // controller, before any view is initialized.
            model.insertActivity(this);
            Controller.registerAppReceiver(this, eventHandler, "CONTROLLER");
            ac = this;
            context = this;
            active = true;
            running = true;
            // initializeView looks up meters and buttons in the content view, so it must follow
            // setContentView.
            initializeView();
            capacity = read_from_DataBase();
        }
        catch(Exception ex){
        	// Any failure during setup closes the activity rather than leaving a half-built
        	// screen.
        	ex.printStackTrace();
        	this.finish();
        }
    }

    /**
     * The help screen and the non-drawer settings path start with request code 0; only that code
     * gets the extra log line.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.Log("CLOSE", " GD on activity result");
        if (requestCode == 0) {
            Logger.Log("CLOSE", "GD RESULT CANCELLED");
        }
    }

    /**
     * Returns true whether or not the drawer toggle handled the item, so every menu item is
     * consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        Logger.Log("NAV", "CB");
        if(mDrawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        else{
            return true;
        }
    }


    public Handler getHandler() {
        return graphicDisplayHandler;
    }

    /**
     * Finishes through the reference stored in onCreate, so this must not be called before
     * onCreate has set it.
     */
    public void kill() {
        ac.finish();
    }


    @Override
    public void onDestroy(){
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as happens when onCreate finished early, so the error is caught and logged.
        try {
            this.unregisterReceiver(eventHandler);
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        capacity = read_from_DataBase();
    }

    /**
     * Reloads the capacity in case it was changed on another screen, then closes this activity if
     * the FTDI link no longer reports a live status.
     */
    @Override
    public void onResume() {
        capacity = read_from_DataBase();
        /**
         * make sure that we are still connected to bt....
         */

        if (!model.getFTDIComm().getStatus()) {
            finish();
        }
        super.onResume();
    }


    /**
     * Stops the FTDI connection before closing, and does not call the superclass, so the default
     * back handling never runs.
     */
    @Override
    public void onBackPressed() {
        model.getFTDIComm().kill();
        finish();
    }


    public boolean isActive() {
        return active;
    }

    /**
     * EVENT HANDLER FOR MODEL UPDATES
     */
    private BroadcastReceiver eventHandler = new BroadcastReceiver() {

        // Reads the ControllerObj payload from "DATA" and the event type from "EVT"; each CAN
        // event forwards its float value, and event types without a case are ignored.
        public void onReceive(Context context, Intent intent) {
            ControllerObj cobj = intent.getParcelableExtra("DATA");

            EVENT evt = (EVENT) intent.getSerializableExtra("EVT");

            switch (evt) {

                case CAN_FUEL:

                    Logger.Log("FUEL", "FUEL NOTIF  " + cobj.getVparam());
                    setFuel(cobj.getVparam());

                    break;
                case CAN_RPM:
                    Logger.Log("CONFIG", "RPM NOTIF  " + cobj.getVparam());

                    setRPM(cobj.getVparam());

                    break;
                case CAN_SPEED:
                    Logger.Log("CONFIG", "SPEED NOTIF  " + cobj.getVparam());

                    setSpeed(cobj.getVparam());

                    break;
                // Both Bluetooth events close the screen, since no further readings can arrive.
                case BT_DISCONNECT:
                    /**
                     * shutdown current activity
                     */
                    graphicDisplay.this.finish();
                    break;
                case BT_OFF:
                    Logger.Log("CLOSE", "GD BT OFF CB");
                    graphicDisplay.this.finish();
                    break;
            }
        }
    };

    public Context getContext() {
        return context;
    }


    /**
     * Looks up the meter views and buttons in the current content view and attaches help and
     * settings callbacks; it is called again after the analog layout is restored.
     */
    @SuppressLint("NewApi")
	private void initializeView() {
        meter1 = (draw) findViewById(R.id.speedometer);
        meter2 = (RPM) findViewById(R.id.rpmMeter);
        meter3 = (fuel) findViewById(R.id.fuelMeter);
        settings = (ImageButton) findViewById(R.id.f_settings);
        help = (ImageButton) findViewById(R.id.f_help);
        graphicDisplayHandler = new Handler();
        /**
         * initialize on click callbacks
         */
       

        activityLayout.setButonCallBack(help, new View.OnClickListener() {
            @Override
            public void onClick(View unused) {
                Intent helpActivity = new Intent(getApplicationContext(), model.getProducts().getApplicationHelpClass());
                startActivityForResult(helpActivity, 0);
            }
        });

        // When AppConfigs.NAV_DRAW_BUTTON is set, settings opens the left drawer instead; if
        // opening the drawer throws, the settings activity starts with request code 1.
        activityLayout.setButonCallBack(settings, new View.OnClickListener() {
            @Override
            public void onClick(View unused) {
                Intent settingsActivity = new Intent(getApplicationContext(), model.getProducts().getApplicationSettingsClass());
                if(AppConfigs.NAV_DRAW_BUTTON){
                    try{
                        mDrawerLayout.openDrawer(findViewById(R.id.left_drawer));
                    }
                    catch(Exception ex){
                        startActivityForResult(settingsActivity, 1);
                    }
                }
                else{
                    startActivityForResult(settingsActivity, 0);
                }
            }
        });
        
    }

    /**
     * Reads the "fuel" entry as an INT; the cast and unboxing require a non-null Integer.
     */
    private int read_from_DataBase() {
        return (Integer) new DataBaseSource(this.getApplicationContext()).read_from_database("fuel", DataBaseSource.INT);
    }

    /**
     * Picks the drawer setup from the root view's tag, fills the frames in landscape, and sets
     * this activity as the root's touch listener, so it must run after every setContentView.
     */
    private void HandleConfigurationChanges() {
        View root = findViewById(R.id.rootlayout);
        String tag = (String) root.getTag();
        Logger.Log("CONFIGS", "handling config changes ");
        // For the "large" tag only the navigation drawer is built; mDrawerLayout, the app icon
        // listener and mDrawerToggle are set up only in the other branch.
        if (tag.equals("large")) {
            Logger.Log("CONFIGS", "running large screen configs");
    
            drawF = new navigationDrawFactory(model.getProducts(), this);
            drawF.finalizeNavigationDraw(R.id.left_drawer);
        } else {
            Logger.Log("CONFIGS", "running small screen configs");
            
            // The drawer resource must be set before finalizeNavigationDraw for the sliding drawer
            // layout.
            drawF = new navigationDrawFactory(model.getProducts(), this);
            drawF.setDrawerResource(R.id.drawer_layout);
            drawF.finalizeNavigationDraw(R.id.left_drawer);
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.left_drawer);
            AppIcon = (ImageView) findViewById(R.id.imageView1);
            if (AppIcon != null) {
                AppIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDrawerLayout != null) {
                            mDrawerLayout.openDrawer(findViewById(R.id.left_drawer));
                        }
                    }
                });
            }

            // The toggle only adds logging to the opened and closed callbacks.
            mDrawerToggle = new ActionBarDrawerToggle(this,
                    mDrawerLayout, R.drawable.icon, R.string.app_name, R.string.app_name) {
                public void onDrawerClosed(View view) {
                    Logger.Log("NAV", "Closed");
                    super.onDrawerClosed(view);
                }
                public void onDrawerOpened(View drawerView) {
                    Logger.Log("NAV", "Opened");
                    super.onDrawerOpened(drawerView);
                }
            };
            
        }

        // In landscape the drawer is opened, both digital and gauge fragments are created, and the
        // digital ones are placed in frames 1 to 3, each in its own transaction.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mDrawerLayout != null) {
                mDrawerLayout.openDrawer(findViewById(R.id.left_drawer));
            }
            speed = new DigitalSpeedFragment();
            rpm = new DigitalRPMFragment();
            fuel = new DigitalFuelFragment();

            a_speed = new GaugeSpeedFragment();
            a_rpm = new GuageRPMFragment();
            a_fuel = new GaugeFuelFragment();
            fm.beginTransaction().replace(R.id.frame1, speed, "D_SPEED").commit();
            fm.beginTransaction().replace(R.id.frame2, rpm, "D_RPM").commit();
            fm.beginTransaction().replace(R.id.frame3, fuel, "D_FUEL").commit();
        }
        // Every swipe starts from this listener; handleMotionEvent calls this method again after
        // replacing the content view so the new root gets it too.
        root.setOnTouchListener(this);

    }

    /**
     * Sends the speed to three places: the analog meter via its own handler, the digital cluster
     * if shown, and the fragment in frame1 as a truncated int (for example 57.9 becomes 57).
     */
    private void setSpeed(final float value) {
        /**
         * we can use the speed value to setup our speedometer
         */
        try {

            if (meter1 != null) {
                // View.getHandler returns null while the view is not attached to a window, in
                // which case the meter update is skipped.
                handler = meter1.getHandler();
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            meter1.setSpeed(value);
                        }
                    });
                }
            }
            if(digitalCluster != null){
                digitalCluster.SetSpeed((int) value);
            }
            // The cast fails if frame1 holds a fragment that is not a CANGraphicsFragment; the
            // catch below logs that like any other error.
            CANGraphicsFragment gf = (CANGraphicsFragment) getSupportFragmentManager().findFragmentById(R.id.frame1);

            if (gf != null) {
                gf.DataCallback((int) value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like setSpeed, using meter2, the cluster's RPM and the fragment in frame2.
     */
    private void setRPM(final float value) {
        try {
            if (meter2 != null) {
                handler = meter2.getHandler();
                if (handler != null) {
                    /**
                     * thread safe handler call
                     */
                    handler.post(new Runnable() {
                        public void run() {
                            meter2.setSpeed(value);
                        }
                    });
                }
            }
            if(digitalCluster != null){
                digitalCluster.SetRPM((int) value);
            }
            CANGraphicsFragment gf = (CANGraphicsFragment) getSupportFragmentManager().findFragmentById(R.id.frame2);

            if (gf != null) {
                gf.DataCallback((int) value);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	Logger.Log("RPM", "EXCEPTION");
        }
    }

    /**
     * Scales the reading by 8 divided by the capacity for the analog meter but passes the raw
     * reading, truncated, to frame3; for example capacity 40 and reading 20 give 8/40*20 = 4, and
     * a reading equal to the capacity gives 8.
     */
    private void setFuel(final float _value) {
        try {
            if (meter3 != null) {
                /**
                 * --conversion metrics
                 */
                handler = meter3.getHandler();
                // Computed once before posting so the Runnable sees the capacity in effect at the
                // time of the call.
                final float fuel_conv;
                if (capacity != 0) {
                    fuel_conv = (8f) / (capacity);
                } else {
                    fuel_conv = (8f) / (60);
                }
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            meter3.setSpeed(fuel_conv * _value);
                        }
                    });
                }
            }
            CANGraphicsFragment gf = (CANGraphicsFragment) getSupportFragmentManager().findFragmentById(R.id.frame3);

            if (gf != null) {
                Logger.Log("AUTH", "cb");
                gf.DataCallback((int) _value);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    private float downX, downY, upX, upY;
    private float origX, origY;

    /**
     * Returns true on down so Android keeps sending the rest of the gesture here; the up event
     * decides whether a swipe happened.
     */
    public boolean onTouch(View v, MotionEvent event) {
        Logger.Log("FLIP", "Motion");
        int touchX = Math.round(event.getX());
        int numberOfChildren = ((ViewGroup) v).getChildCount();
        View Child = null;
        // ends at numberOfChildren when no child lies under the touch
        int selected;
        // Finds the first child whose left and right edges strictly contain the touch x; if none
        // does, selected ends at numberOfChildren and matches no fragment frame.
        for (selected = 0; selected < numberOfChildren; ++selected) {
            Child = ((ViewGroup) v).getChildAt(selected);
            if (touchX > Child.getLeft() && touchX < Child.getRight()) {
                break;
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                lastY = event.getY();
                origX = event.getX();
                origY = event.getY();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Deltas are down minus up, so a finger moving right or down gives negative
                // values; for example down at x 400 and up at x 200 gives deltaX 200, a
                // LEFT_TO_RIGHT swipe since 200 exceeds 150.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // horizontal swipe detection
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    // swipe length in pixels
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        // left or right
                        if (deltaX < 0) {
                            Logger.Log("FLIP", "right swipe : " + v.toString());
                            // Horizontal swipes pass 10 as the child, which matches no landscape
                            // case, so only the portrait layout swap applies.
                            handleMotionEvent(10, MOTION.RIGHT_TO_LEFT);
                            return true;
                        }
                        if (deltaX > 0) {
                            Logger.Log("FLIP", "left swipe" + v.toString());
                            handleMotionEvent(10, MOTION.LEFT_TO_RIGHT);
                            return true;
                        }

                    } else {
                        // Swipes no longer than MIN_DISTANCE are not consumed; a delta of exactly
                        // 150 is still too short.
                        Logger.Log("FLIP", "Horizontal Swipe was only " + Math.abs(deltaX) + " long, need at least "
                                + MIN_DISTANCE);
                        return false; // We don't consume the event
                    }
                }
                // vertical swipe detection
                else {
                    // swipe length in pixels
                    if (Math.abs(deltaY) > MIN_DISTANCE) {
                        // top or down
                        if (deltaY < 0) {
                            Logger.Log("FLIP", "down swipe : " + v.toString());
                            // Vertical swipes pass the touched child index, so in landscape the
                            // fragment under the finger is toggled.
                            handleMotionEvent(selected, MOTION.UP_TO_DOWN);
                            return true;
                        }
                        if (deltaY > 0) {
                            Logger.Log("FLIP", "up swipe : " + v.toString());
                            handleMotionEvent(selected, MOTION.DOWN_TO_UP);
                            return true;
                        }
                    } else {
                        Logger.Log("FLIP", "Vertical Swipe was only " + Math.abs(deltaY) + " long, need at least "
                                + MIN_DISTANCE);
                        return false; // We don't consume the event
                    }
                }
                return true;
            }

            // Child is non-null whenever the root has at least one child, even if no child lies
            // under the touch.
            case MotionEvent.ACTION_MOVE: {
                if (Child != null) {
                    lastY = event.getY();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the whole content view, so the analog meters' later updates are skipped when their
     * views are detached; only speed and RPM reach the cluster.
     */
    private void showDigitalCluster(){
        setContentView(R.layout.digital_cluster);
        digitalCluster = (DigitalClusterWidget) findViewById(R.id.digitalClusterWidget1);
    }

    /**
     * Chooses the slide animation or portrait layout swap from the motion type, then in landscape
     * toggles the fragment in the frame at index child.
     */
    private void handleMotionEvent(int child, MOTION type) {
        FragmentTransaction ft = fm.beginTransaction();
        switch (type) {
            case DOWN_TO_UP:

                ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top);
                Logger.Log("FLIP", "D to U");
                break;
            case UP_TO_DOWN:
                Logger.Log("FLIP", "U to D");
                ft.setCustomAnimations(R.anim.in_from_top, R.anim.out_to_bottom);
                break;
            case LEFT_TO_RIGHT:
                // HandleConfigurationChanges is rerun after the new content view so the drawer and
                // touch listener attach to the new root.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    showDigitalCluster();
                    HandleConfigurationChanges();
                }
                break;
            case RIGHT_TO_LEFT:
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    Logger.Log("FLIP","setting analog");
                    // Restores the product layout, then reruns the drawer setup and initializeView
                    // so meter1 to meter3 and the buttons point at the new views.
                    setContentView(activityLayout.getLayoutId());
                    setContentView(activityLayout.getLayoutId());
                    HandleConfigurationChanges();
                    initializeView();
                }
                    
                break;
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Index 0, 1 and 2 map to frame1, frame2 and frame3; any other index leaves the
            // transaction uncommitted.
            switch (child) {
                case 0:
                    // The frame is toggled by its current type: a digital fragment is replaced by
                    // a new gauge one, anything else by a new digital one, using the animation set
                    // above.
                    if (fm.findFragmentById(R.id.frame1) instanceof DigitalSpeedFragment) {
                        a_speed = new GaugeSpeedFragment();
                        ft.replace(R.id.frame1, a_speed, "A_SPEED").commit();
                    } else {
                        speed = new DigitalSpeedFragment();
                        ft.replace(R.id.frame1, speed, "D_SPEED").commit();
                    }
                    break;
                case 1:
                    if (fm.findFragmentById(R.id.frame2) instanceof DigitalRPMFragment) {

                        a_rpm = new GuageRPMFragment();
                        ft.replace(R.id.frame2, a_rpm, "A_RPM").commit();

                    } else {
                        rpm = new DigitalRPMFragment();
                        ft.replace(R.id.frame2, rpm, "D_RPM").commit();
                    }
                    break;
                case 2:
                    if (fm.findFragmentById(R.id.frame3) instanceof DigitalFuelFragment) {
                        a_fuel = new GaugeFuelFragment();
                        ft.replace(R.id.frame3, a_fuel, "A_FUEL").commit();

                    } else {
                        ft.replace(R.id.frame3, new DigitalFuelFragment(), "D_FUEL").commit();
                    }

                    break;
            }
        }
    }

    private enum MOTION {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT, UP_TO_DOWN, DOWN_TO_UP
    }
}
