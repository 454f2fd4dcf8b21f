/*
 * Robolectric tests of connecting to the device through AppHost, covering tapping the paired
 * device, a saved address, refused connections, the product id choosing the next screen, and
 * heartbeat pings. Each test sets up the device object first (serial, productId, answering or
 * refuseConnection), then launches, then watches the screen text and the commands the device
 * received. tapDevice is also used by the other test classes.
 */
package evrator.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import evrator.android.app.database.DataBaseSource;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppHost;
import standin.MObridgeDevice;
import taldario.ftdx.mdiclasses.Heartbeat;
import taldario.models.mObridgeModel;

/** Connecting to the device, authentication and the heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private final AppHost host = new AppHost();

    /**
     * Waits up to 2 s for the device's name, then clicks directly on the ListView without passing
     * a row view.
     */
    static void tapDevice(AppHost host) {
        host.waitForText("mObridge M2", 2000);
        ListView list = host.top().findViewById(R.id.paired_devices);
        list.performItemClick(null, 1, 1); // row 0 is the section header
    }

    @Test
    public void tapConnectsAuthenticatesAndOpensTheMeterScreenOfACanProduct() throws Exception {
        MObridgeDevice device = new MObridgeDevice("mObridge M2");
        // Seven serial bytes, each shown as two lowercase hex digits, must read back as the
        // 14-character "0123456789abcd".
        device.serial = new byte[]{0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd};
        host.launch();
        tapDevice(host);
        host.waitFor(mainActivity.class, 3000);
        host.waitForText("Authenticated M2.Connect VW", 3000);
        // The tapped device's MAC is stored under "address", which is what
        // savedAddressConnectsWithoutTheList relies on.
        assertEquals(MObridgeDevice.MAC, new DataBaseSource(host.app).read_from_database("address", DataBaseSource.STRING));
        host.waitFor(graphicDisplay.class, 6000);
        assertTrue(device.received.contains(0x0020)); // serial read
        assertEquals("0123456789abcd", ((mObridgeModel) host.app).getProducts().getSerial());
        assertTrue(device.received.contains(0x0612)); // CAN open
        // 0x0666 must arrive exactly four times, and the filter set must equal these four values
        // with none extra or missing; comparing HashSets ignores order.
        assertEquals(4, device.received.stream().filter(c -> c == 0x0666).count());
        assertEquals(new HashSet<>(Arrays.asList(0x351, 0x35B, 0x621, 0x555)), device.filters);
    }

    @Test
    public void savedAddressConnectsWithoutTheList() throws Exception {
        new MObridgeDevice("mObridge M2");
        // Storing the address before launch makes the app connect on its own, so no tapDevice call
        // is needed.
        new DataBaseSource(host.app).save_to_database("address", MObridgeDevice.MAC);
        host.launch();
        host.waitForText("Authenticated M2.Connect VW", 4000);
    }

    @Test
    public void failedConnectionShowsAToastAndReenablesTheList() throws Exception {
        new MObridgeDevice("mObridge M2").refuseConnection();
        host.launch();
        tapDevice(host);
        host.waitForText("Connection failed", 3000);
        // After the failure, the device list stays on top and enabled, so another tap can be made.
        assertTrue(host.top() instanceof MObridgeBTActivity);
        assertTrue(host.top().findViewById(R.id.paired_devices).isEnabled());
    }

    @Test
    public void mostProductOpensTheFlashScreen() throws Exception {
        MObridgeDevice device = new MObridgeDevice("mObridge M2");
        device.productId = 0x30;
        host.launch();
        tapDevice(host);
        host.waitFor(Flash.class, 8000);
        // A MOST product must reach the Flash screen without the CAN open command ever being sent.
        assertTrue(!device.received.contains(0x0612));
    }

    @Test
    public void unknownProductShowsAuthFail() throws Exception {
        MObridgeDevice device = new MObridgeDevice("mObridge M2");
        // 0x77 is a product id the app does not know, so authentication must end in AUTH_FAIL.
        device.productId = 0x77;
        host.launch();
        tapDevice(host);
        host.waitForText(host.app.getString(R.string.AUTH_FAIL), 8000);
    }

    @Test
    public void silentDeviceShowsAuthNoReply() throws Exception {
        // A device that never replies must end in AUTH_NOREPLY, not AUTH_FAIL.
        new MObridgeDevice("mObridge M2").answering = false;
        host.launch();
        tapDevice(host);
        host.waitForText(host.app.getString(R.string.AUTH_NOREPLY), 8000);
    }

    @Test
    public void heartbeatPingsAreAnswered() throws Exception {
        MObridgeDevice device = new MObridgeDevice("mObridge M2");
        host.launch();
        tapDevice(host);
        host.waitForText("Authenticated", 3000);
        // Counts the 0x0000 pings received so far, so that 3.5 s of running must add more.
        long pings = device.received.stream().filter(c -> c == 0x0000).count();
        Heartbeat hb = ((mObridgeModel) host.app).getFTDIComm().getHeartbeat();
        host.run(3500);
        assertTrue(device.received.stream().filter(c -> c == 0x0000).count() > pings);
        // Gives the heartbeat up to 1 s, run in 20 ms slices, to report connected before asserting
        // it.
        long end = System.currentTimeMillis() + 1000;
        while (!connected(hb) && System.currentTimeMillis() < end) host.run(20);
        assertTrue(connected(hb));
        // Once replies stop, 3.5 s of unanswered pings must clear the flag.
        device.answering = false;
        host.run(3500);
        assertFalse(connected(hb));
    }

    /**
     * Reads the private field "connected" through reflection; if the field is renamed,
     * getDeclaredField throws NoSuchFieldException.
     */
    static boolean connected(Heartbeat hb) throws Exception {
        java.lang.reflect.Field f = Heartbeat.class.getDeclaredField("connected");
        f.setAccessible(true);
        return f.getBoolean(hb);
    }
}
