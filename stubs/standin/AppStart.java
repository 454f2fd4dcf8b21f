package standin;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): the app host loop launches the launcher with the device
 * stand-in paired beside another Bluetooth device, shows the device list, taps the
 * mObridge and runs the app for start.ms milliseconds (10 s by default).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MObridgeDevice device = new MObridgeDevice("mObridge M2", "Car audio headset");
        AppHost host = new AppHost();
        Activity launcher = host.launch();
        host.run(500);
        ListView list = launcher.findViewById(evrator.android.app.R.id.paired_devices);
        list.performItemClick(null, 1, 1);
        host.run(Long.getLong("start.ms", 10000));
    }
}
