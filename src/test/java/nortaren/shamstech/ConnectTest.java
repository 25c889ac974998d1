/*
 * Tests for the CONNECT screen. They cover saving the orders code, poll interval and API URL,
 * refusing a blank code, and writing settings.dat when the activity pauses. Each App.start clears
 * the process statics, so a second start in the same test shows what is restored from the file.
 */
package nortaren.shamstech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    @Test
    public void savedCodeAndApiUrlAreRestoredOnNextStart() throws Exception {
        App.writeSettings(Map.of("apiUrl", "http://127.0.0.1:18080/"));
        App.start();
        App.tapTile("CONNECT");
        assertTrue(main.mostCurrent._pnlconnectscreen.getVisible());
        // The padded code is saved as "SHOP1", as the status line and the file show, so
        // surrounding spaces are trimmed.
        main.mostCurrent._etorderscode.setText("  SHOP1 ");
        main.mostCurrent._etinterval.setText("30");
        App.tap(main.mostCurrent._btnsaveconnect.getObject());
        assertEquals("Connected: SHOP1", App.status());
        assertEquals("Settings saved!", App.toast());
        assertFalse(main.mostCurrent._pnlconnectscreen.getVisible());
        Properties saved = App.readSettings();
        // Seven keys end up in the file, although only apiUrl was written before start.
        assertEquals(7, saved.size());
        assertEquals("SHOP1", saved.getProperty("ordersCode"));
        assertEquals("http://127.0.0.1:18080/", saved.getProperty("apiUrl"));
        assertEquals("30", saved.getProperty("pollInterval"));

        // The statics are cleared again here, so these values can only come from settings.dat.
        App.start();
        assertEquals("SHOP1", starter._orderscode);
        assertEquals("http://127.0.0.1:18080/", starter._apiurl);
        App.tapTile("CONNECT");
        assertEquals("SHOP1", main.mostCurrent._etorderscode.getText());
        assertEquals("30", main.mostCurrent._etinterval.getText());
        App.tap(main.mostCurrent._btnbackconnect.getObject());
        assertFalse(main.mostCurrent._pnlconnectscreen.getVisible());
    }

    @Test
    public void emptyCodeIsRefusedAndNothingChanges() throws Exception {
        App.start();
        App.tapTile("CONNECT");
        // With a blank code the toast shows, no file is written, and the panel stays open.
        App.tap(main.mostCurrent._btnsaveconnect.getObject());
        assertEquals("Please enter orders code", App.toast());
        assertFalse(App.settingsFile().exists());
        assertTrue(main.mostCurrent._pnlconnectscreen.getVisible());

        main.mostCurrent._etorderscode.setText("CAFE7");
        App.tap(main.mostCurrent._btnsaveconnect.getObject());
        // The URL is recorded after a valid save, so the next refused save can be checked against
        // it.
        String apiUrl = starter._apiurl;
        App.tapTile("CONNECT");
        // A code of only a space is refused like an empty one. The new API URL typed on the same
        // form is not applied either.
        main.mostCurrent._etorderscode.setText(" ");
        main.mostCurrent._etapiurl.setText("http://127.0.0.1:1/");
        App.tap(main.mostCurrent._btnsaveconnect.getObject());
        assertEquals("Please enter orders code", App.toast());
        assertEquals("CAFE7", starter._orderscode);
        assertEquals(apiUrl, starter._apiurl);
        // Pausing writes the settings, and the file still holds the earlier valid code.
        App.controller.pause();
        assertEquals("CAFE7", App.readSettings().getProperty("ordersCode"));
    }

    @Test
    public void pauseWritesTheSettings() throws Exception {
        App.start();
        // The static is set directly, and pause writes whatever starter._orderscode holds.
        starter._orderscode = "SHOP2";
        App.controller.pause();
        assertEquals("SHOP2", App.readSettings().getProperty("ordersCode"));
    }
}
