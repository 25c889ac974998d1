/*
 * Robolectric tests of how the app starts. They check the main screen and the starter service
 * after a plain start, a saved IP printer that either reconnects or does not, and the broadcast
 * receiver that starts the service. startWithSavedIpPrinter writes the saved settings before
 * App.start() and waits for the reconnect to finish, so the tests that call it see the settled
 * status.
 */
package nortaren.shamstech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.PrinterListener;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsMainScreenAndCreatesTheService() throws Exception {
        App.start();
        // Each tile or label text must be found under the root view, and the text itself is the
        // failure message.
        for (String text : new String[] {"PRINT HUB", "CONNECT", "START", "PRINTER", "CLEAR", "EXIT APPLICATION"})
            assertNotNull(text, App.findText(App.root(), text));
        assertEquals("Ready", App.status());
        // After start, the starter service's printer object must hold both a serial port and an IP
        // socket.
        assertTrue(starter._printer._serial.IsInitialized());
        assertTrue(starter._printer._ipsocket.IsInitialized());
        assertNotNull(starter.mostCurrent);
    }

    /** A new start with an IP printer saved by TEST & SAVE earlier, pointed at this port. */
    static void startWithSavedIpPrinter(int port) throws Exception {
        App.writeSettings(Map.of("connectionType", "IP", "printerIP", "127.0.0.1", "printerPort", "" + port,
                "connectedPrinter", "127.0.0.1:" + port, "ordersCode", "CAFE7",
                "apiUrl", "http://127.0.0.1:" + App.freePort() + "/"));
        App.start();
        assertTrue(App.logged("IP settings loaded: 127.0.0.1"));
        assertEquals("127.0.0.1", main.mostCurrent._etprinterip.getText());
        assertTrue(main.mostCurrent._pnlipinput.getVisible());
        // The reconnect is still running when start returns, so this wait keeps the callers'
        // status checks from seeing the in-between text.
        App.waitUntil(() -> !App.status().equals("Reconnecting to printer..."));
    }

    @Test
    public void savedIpPrinterIsReconnectedOnStart() throws Exception {
        try (PrinterListener printer = new PrinterListener(0, null)) {
            startWithSavedIpPrinter(printer.port());
            assertEquals("IP: 127.0.0.1:" + printer.port(), App.status());
            App.tapTile("START");
            assertEquals("Running in background: CAFE7", App.status());
            // Polling is stopped while the listener is still open, before the try block closes it.
            App.tap(main.mostCurrent._btnstoppolling.getObject());
        }

        // The second start saves a port with no PrinterListener behind it, so the status reads
        // disconnected and START ends in a toast.
        startWithSavedIpPrinter(App.freePort());
        assertEquals("IP saved: 127.0.0.1 (disconnected)", App.status());
        App.tapTile("START");
        App.waitUntil(() -> "Failed to reconnect to printer".equals(App.toast()));
    }

    @Test
    public void receiverStartsTheService() throws Exception {
        App.newProcess();
        new starter.starter_BR().onReceive(RuntimeEnvironment.getApplication(), new Intent("boot"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(starter.class.getName(), started.getComponent().getClassName());
        // The receiver hands its own intent on to the service as the b4a_internal_intent extra.
        assertEquals("boot", ((Intent) started.getParcelableExtra("b4a_internal_intent")).getAction());
    }
}
