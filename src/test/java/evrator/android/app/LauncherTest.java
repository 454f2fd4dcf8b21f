package evrator.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppHost;
import standin.MObridgeDevice;

/** The launcher lists the paired devices whose names are valid. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void listsOnlyValidPairedDevices() throws Exception {
        new MObridgeDevice("mObridge M2", "Car audio headset");
        AppHost host = new AppHost();
        host.launch();
        host.waitForText("Paired devices | mObridge M2", 2000);
        assertFalse(host.screen().contains("Car audio headset"));
    }

    @Test
    public void showsNoDeviceFoundWhenNoValidDeviceIsPaired() throws Exception {
        new MObridgeDevice("Car audio headset");
        AppHost host = new AppHost();
        host.launch();
        host.waitForText("Paired devices | No device found", 2000);
        assertFalse(host.screen().contains("Car audio headset"));
    }

    @Test
    public void declinedBluetoothRequestClosesTheLauncher() throws Exception {
        AppHost host = new AppHost();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Thread main = Thread.currentThread();
        Thread watchdog = new Thread(() -> { // ends a launcher that waits for Bluetooth on the main thread
            try {
                Thread.sleep(10000);
                main.stop();
            } catch (InterruptedException launched) {
            }
        });
        watchdog.start();
        Activity launcher = host.launch();
        watchdog.interrupt();
        Intent request = host.external.get(0);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(launcher).receiveResult(request, Activity.RESULT_CANCELED, null);
        host.step();
        assertTrue(launcher.isFinishing());
    }
}
