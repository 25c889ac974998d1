/*
 * End-to-end tests of order printing. A stub orders API and a PrinterListener are started,
 * settings point at the stub, and the IP printer is connected with its test page. The tests then
 * press START and check what reaches the stub and the printer. rasterImages checks the bytes after
 * the test page: each order should be one centred GS v 0 image followed by a cut. Other tests call
 * starter methods directly for parse errors, image faults, reconnects and receipt text. Both stubs
 * are closed after each test.
 */
package nortaren.shamstech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import anywheresoftware.b4a.objects.collections.JSONParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import stubserver.OrdersApiServer;
import stubserver.PrinterListener;

@RunWith(RobolectricTestRunner.class)
public class PrintOrdersTest {
    /**
     * One item with Arabic and English names and size, a quantity of 2, a note and a price. ORDER
     * embeds it.
     */
    static final String ITEM = "{\"name_ar\":\"\u0642\u0647\u0648\u0629\",\"name_en\":\"Coffee\",\"quantity\":2,"
            + "\"size_ar\":\"\u0643\u0628\u064a\u0631\",\"size_en\":\"Large\",\"notes\":\"No sugar\",\"total_price\":\"2.000\"}";
    /**
     * The %d is the numeric id, which is what gets marked printed, and %s is the order number
     * shown on the receipt.
     */
    static final String ORDER = "{\"id\":%d,\"order_number\":\"%s\",\"type\":\"table\",\"table_or_car\":\"5\","
            + "\"currency\":\"OMR\",\"subtotal\":\"2.000\",\"tax_rate\":\"5\",\"tax_amount\":\"0.100\",\"total\":\"2.100\","
            + "\"notes\":\"Window seat\",\"items\":[" + ITEM + "]}";
    /**
     * Two orders with ids 12 and 15 and show_prices true. ClearAndExitTest uses it too.
     */
    static final String TWO_ORDERS = "{\"code\":\"SHOP1\",\"show_prices\":true,\"orders\":["
            + String.format(ORDER, 12, "#A-101") + "," + String.format(ORDER, 15, "#A-102") + "]}";

    PrinterListener printer;
    OrdersApiServer api;

    /**
     * Start and printer connection happen before any test step, so the printer already holds the
     * test page when the test begins.
     */
    void startWith(String orders, String code) throws Exception {
        printer = new PrinterListener(0, null);
        api = new OrdersApiServer(0, orders);
        App.writeSettings(Map.of("ordersCode", code, "apiUrl", "http://127.0.0.1:" + api.port() + "/"));
        App.start();
        App.connectIpPrinter(printer.port());
        App.waitUntil(() -> printer.received().length > 0);
        // This closes the printer screen, so the main tiles can be tapped again.
        App.tap(main.mostCurrent._btnbackprinters.getObject());
    }

    @After
    public void stop() throws Exception {
        if (printer != null)
            printer.close();
        if (api != null)
            api.close();
    }

    /** Reads what follows the test page: per order, centre align, a GS v 0 image and a cut. */
    static int rasterImages(byte[] all) {
        // The scan finds the first ESC m and leaves testPageEnd just past it. With no such pair,
        // the index runs off the array and throws.
        int testPageEnd = 2;
        while (all[testPageEnd - 2] != 0x1b || all[testPageEnd - 1] != 0x6d)
            testPageEnd++;
        ByteBuffer b = ByteBuffer.wrap(all, testPageEnd, all.length - testPageEnd);
        int images = 0;
        while (b.hasRemaining()) {
            byte[] head = new byte[11];
            b.get(head);
            // The fixed 9 bytes are ESC a 1 (centre), then GS v 0 with mode 0 and a width of 48
            // bytes. The last two header bytes are the height.
            assertArrayEquals(new byte[] {0x1b, 0x61, 1, 0x1d, 0x76, 0x30, 0, 48, 0}, Arrays.copyOf(head, 9));
            // The height is little-endian: head[9]=0x2c and head[10]=0x01 give 300 rows.
            int height = (head[9] & 0xff) | (head[10] & 0xff) << 8;
            // Each row takes 48 bytes at 384 dots, so the raster is 48 × height bytes.
            byte[] raster = new byte[48 * height];
            b.get(raster);
            int dark = 0;
            for (byte x : raster)
                dark += Integer.bitCount(x & 0xff);
            // More than 500 set bits is taken as a sign that text was drawn and the image is not
            // blank.
            assertTrue("the receipt has text", dark > 500);
            assertEquals(0x1b, b.get());
            assertEquals(0x6d, b.get());
            images++;
        }
        return images;
    }

    @Test
    public void startPrintsEachNewOrderOnceAndMarksItPrinted() throws Exception {
        startWith(TWO_ORDERS, "SHOP1");
        App.tapTile("START");
        assertTrue(main.mostCurrent._pnlstartscreen.getVisible());
        assertEquals("Monitoring orders ...", main.mostCurrent._lblrunningstatus.getText());
        assertEquals("Running in background: SHOP1", App.status());
        assertEquals("Service started", App.toast());
        App.waitUntil(() -> api.printedIds().size() == 2);
        // Both ids from TWO_ORDERS are marked printed.
        assertEquals(Set.of("12", "15"), api.printedIds());
        assertTrue(api.requests().get(0).startsWith("GET orders_SHOP1&action=getOrdersText"));
        // The mark call comes right after the poll, as one POST carrying both ids.
        assertEquals("POST orders_SHOP1&action=markOrdersPrinted {\"order_ids\":[12,15]}", api.requests().get(1));
        assertEquals(2, rasterImages(printer.received()));

        int printed = printer.received().length;
        App.waitUntil(() -> api.requests().size() == 3);
        App.waitUntil(() -> App.logged("No pending orders to print"));
        // After the third request the printer byte count is unchanged, so no order printed twice.
        assertEquals(printed, printer.received().length);
    }

    @Test
    public void anOrderThatFailsToPrintIsNotMarkedAndPrintsOnTheNextPoll() throws Exception {
        startWith("{\"code\":\"SHOP1\",\"orders\":[" + String.format(ORDER, 12, "#A-101") + "]}", "SHOP1");
        // With the link dropped, handing the orders JSON straight in logs that the printer is not
        // connected.
        starter._printer._disconnectip();
        starter._processordersjson("{\"success\":true,\"data\":[" + String.format(ORDER, 12, "#A-101") + "]}");
        assertTrue(App.logged("ERROR: Printer not connected!"));
        // Order "#A-101" maps to A101.png in the log. Deleting it makes the retry find the image
        // missing.
        new File(anywheresoftware.b4a.keywords.Common.File.getDirInternal(), "A101.png").delete();
        starter._printer._reconnectip();
        App.waitUntil(() -> starter._printer._isconnected());
        starter._printpendingorder();
        App.waitUntil(() -> App.logged("Printed 1 order(s) total"));
        assertTrue(App.logged("ERROR: Image not ready: A101.png"));
        // The missing image is logged, and no id is left to mark.
        assertEquals(0, starter._currentorderids.getSize());

        App.tapTile("START");
        // A real poll then prints and marks the order, and exactly one image follows the test
        // page.
        App.waitUntil(() -> api.printedIds().size() == 1);
        assertEquals(1, rasterImages(printer.received()));
    }

    @Test
    public void noOrdersErrorsAndBadRepliesPrintNothing() throws Exception {
        startWith("{\"code\":\"SHOP1\",\"orders\":[]}", "SHOP1");
        App.tapTile("START");
        App.waitUntil(() -> App.logged("No new orders"));
        starter._orderscode = "OTHER";
        // With a code the stub does not know, the next poll logs INVALID_CODE.
        App.waitUntil(() -> App.logged("API Error: INVALID_CODE"));
        starter._processordersjson("<html>busy</html>");
        // A body that is not JSON is logged raw.
        assertTrue(App.logged("Raw: <html>busy</html>"));
        starter._processordersjson("{\"success\":true,\"data\":[]}");
        assertTrue(App.logged("No orders in data"));
        assertEquals(0, rasterImages(printer.received()));
        assertEquals(0, starter._pendingorders.getSize());
    }

    @Test
    public void startNeedsACodeAndAPrinter() throws Exception {
        App.start();
        App.tapTile("START");
        assertEquals("Please connect first (enter orders code)", App.toast());
        starter._orderscode = "SHOP1";
        App.tapTile("START");
        assertEquals("Please select a printer first", App.toast());
        // The connection type lives on main and the IP on starter, so both are set. Nothing
        // listens on the default port here, so the reconnect fails and polling stays off.
        main._connectiontype = "IP";
        starter._printerip = "127.0.0.1";
        App.tapTile("START");
        App.waitUntil(() -> "Failed to reconnect to printer".equals(App.toast()));
        assertFalse(starter._pollingenabled);
    }

    @Test
    public void backKeepsPollingAndStopEndsIt() throws Exception {
        startWith("{\"code\":\"SHOP1\",\"orders\":[]}", "SHOP1");
        App.tapTile("START");
        App.tap(main.mostCurrent._btnbackstart.getObject());
        assertEquals("Service still running", App.toast());
        // Leaving the start screen keeps polling on.
        assertTrue(starter._pollingenabled);
        App.tapTile("START");
        main._updateprintstatus("Printed 2 order(s)");
        assertEquals("Printed 2 order(s)", main.mostCurrent._lblrunningstatus.getText());
        App.tap(main.mostCurrent._btnstoppolling.getObject());
        main._updateprintstatus("Late message");
        // After stop, later status messages do not change the label.
        assertEquals("Printed 2 order(s)", main.mostCurrent._lblrunningstatus.getText());
        assertEquals("Stopped", App.status());
        assertEquals("Printing stopped", App.toast());
        assertFalse(main.mostCurrent._pnlstartscreen.getVisible());
        App.waitUntil(() -> api.requests().size() == 2);
        ShadowLog.clear();
        // idleFor advances the looper clock by 30 seconds without real waiting. No poll runs in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(App.logged("Polling URL: http://127.0.0.1:" + api.port() + "/api.php?orders_SHOP1&action=getOrdersText"));
        assertEquals(2, api.requests().size());
    }

    @Test
    public void failedPollReconnectsADroppedIpPrinterOnce() throws Exception {
        startWith("{\"code\":\"SHOP1\",\"orders\":[]}", "SHOP1");
        App.tapTile("START");
        starter._printer._disconnectip();
        // The printer is dropped and the API moved to a dead port. The failed poll then triggers a
        // reconnect of the IP printer.
        starter._apiurl = "http://127.0.0.1:" + App.freePort() + "/";
        App.waitUntil(() -> App.logged("Auto-reconnect successful"));
        assertTrue(starter._printer._isconnected());
    }

    @Test
    public void receiptTextFollowsShowPrices() throws Exception {
        JSONParser p = new JSONParser();
        // show_prices is put inside the order and the type is changed to car. This receipt shows
        // prices, and the heading reads "CAR - 5".
        p.Initialize(String.format(ORDER, 1, "#A-1").replace("\"type\":\"table\"", "\"type\":\"car\"")
                .replace("{\"id\"", "{\"show_prices\":true,\"id\""));
        String withPrices = starter._createreceipttext(p.NextObject());
        // The three trailing empty strings mean the receipt ends with three newlines after the
        // order notes.
        assertEquals(String.join("\n", "ORDER: #A-1", "=========================================", "CAR - 5",
                "-----------------------------------------", "\u0642\u0647\u0648\u0629 | Coffee",
                "\u0643\u0628\u064a\u0631 | Large", "2.000 OMR X 2", "No sugar", "-----------------------------------------",
                "SUBTOTAL: 2.000 OMR", "TAX (5%): 0.100 OMR", "TOTAL: 2.100 OMR",
                "-----------------------------------------", "Window seat", "", "", ""), withPrices);

        // This order has no show_prices, a null Arabic size and the note "null". The size line
        // keeps only "Large", the note line is dropped, and the quantity line is just "X 2".
        p.Initialize(String.format(ORDER, 1, "#A-1").replace("\"size_ar\":\"\u0643\u0628\u064a\u0631\"", "\"size_ar\":null")
                .replace("\"No sugar\"", "\"null\""));
        String noPrices = starter._createreceipttext(p.NextObject());
        assertTrue(noPrices.contains("TABLE - 5\n"));
        assertTrue(noPrices.contains("\nLarge\nX 2\n---"));
        assertFalse(noPrices.contains("OMR"));
        assertFalse(noPrices.contains("TOTAL"));
    }
}
