/*
 * Robolectric tests of the Configs screen, driven through AppHost and a device object whose dir
 * holds the CONFIG.ini that the screen fetches and writes back. Each test first shapes that file
 * and then reaches the screen, either through openConfigs or through the Flash screen's drawer. It
 * then checks the text from host.screen() and the file's contents after a save or a failed
 * transfer.
 */
package evrator.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppHost;
import standin.MObridgeDevice;

/** The Configs screen: the device's CONFIG.ini comes over ZMODEM, is edited and goes back. */
@RunWith(RobolectricTestRunner.class)
public class ConfigsTest {

    private final AppHost host = new AppHost();

    /** Connects to a CAN product and opens the Configs screen from the meter screen's drawer. */
    private void openConfigs() {
        host.launch();
        ConnectTest.tapDevice(host);
        host.waitFor(graphicDisplay.class, 8000);
        host.tapMenu("Configs");
        host.waitFor(Configs.class, 2000);
    }

    @Test
    public void receivesShowsEditsAndSendsBackTheSettings() throws Exception {
        RuntimeEnvironment.setQualifiers("h1500dp"); // a screen tall enough for the whole list
        MObridgeDevice device = new MObridgeDevice("mObridge M2");
        File config = new File(device.dir, "CONFIG.ini");
        // Two section headers followed by 21 keys, key0 through key20; the save must write this
        // text back unchanged.
        StringBuilder hidden = new StringBuilder("[vehicle]\n[fblocks]\n"); // blocks the screen does not show
        for (int i = 0; i < 21; i++) hidden.append("key").append(i).append("=T\n");
        // The rewritten file starts with a comment line and has a blank line before the audio
        // section, so the round trip is exercised with both.
        Files.write(config.toPath(), ("; audio settings\n" + read(config).replace("[ck5050audio]", "\n[ck5050audio]") + hidden).getBytes());
        openConfigs();
        host.waitForText("mObridge | Pin | 1234", 15000);
        assertTrue(host.screen().contains("-10 dB"));
        host.view(EditText.class, "mObridge").setText("Golf");
        SeekBar volRx = host.view(SeekBar.class, null);
        // The slider starts at the -10 dB checked above, and four steps up must save vol_rx=-6,
        // one dB per step.
        volRx.setProgress(volRx.getProgress() + 4);
        host.tap(host.app.getString(R.string.SETTING_SAVE));
        host.until(() -> config.length() > 0 && read(config).contains("name=Golf"), 15000);
        String saved = read(config);
        assertTrue(saved, saved.contains("[ck5050audio]") && saved.contains("name=Golf") && saved.contains("vol_rx=-6"));
        // Blocks the screen never shows must come back verbatim and last, after the edited
        // sections.
        assertTrue(saved, saved.endsWith(hidden.toString()));
        host.waitFor(graphicDisplay.class, 1000); // the session's end reopens CAN: the meter follows the vehicle again
        device.speed = 77;
        MeterTest.awaitValue(host, 77, R.id.speedometer, "value");
    }

    @Test
    public void scrolledRowsKeepTheirOwnKindAndValue() throws Exception {
        RuntimeEnvironment.setQualifiers("+land"); // a phone on its side: the list scrolls
        MObridgeDevice device = new MObridgeDevice("mObridge M2");
        File config = new File(device.dir, "CONFIG.ini");
        // Three more boolean keys make the list longer than a landscape screen, so it has to
        // scroll.
        Files.write(config.toPath(), "BTcontrol-cdc=T\nBTcontrol-phonebook=F\nmhp-phonebook=T\n".getBytes(), StandardOpenOption.APPEND);
        String stored = read(config);
        openConfigs();
        host.waitForText("Call volume | -10 dB", 15000);
        ListView list = host.top().findViewById(R.id.listView1);
        // Twelve 100 px steps down, twelve back up and twelve down again, with host.step() after
        // each, so rows are rebound many times.
        for (int step : new int[]{100, -100, 100}) {
            for (int i = 0; i < 12; i++) {
                list.scrollListBy(step);
                host.step();
            }
        }
        // After all the scrolling, the row must still show its own key and its own kind of
        // control.
        assertTrue(host.screen(), host.screen().contains("Phonebook Control | mhp-phonebook |  Configure  | Save"));
        long stamp = config.lastModified();
        host.tap(host.app.getString(R.string.SETTING_SAVE));
        // A changed modification time shows the file was really written; the equality check after
        // it shows that unedited values round-trip byte for byte.
        assertTrue(host.until(() -> config.lastModified() != stamp, 15000));
        assertEquals(stored, read(config)); // nothing was edited
    }

    /**
     * Reads the whole file in the platform charset and wraps IOException in IllegalStateException,
     * so lambdas passed to host.until can call it without a throws clause.
     */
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
        // With answering off, the device stops replying once the Flash screen is up; the Configs
        // transfer then fails, the screen shows ZMODEM_ERROR and returns to Flash.
        device.answering = false;
        host.tapMenu("Configs");
        host.waitFor(Configs.class, 2000);
        host.waitForText(host.app.getString(R.string.ZMODEM_ERROR), 20000);
        host.waitFor(Flash.class, 1000);
    }
}
