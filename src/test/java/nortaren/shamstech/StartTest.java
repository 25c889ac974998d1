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

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsMainScreenAndCreatesTheService() throws Exception {
        App.start();
        for (String text : new String[] {"PRINT HUB", "CONNECT", "START", "PRINTER", "CLEAR", "EXIT APPLICATION"})
            assertNotNull(text, App.findText(App.root(), text));
        assertEquals("Ready", App.status());
        assertTrue(starter._printer._serial.IsInitialized());
        assertTrue(starter._printer._ipsocket.IsInitialized());
        assertNotNull(starter.mostCurrent);
    }

    @Test
    public void savedIpPrinterShowsOnStart() throws Exception {
        App.writeSettings(Map.of("connectionType", "IP", "printerIP", "127.0.0.1", "printerPort", "9100"));
        App.start();
        assertTrue(App.logged("IP settings loaded: 127.0.0.1"));
        assertEquals("127.0.0.1", main.mostCurrent._etprinterip.getText());
        assertTrue(main.mostCurrent._pnlipinput.getVisible());
        // Resume then tries the printer manager's last address, which a new process does not have.
        assertEquals("Reconnecting to printer...", App.status());
    }

    @Test
    public void receiverStartsTheService() throws Exception {
        App.newProcess();
        new starter.starter_BR().onReceive(RuntimeEnvironment.getApplication(), new Intent("boot"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(starter.class.getName(), started.getComponent().getClassName());
        assertEquals("boot", ((Intent) started.getParcelableExtra("b4a_internal_intent")).getAction());
    }
}
