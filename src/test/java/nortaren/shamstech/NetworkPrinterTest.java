/*
 * Tests for IP printers, using a local PrinterListener stub that records every byte it receives.
 * They cover TEST & SAVE on the PRINTER screen: the test page, the saved settings, a failed
 * connection and refused addresses. They also call printermanager directly over a live link for
 * simple commands, for replacing the link, and for bitmap raster output at the 384-dot paper
 * width.
 */
package nortaren.shamstech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import stubserver.PrinterListener;

@RunWith(RobolectricTestRunner.class)
public class NetworkPrinterTest {
    /**
     * This is a plain sub-array search that copies each window. If part is longer than data, the
     * loop never runs and false is returned. For example, data {1,0x1b,0x6d} with part {0x1b,0x6d}
     * matches at i=1.
     */
    static boolean contains(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part))
                return true;
        }
        return false;
    }

    @Test
    public void testAndSavePrintsTheTestPageAndSavesThePrinter() throws Exception {
        try (PrinterListener printer = new PrinterListener(0, null)) {
            App.start();
            App.testAndSave("127.0.0.1", "" + printer.port());
            // The second tap comes while the first test is still running, and the toast shows it
            // is turned away with a wait message.
            App.tap(main.mostCurrent._btntestip.getObject());
            assertEquals("Please wait, test in progress...", App.toast());
            App.waitUntil(() -> App.status().startsWith("IP: "));
            assertEquals("IP: 127.0.0.1:" + printer.port(), App.status());
            assertEquals("IP printer connected & test printed!", App.toast());
            // 0x1b 0x6d is the cut that ends the test page, so its arrival means the whole page
            // was sent.
            App.waitUntil(() -> contains(printer.received(), new byte[] {0x1b, 0x6d}));
            byte[] got = printer.received();
            // The page opens with ESC @ (initialise), then ESC a 1, which centres the text.
            assertArrayEquals(new byte[] {0x1b, 0x40, 0x1b, 0x61, 1}, Arrays.copyOf(got, 5));
            assertTrue(new String(got, StandardCharsets.UTF_8).contains("TEST PRINT SUCCESSFUL!"));
            assertEquals("IP", App.readSettings().getProperty("connectionType"));
            assertEquals("" + printer.port(), App.readSettings().getProperty("printerPort"));
        }
    }

    @Test
    public void nothingListeningGivesConnectionFailed() throws Exception {
        App.start();
        App.testAndSave("127.0.0.1", "" + App.freePort());
        App.waitUntil(() -> App.status().equals("IP connection failed"));
        assertEquals("Connection failed! Check IP and port.", App.toast());
        // After a failure the button caption is set back to its idle text.
        assertEquals("TEST & SAVE", main.mostCurrent._btntestip.getText());
    }

    @Test
    public void badAddressesAreRefused() throws Exception {
        App.start();
        App.testAndSave("", "9100");
        assertEquals("Enter IP address", App.toast());
        // The bad addresses are an octet over 255, only three parts, and letters. None of them,
        // nor the empty address, creates the settings file.
        for (String bad : new String[] {"300.1.1.1", "1.2.3", "a.b.c.d"}) {
            App.testAndSave(bad, "9100");
            assertEquals(bad, "Invalid IP address format", App.toast());
        }
        assertFalse(App.settingsFile().exists());
    }

    @Test
    public void printerCallsWithoutScreenWorkOverALiveLink() throws Exception {
        try (PrinterListener printer = new PrinterListener(0, null)) {
            // With an IP connection saved, start reconnects to the listener with no screen
            // involved.
            App.writeSettings(Map.of("connectionType", "IP", "printerIP", "127.0.0.1", "printerPort", "" + printer.port()));
            App.start();
            App.waitUntil(() -> App.status().startsWith("IP: "));
            printermanager pm = starter._printer;
            assertSame(pm._ipout, pm._getoutputstream());
            pm._feedlines(2);
            pm._fullcut();
            pm._leftalign();
            // feedlines(2) sends two LF (10,10), fullcut sends GS V 0, and leftalign sends ESC a
            // 0, 8 bytes in all. Waiting for an exact match also shows that the reconnect at start
            // sent nothing.
            byte[] expected = {10, 10, 0x1d, 0x56, 0, 0x1b, 0x61, 0};
            App.waitUntil(() -> Arrays.equals(expected, printer.received()));

            SocketWrapper other = new SocketWrapper();
            other.Initialize("other");
            other.Connect(main.processBA, "127.0.0.1", printer.port(), 15000);
            App.waitUntil(other::getConnected);
            File.OutputStreamWrapper out = new File.OutputStreamWrapper();
            out.setObject(other.getOutputStream());
            // A second socket to the same listener replaces the link, so getoutputstream now
            // returns its wrapper. The next feed raises the listener's total from 8 to 9 bytes.
            pm._setipconnection(other, out, "127.0.0.1", printer.port());
            assertSame(out, pm._getoutputstream());
            pm._feedlines(1);
            App.waitUntil(() -> printer.received().length == expected.length + 1);
        }
    }

    @Test
    public void printBitmapSendsOneBitPerDarkDotAtPaperWidth() throws Exception {
        try (PrinterListener printer = new PrinterListener(0, null)) {
            App.start();
            App.connectIpPrinter(printer.port());
            App.waitUntil(() -> contains(printer.received(), new byte[] {0x1b, 0x6d}));
            int before = printer.received().length;
            // One row of 384 dots packs into 48 bytes at 8 dots per byte. Dots 0 to 7 are black,
            // giving 0xff. Grey 128 at dot 8 counts as dark (0x80), while grey 150 at dot 9 does
            // not. Dot 383 is the low bit of byte 47, so that byte is 1.
            Bitmap row = Bitmap.createBitmap(384, 1, Bitmap.Config.ARGB_8888);
            row.eraseColor(Color.WHITE);
            for (int x = 0; x < 8; x++)
                row.setPixel(x, 0, Color.BLACK);
            row.setPixel(8, 0, Color.rgb(128, 128, 128));
            row.setPixel(9, 0, Color.rgb(150, 150, 150));
            row.setPixel(383, 0, Color.BLACK);
            CanvasWrapper.BitmapWrapper bmp = new CanvasWrapper.BitmapWrapper();
            bmp.setObject(row);
            starter._printer._printbitmap(bmp, 0, 0, false);
            byte[] expected = new byte[8 + 48];
            // The GS v 0 header is mode 0, then width 48 bytes and height 1, each as a
            // little-endian pair.
            System.arraycopy(new byte[] {0x1d, 0x76, 0x30, 0, 48, 0, 1, 0}, 0, expected, 0, 8);
            expected[8] = (byte) 0xff;
            expected[9] = (byte) 0x80;
            expected[8 + 47] = 1;
            App.waitUntil(() -> printer.received().length >= before + expected.length);
            assertArrayEquals(expected, Arrays.copyOfRange(printer.received(), before, before + expected.length));

            // A 768x4 bitmap comes out as 48 bytes wide and 2 rows high, so it is scaled by half
            // to the paper width.
            Bitmap wide = Bitmap.createBitmap(768, 4, Bitmap.Config.ARGB_8888);
            wide.eraseColor(Color.BLACK);
            bmp.setObject(wide);
            starter._printer._printbitmap(bmp, 0, 0, false);
            int start = before + expected.length;
            App.waitUntil(() -> printer.received().length >= start + 8 + 2 * 48);
            byte[] header = Arrays.copyOfRange(printer.received(), start, start + 8);
            assertArrayEquals(new byte[] {0x1d, 0x76, 0x30, 0, 48, 0, 2, 0}, header);
        }
    }
}
