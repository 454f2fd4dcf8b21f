package evrator.android.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppHost;
import standin.MObridgeDevice;

/** Job 1: the launcher lists the paired devices whose names are valid. */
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
}
