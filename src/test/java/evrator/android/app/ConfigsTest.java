package evrator.android.app;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppHost;
import standin.MObridgeDevice;

/** Job 7: the device's CONFIG.ini comes over ZMODEM, is edited and goes back. */
@RunWith(RobolectricTestRunner.class)
public class ConfigsTest {

    private final AppHost host = new AppHost();

    @Test
    public void receivesShowsEditsAndSendsBackTheSettings() throws Exception {
        RuntimeEnvironment.setQualifiers("h1500dp"); // a screen tall enough for the whole list
        MObridgeDevice device = new MObridgeDevice("mObridge M2");
        File config = new File(device.dir, "CONFIG.ini");
        Files.write(config.toPath(), ("; audio settings\n" + read(config).replace("[ck5050audio]", "\n[ck5050audio]")).getBytes());
        host.launch();
        ConnectTest.tapDevice(host);
        host.waitFor(graphicDisplay.class, 8000);
        host.tapMenu("Configs");
        host.waitFor(Configs.class, 2000);
        host.waitForText("mObridge | Pin | 1234", 15000);
        assertTrue(host.screen().contains("-10 dB"));
        host.view(EditText.class, "mObridge").setText("Golf");
        SeekBar volRx = host.view(SeekBar.class, null);
        volRx.setProgress(volRx.getProgress() + 4);
        host.tap(host.app.getString(R.string.SETTING_SAVE));
        host.until(() -> config.length() > 0 && read(config).contains("name=Golf"), 15000);
        String saved = read(config);
        assertTrue(saved, saved.contains("[ck5050audio]") && saved.contains("name=Golf") && saved.contains("vol_rx=-6"));
        host.waitFor(graphicDisplay.class, 1000); // the session's end reopens CAN: the meter follows the vehicle again
        device.speed = 77;
        MeterTest.awaitValue(host, 77, R.id.speedometer, "value");
    }

    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void failedTransferShowsTheZmodemErrorAndCloses() throws Exception {
        MObridgeDevice device = new MObridgeDevice("mObridge M2");
        device.productId = 0x30; // MOST: Flash is the main screen
        host.launch();
        ConnectTest.tapDevice(host);
        host.waitFor(Flash.class, 8000);
        device.answering = false;
        host.tapMenu("Configs");
        host.waitFor(Configs.class, 2000);
        host.waitForText(host.app.getString(R.string.ZMODEM_ERROR), 20000);
        host.waitFor(Flash.class, 1000);
    }
}
