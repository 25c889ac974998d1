/*
 * Robolectric tests for the Bluetooth list on the PRINTER screen, driven through App. Before each
 * test one bonded device named "PT-210" is set up. The tests then tap list rows and check the
 * status line, the toast, the saved settings and the bytes sent to the device. The list is seen in
 * three states: a row per bonded device, a "REQUEST_BT_PERM" row when BLUETOOTH_CONNECT is denied,
 * and an "ENABLE_BT" row when that permission is granted but the adapter is off.
 */
package nortaren.shamstech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPrinterTest {
    static final String MAC = "00:11:22:33:44:55";
    BluetoothAdapter adapter;
    BluetoothDevice device;

    /**
     * This runs before App.start in every test, so the bonded set already holds this one device
     * when the app first fills the list.
     */
    @Before
    public void pairPrinter() {
        adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        device = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(device).setName("PT-210");
        shadowOf(adapter).setBondedDevices(Set.of(device));
    }

    static ListView list() {
        return main.mostCurrent._lvbtdevices.getObject();
    }

    static void tapRow(int position) {
        ListView lv = list();
        // performItemClick needs a row view, so the adapter builds one for that position, and the
        // position is also passed as the id. App.idle then runs the work the click posted.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        App.idle();
    }

    @Test
    public void tappingAPairedPrinterConnectsAndPrints() throws Exception {
        // The permission is granted and the adapter is switched on before start, so the list shows
        // the device row and not a permission or enable row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        adapter.enable();
        App.start();
        App.tapTile("PRINTER");
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(MAC, list().getAdapter().getItem(0));
        assertTrue(App.findText(list().getAdapter().getView(0, null, list()), "PT-210") != null);

        tapRow(0);
        assertEquals("BT: " + MAC, App.status());
        assertEquals("Bluetooth printer selected", App.toast());
        assertEquals("BT", App.readSettings().getProperty("connectionType"));
        assertEquals(MAC, App.readSettings().getProperty("connectedPrinter"));
        // The printer manager is a static field of starter, so the test reaches the same object
        // the tap configured.
        printermanager pm = starter._printer;
        // The link becomes ready through work posted to the looper, so the test polls for it
        // instead of asserting at once.
        App.waitUntil(pm::_isbluetoothready);
        assertEquals(MAC, pm._getpaireddevices().Get("PT-210"));

        assertTrue(pm._printtestpagesync("test"));
        // The sent bytes are read from the shadow of an RFCOMM socket for the same device and the
        // well-known serial-port UUID.
        ShadowBluetoothSocket socket = Shadow.extract(device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        InputStream sink = socket.getOutputStreamSink();
        byte[] got = new byte[sink.available()];
        sink.read(got);
        // The first two bytes, 0x1b 0x40, are ESC @, the ESC/POS initialise command, which starts
        // the test page.
        assertEquals(0x1b, got[0]);
        assertEquals(0x40, got[1]);
        assertTrue(new String(got, StandardCharsets.UTF_8).contains("Type: BT"));
    }

    @Test
    public void permissionRowRequestsThePermissionAndReloads() throws Exception {
        App.start();
        // No permission was granted, so start asks for it, and the test denies it; the list then
        // shows only the permission row.
        App.answerPermissionRequest(false);
        App.tapTile("PRINTER");
        assertEquals("REQUEST_BT_PERM", list().getAdapter().getItem(0));
        tapRow(0);
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT,
                shadowOf(main.mostCurrent).getLastRequestedPermission().requestedPermissions[0]);
        // Granting reloads the list, but the adapter was never enabled in this test, so the first
        // row becomes ENABLE_BT.
        App.answerPermissionRequest(true);
        assertEquals("ENABLE_BT", list().getAdapter().getItem(0));
    }

    @Test
    public void bluetoothOffRowSwitchesTheAdapterOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        App.start();
        App.tapTile("PRINTER");
        assertEquals("ENABLE_BT", list().getAdapter().getItem(0));
        tapRow(0);
        assertTrue(adapter.isEnabled());
        // The device row replaces the ENABLE_BT row only after looper work, so the test waits for
        // it.
        App.waitUntil(() -> MAC.equals(list().getAdapter().getItem(0)));
    }
}
