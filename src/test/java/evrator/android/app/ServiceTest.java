package evrator.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import evrator.android.app.database.DataBaseSource;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppHost;
import standin.MObridgeDevice;
import taldario.models.mObridgeModel;

/** The connection service's Bluetooth events and notifications. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private final AppHost host = new AppHost();

    public ServiceTest() throws Exception {
        new MObridgeDevice("mObridge M2");
    }

    private List<android.app.Notification> notifications() {
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void aclEvent(String action) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
        host.app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    private void connectedToTheMeterScreen(String notifications) {
        new DataBaseSource(host.app).save_to_database("notif", notifications);
        host.launch();
        ConnectTest.tapDevice(host);
        host.waitFor(graphicDisplay.class, 8000);
    }

    @Test
    public void aclConnectWithTheAppInTheBackgroundNotifiesAndConnects() {
        new DataBaseSource(host.app).save_to_database("notif", "T");
        host.launch();
        host.waitForText("mObridge M2", 2000);
        host.inBackground = true;
        aclEvent(BluetoothDevice.ACTION_ACL_CONNECTED);
        host.waitForText("Authenticated M2.Connect VW", 4000);
        assertEquals(1, notifications().size());
        assertEquals(host.app.getString(R.string.CONNECT_TITLE), notifications().get(0).tickerText);
    }

    @Test
    public void aclConnectWithNotificationsOffOnlyConnects() {
        new DataBaseSource(host.app).save_to_database("notif", "F");
        host.launch();
        host.waitForText("mObridge M2", 2000);
        host.inBackground = true;
        aclEvent(BluetoothDevice.ACTION_ACL_CONNECTED);
        host.waitForText("Authenticated M2.Connect VW", 4000);
        assertEquals(0, notifications().size());
    }

    @Test
    public void aclDisconnectWithTheAppOnTopRelaunchesTheLauncher() { // which clears the notification
        connectedToTheMeterScreen("T");
        aclEvent(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        host.waitFor(MObridgeBTActivity.class, 3000);
        host.waitForText("Paired devices | mObridge M2", 2000);
        assertEquals(1, host.activities.size());
        assertFalse(((mObridgeModel) host.app).getFTDIComm().getStatus());
    }

    @Test
    public void bluetoothOffWithTheAppInTheBackgroundClosesTheScreens() {
        connectedToTheMeterScreen("T");
        host.inBackground = true;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        host.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        host.run(2000);
        assertEquals(0, host.activities.size());
        assertEquals(host.app.getString(R.string.DISCONNECT_TITLE), notifications().get(0).tickerText);
        assertFalse(((mObridgeModel) host.app).getFTDIComm().getStatus());
    }
}
