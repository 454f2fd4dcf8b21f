package evrator.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import evrator.android.app.ProductFinder.SoftwarePack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppHost;
import standin.MObridgeDevice;
import standin.UpdateServer;
import taldario.models.mObridgeModel;

/** Newer images from the update server or app storage: offered on the Flash screen, downloaded and flashed, and found by the Settings screen's update check. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final AppHost host = new AppHost();
    private final MObridgeDevice device;
    private UpdateServer server;

    public UpdateTest() throws Exception {
        device = new MObridgeDevice("mObridge M2");
        device.productId = 0x30; // MOST: the Flash screen is the main screen
    }

    @After
    public void stop() {
        if (server != null) server.close();
    }

    private void connect() {
        host.launch();
        ConnectTest.tapDevice(host);
        host.waitFor(Flash.class, 8000);
    }

    @Test
    public void newerImageOnTheServerIsDownloadedAndFlashed() throws Exception {
        server = new UpdateServer();
        FlashTest.fif(new File(server.dir, "most.fif"), 0x30, 1, 3, 0, 2000);
        FlashTest.fif(new File(server.dir, "old.fif"), 0x30, 1, 2, 3, 100);
        connect();
        host.waitForText("A new software version M2.Connect MOST is available. Download and flash it?", 2000);
        host.tap("Yes");
        host.waitForText(host.app.getString(R.string.FLASHING), 20000);
        assertTrue(host.until(() -> device.received.contains(0x0010), 20000)); // reset
        assertArrayEquals(new int[]{0, 1, 3, 0}, device.application);
        assertArrayEquals(Files.readAllBytes(new File(server.dir, "most.fif").toPath()),
                Files.readAllBytes(new File(host.app.getFilesDir(), "SwUpdate.fif").toPath()));
    }

    @Test
    public void newerParrotImageIsOfferedAndAFailedDownloadShowsTheBrowser() throws Exception {
        server = new UpdateServer();
        File parrot = new File(server.dir, "fc6000.fif");
        FlashTest.fif(parrot, 0x1002, 2, 1, 0, 100);
        connect();
        host.waitForText(host.app.getString(R.string.DOWNLOAD_PARROT), 2000);
        parrot.delete(); // its link now answers 404
        host.tap("Yes");
        host.waitForText(host.app.getString(R.string.DOWNLOAD_ERROR), 5000);
        host.waitForText(Environment.getExternalStorageDirectory().getPath(), 1000); // the browser
    }

    @Test
    public void newerImageSavedInAppStorageIsOfferedWhenTheServerIsUnreachable() throws Exception {
        FlashTest.fif(new File(host.app.getFilesDir(), "SwUpdate.fif"), 0x30, 1, 4, 0, 100);
        connect();
        host.waitForText(host.app.getString(R.string.FLASH_FROM_STORAGE), 2000);
        host.tap("No");
        host.waitForText(Environment.getExternalStorageDirectory().getPath(), 1000); // the browser
    }

    @Test
    public void settingsCheckForUpdatesShowsTheToast() throws Exception {
        connect();
        server = new UpdateServer();
        FlashTest.fif(new File(server.dir, "most.fif"), 0x30, 1, 3, 0, 100);
        FlashTest.fif(new File(server.dir, "fc6000.fif"), 0x1002, 2, 1, 0, 100); // listed first
        host.tapMenu("Settings");
        host.waitFor(Settings.class, 2000);
        host.tap(host.app.getString(R.string.SETTING_CHECK_UPDATES));
        host.waitForText(host.app.getString(R.string.SETTING_UPDATE_FOUND_TOAST), 5000);
        SoftwarePack found = ((mObridgeModel) host.app).getProducts().getSoftwarePack();
        assertEquals("http://updates.example:8080/most.fif", found.getProdLink());
        assertEquals("http://updates.example:8080/fc6000.fif", found.getParrotLink());
        // a newer saved image replaces the server's product image, not its Parrot image
        FlashTest.fif(new File(host.app.getFilesDir(), "SwUpdate.fif"), 0x30, 1, 4, 0, 100);
        host.tap(host.app.getString(R.string.SETTING_CHECK_UPDATES));
        host.waitForText(host.app.getString(R.string.SETTING_UPDATE_FOUND_TOAST), 5000);
        found = ((mObridgeModel) host.app).getProducts().getSoftwarePack();
        assertEquals("SAVED", found.getProdName());
        assertEquals("http://updates.example:8080/fc6000.fif", found.getParrotLink());
    }
}
