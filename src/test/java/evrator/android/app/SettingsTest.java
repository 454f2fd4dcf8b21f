package evrator.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import evrator.android.app.database.DataBaseSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppHost;
import standin.MObridgeDevice;
import taldario.models.mObridgeModel;

/** The Settings and Help screens and the navigation drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final AppHost host = new AppHost();

    private <T extends Activity> T mainScreen(int productId, Class<T> cls) throws Exception {
        MObridgeDevice device = new MObridgeDevice("mObridge M2"); // 30 l of fuel
        device.productId = productId;
        host.launch();
        ConnectTest.tapDevice(host);
        return host.waitFor(cls, 8000);
    }

    /** The app's reader thread outlives the test: a connection left open would feed the next test. */
    @After
    public void disconnect() {
        ((mObridgeModel) host.app).getFTDIComm().kill();
    }

    @Test
    public void settingsShowAndStoreFuelCapacityAndNotificationsWhichTheFuelGaugeUses() throws Exception {
        DataBaseSource db = new DataBaseSource(host.app);
        db.save_to_database("fuel", "40");
        db.save_to_database("notif", "F");
        mainScreen(0x23, graphicDisplay.class);
        awaitFuel(6); // 30 l of 40 l on the 0..8 scale
        host.tapMenu("Settings");
        host.waitFor(Settings.class, 2000);
        EditText capacity = host.view(EditText.class, "40");
        CheckBox notifications = host.view(CheckBox.class, null);
        assertFalse(notifications.isChecked());
        capacity.getText().replace(0, 2, "55"); // typed over the selected text
        assertEquals("55", capacity.getText().toString());
        capacity.setText("sixty");
        assertEquals("", capacity.getText().toString()); // a number field
        capacity.setText("60");
        notifications.performClick();
        assertEquals("60", db.read_from_database("fuel", DataBaseSource.STRING));
        assertEquals("T", db.read_from_database("notif", DataBaseSource.STRING));
        host.top().onBackPressed();
        host.waitFor(graphicDisplay.class, 2000);
        awaitFuel(4);
        host.tapMenu("Settings");
        host.waitFor(Settings.class, 2000);
        assertNotNull(host.view(EditText.class, "60"));
        assertTrue(host.view(CheckBox.class, null).isChecked());
    }

    @Test
    public void drawerOfACanProductShowsProductAndVersionAndOpensEachScreen() throws Exception {
        RuntimeEnvironment.setQualifiers("h1500dp"); // a screen tall enough for the whole menu
        graphicDisplay meter = mainScreen(0x23, graphicDisplay.class);
        assertEquals(Arrays.asList("M2.Connect VW", "1.2.3", "Flash", "Configs", "Meter", "Sport", "Settings", "Help", "Shop"), drawer());
        host.tapMenu("Meter"); // the current screen's item does nothing
        host.run(200);
        assertSame(meter, host.top());
        host.tapMenu("Help");
        TextView version = host.waitFor(Help.class, 2000).findViewById(R.id.vers);
        assertEquals("1.0", version.getText().toString().trim());
        host.top().finish();
        for (Class<? extends Activity> screen : Arrays.asList(SportGuage.class, Settings.class, Flash.class, Configs.class)) {
            host.waitFor(graphicDisplay.class, 2000);
            host.tapMenu(screen == SportGuage.class ? "Sport" : screen.getSimpleName());
            host.waitFor(screen, 2000).finish();
        }
        host.waitFor(graphicDisplay.class, 2000);
        host.tapMenu("Shop");
        Intent shop = host.external.get(0);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("http://shop.example/", shop.getDataString());
    }

    @Test
    public void drawerOfAMostProductHasNoGaugeScreens() throws Exception {
        Flash flash = mainScreen(0x30, Flash.class);
        assertEquals(Arrays.asList("M2.Connect MOST", "1.2.3", "Flash", "Configs", "Settings", "Help", "Shop"), drawer());
        host.tapMenu("Flash");
        host.run(200);
        assertSame(flash, host.top());
    }

    /** The texts of the drawer's rows: header, then menu items. */
    private List<String> drawer() {
        ListView menu = host.top().findViewById(R.id.left_drawer);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            for (int id : new int[]{R.id.device_profile, R.id.software_version, R.id.menu_name}) {
                TextView t = menu.getChildAt(i).findViewById(id);
                if (t != null) texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    /** Runs the app until the meter screen's fuel gauge shows the value (at most 3 s). */
    private void awaitFuel(float expected) throws Exception {
        Field value = draw.class.getDeclaredField("value");
        value.setAccessible(true);
        View gauge = host.top().findViewById(R.id.fuelMeter);
        long end = System.currentTimeMillis() + 3000;
        while (Math.abs(value.getFloat(gauge) - expected) > 0.001f && System.currentTimeMillis() < end) host.run(20);
        assertEquals(expected, value.getFloat(gauge), 0.001f);
    }
}
