/*
 * Robolectric tests of the Flash screen. Image files are written under the shadow external
 * storage, the app connects to a device object with a chosen product id, and the tests walk the
 * file browser, answer its dialogs and inspect what the device received. The constructor creates
 * the device, and JUnit builds a new instance for each test method, so every test starts with a
 * new device. connect sets productId before launching.
 */
package evrator.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.AppHost;
import standin.MObridgeDevice;
import taldario.models.mObridgeModel;

/** The Flash screen's browser, libfif's checks and flashing over ZMODEM with the device's status. */
@RunWith(RobolectricTestRunner.class)
public class FlashTest {

    private final AppHost host = new AppHost();
    private final File storage = Environment.getExternalStorageDirectory();
    private final MObridgeDevice device;

    public FlashTest() throws Exception {
        device = new MObridgeDevice("mObridge M2");
    }

    /**
     * Writes "FIF1", the id as two big-endian bytes at offsets 4 and 5, a zero at 6, then major,
     * minor and ext at 7 to 9, followed by imageBytes zeros; for example, 3000 image bytes give a
     * 3010-byte file.
     */
    static void fif(File file, int id, int major, int minor, int ext, int imageBytes) throws Exception {
        byte[] b = new byte[10 + imageBytes];
        System.arraycopy("FIF1".getBytes(), 0, b, 0, 4);
        b[4] = (byte) (id >> 8);
        b[5] = (byte) id;
        b[7] = (byte) major;
        b[8] = (byte) minor;
        b[9] = (byte) ext;
        Files.write(file.toPath(), b);
    }

    /**
     * The id is set before launch, so it is in place when the app connects.
     */
    private void connect(int productId) {
        device.productId = productId;
        host.launch();
        ConnectTest.tapDevice(host);
    }

    /**
     * Waits up to 2 s for the dialog text, then taps the named button.
     */
    private void answer(String message, String button) {
        host.waitForText(message, 2000);
        host.tap(button);
    }

    @Test
    public void browsesChecksAndFlashesImagesOfAMostProduct() throws Exception {
        File images = new File(storage, "images");
        images.mkdirs();
        // new.fif has id 0x30, version 1.3.0 and 3010 bytes on disk, which the list shows as 2 KB
        // (3010 / 1024 = 2.94).
        fif(new File(images, "new.fif"), 0x30, 1, 3, 0, 3000);
        // old.fif carries 1.2.3, the same as the first version in the header line checked below,
        // and is refused as old.
        fif(new File(images, "old.fif"), 0x30, 1, 2, 3, 100);
        fif(new File(images, "other.fif"), 0x23, 9, 0, 0, 100);
        fif(new File(images, "empty.fif"), 0x30, 1, 4, 0, 0);
        Files.write(new File(images, "bad.fif").toPath(), "not an image".getBytes());
        Files.write(new File(images, "readme.txt").toPath(), "text".getBytes());
        RuntimeEnvironment.setQualifiers("h1500dp"); // a screen tall enough for the whole folder
        connect(0x30);
        host.waitFor(Flash.class, 8000);
        host.waitForText("M2.Connect MOST | 1.2.3 | 1.0.0 | 2.0.0", 1000);
        // The six files written into images, readme.txt included, make up the count.
        host.waitForText("images | 6 items", 1000);

        host.tap("images");
        host.waitForText("new.fif | 2 KB | ver : 1.3.0", 1000);
        host.top().onBackPressed(); // up to the storage root
        host.waitForText("images | 6 items", 1000);
        host.tap("images");
        host.tap("../"); // the list's own way up
        host.waitForText("images | 6 items", 1000);
        host.tap("images");
        host.tap("readme.txt");
        // A file without the .fif extension is refused before its header is read.
        answer("FIF only", "OK");
        host.tap("bad.fif");
        // bad.fif has no FIF1 header.
        answer(host.app.getString(R.string.FLASH_BAD_IMAGE), "OK");
        host.tap("other.fif");
        // other.fif's id 0x23 differs from the connected product's 0x30.
        answer(host.app.getString(R.string.FLASH_WRONG_IMAGE), "OK");
        host.tap("old.fif");
        answer(host.app.getString(R.string.FLASH_OLD_IMAGE), "OK");

        host.tap("empty.fif"); // the device finds no image behind the header
        answer("Flash empty.fif ?", "OK");
        // empty.fif passes the header checks as 1.4.0, but with no image bytes the flash ends in
        // FLASH_ERROR and the browser comes back.
        host.waitForText(host.app.getString(R.string.FLASH_ERROR), 20000);
        host.waitForText("new.fif", 1000);

        host.tap("new.fif");
        answer("Flash new.fif ?", "OK");
        host.waitForText(host.app.getString(R.string.FLASHING), 20000);
        ProgressBar progress = host.top().findViewById(R.id.flashupdater_progress);
        assertTrue(host.until(() -> device.received.contains(0x0010), 20000)); // reset
        host.run(200);
        // The bar's maximum and final value both equal new.fif's 3010 bytes, header included, so
        // the whole file was sent.
        assertEquals(3010, progress.getMax());
        assertEquals(3010, progress.getProgress());
        // The device's recorded application version ends with new.fif's 1, 3, 0.
        assertArrayEquals(new int[]{0, 1, 3, 0}, device.application);

        host.top().onBackPressed(); // up to the storage root
        host.top().onBackPressed(); // leaves the main screen and the connection
        host.run(1500);
        // After the main screen is left, the connection status must read false once 1.5 s have
        // run.
        assertFalse(((mObridgeModel) host.app).getFTDIComm().getStatus());
    }

    @Test
    public void sdCardEventsClearAndRefillTheBrowserOfACanProduct() throws Exception {
        // An empty images folder, and a CAN product (0x23) whose Flash screen is opened from the
        // meter screen's drawer.
        new File(storage, "images").mkdirs();
        connect(0x23);
        host.waitFor(graphicDisplay.class, 8000);
        host.tapMenu("Flash");
        host.waitFor(Flash.class, 2000);
        host.waitForText("images | 0 item", 1000);
        // The storage state is changed before the broadcast, so the screen finds the card gone,
        // shows SDCARD_NOT_AVAILABLE and empties the list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(storage)));
        host.waitForText(host.app.getString(R.string.SDCARD_NOT_AVAILABLE), 2000);
        assertEquals(0, ((ListView) host.top().findViewById(R.id.browse_file_list)).getCount());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounting again must refill the list while the Flash screen stays on top.
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(storage)));
        host.waitForText("images | 0 item", 2000);
        assertTrue(host.top() instanceof Flash);
    }
}
