package evrator.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import evrator.android.app.database.DataBaseSource;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppHost;
import standin.MObridgeDevice;
import taldario.models.mObridgeModel;

/** Live CAN data on the meter and sport screens. */
@RunWith(RobolectricTestRunner.class)
public class MeterTest {

    private final AppHost host = new AppHost();
    private MObridgeDevice device;

    private graphicDisplay meterScreen() throws Exception {
        device = new MObridgeDevice("mObridge M2"); // 88 km/h, 2400 RPM, 30 l, 90 degC, 0.8 bar
        new DataBaseSource(host.app).save_to_database("fuel", "60");
        host.launch();
        ConnectTest.tapDevice(host);
        return host.waitFor(graphicDisplay.class, 8000);
    }

    /** The app's reader thread outlives the test: a connection left open would feed the next test's gauges. */
    @After
    public void disconnect() {
        ((mObridgeModel) host.app).getFTDIComm().kill();
    }

    @Test
    public void gaugesTakeTheDeviceValuesFollowChangesAndBackDisconnects() throws Exception {
        graphicDisplay meter = meterScreen();
        awaitValue(host, 88, R.id.speedometer, "value");
        awaitValue(host, 2400, R.id.rpmMeter, "value");
        awaitValue(host, 4, R.id.fuelMeter, "value"); // 30 l of 60 l on the 0..8 scale
        device.send(0x0030, new byte[]{1}); // a command the app has no entry for
        device.send(0x0702, new byte[0]); // a version frame without its callback byte
        device.speed = 120;
        device.rpm = 3100;
        device.fuel = 45;
        awaitValue(host, 120, R.id.speedometer, "value");
        awaitValue(host, 3100, R.id.rpmMeter, "value");
        awaitValue(host, 6, R.id.fuelMeter, "value");
        meter.onBackPressed();
        host.run(100);
        assertFalse(((mObridgeModel) host.app).getFTDIComm().getStatus());
        assertFalse(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MObridgeDevice.MAC)
                .createRfcommSocketToServiceRecord(MObridgeDevice.SPP).isConnected());
        assertFalse(host.top() instanceof graphicDisplay);
    }

    @Test
    public void horizontalSwipeShowsTheDigitalClusterAndSwipesBack() throws Exception {
        meterScreen();
        swipe(400, 300, 100, 300);
        awaitValue(host, 88, R.id.digitalClusterWidget1, "_VAL");
        awaitValue(host, 2400, R.id.digitalClusterWidget1, "_RPM");
        awaitValue(host, 88 * 330 / 165f, R.id.digitalClusterWidget1, "speedAnimator.target"); // arc: 330 degrees for 165 km/h
        awaitValue(host, 2400 * 60 / 8000f, R.id.digitalClusterWidget1, "RPManimator.target"); // 60 degrees for 8000 RPM
        swipe(100, 300, 400, 300);
        awaitValue(host, 88, R.id.speedometer, "value");
        awaitValue(host, 2400, R.id.rpmMeter, "value");
        awaitValue(host, 4, R.id.fuelMeter, "value");
    }

    @Test
    public void landscapeFragmentsShowTheValuesAndAVerticalSwipeSwapsOne() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        graphicDisplay meter = meterScreen();
        awaitValue(host, 88, R.id.digitalSpeedWidget1, "_VAL");
        awaitValue(host, 2400, R.id.digitalRPMWidget1, "_VAL");
        awaitValue(host, 30, R.id.digitalFuelwidget1, "_VAL");
        View frame3 = meter.findViewById(R.id.frame3);
        float x = frame3.getLeft() + frame3.getWidth() / 2f;
        swipe(x, 250, x, 50);
        awaitValue(host, 4, R.id.fuel1, "value");
        swipe(x, 50, x, 250);
        awaitValue(host, 30, R.id.digitalFuelwidget1, "_VAL");
    }

    @Test
    public void sportScreenShowsBoostAndWaterTemperature() throws Exception {
        graphicDisplay meter = meterScreen();
        device.boostBar = 1.2f;
        meter.startActivity(new Intent(meter, SportGuage.class));
        host.waitFor(SportGuage.class, 2000);
        host.waitForText(String.format("%.1f psi", Math.round(1.2f * 50) * 20 / 1000.0f * 14.50377f), 3000);
        host.waitForText("90 °C", 3000);
        awaitValue(host, 88, R.id.digitalSpeedWidget1, "_VAL");
        awaitValue(host, 2400, R.id.digitalRPMWidget1, "_VAL");
        awaitValue(host, 2400 * 290 / 240f, R.id.digitalRPMWidget1, "SpeedTarget"); // each widget's arc has its own target
        assertEquals(88 * 290 / 240f, value(host, R.id.digitalSpeedWidget1, "SpeedTarget"), 0.001f);
    }

    private void swipe(float x0, float y0, float x1, float y1) {
        View root = host.top().findViewById(R.id.rootlayout);
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x1, y1, 0));
        host.run(100);
    }

    /** Runs the app until the view's private field holds the value (at most 3 s). */
    static void awaitValue(AppHost host, float expected, int id, String path) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        while (!(Math.abs(value(host, id, path) - expected) <= 0.001f) && System.currentTimeMillis() < end) host.run(20);
        assertEquals(path, expected, value(host, id, path), 0.001f);
    }

    /** A private field of the view (a path such as "speedAnimator.target" walks into its objects). */
    private static float value(AppHost host, int id, String path) throws Exception {
        Object o = host.top().findViewById(id);
        for (String name : path.split("\\.")) {
            if (o == null) return Float.NaN;
            Class<?> c = o.getClass();
            while (Arrays.stream(c.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) c = c.getSuperclass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            o = f.get(o);
        }
        return ((Number) o).floatValue();
    }
}
