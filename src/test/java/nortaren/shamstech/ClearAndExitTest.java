/*
 * Tests for the CLEAR tile's confirm dialog and the EXIT APPLICATION button. Each clear test
 * starts against a stub orders API that holds TWO_ORDERS. The test polls once with no printer, so
 * both orders stay queued in starter._pendingorders. The dialog is answered through
 * App.answerNextDialog, which is queued before the tap that opens it. The stub server is closed
 * after each test.
 */
package nortaren.shamstech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.OrdersApiServer;

@RunWith(RobolectricTestRunner.class)
public class ClearAndExitTest {
    OrdersApiServer api;

    /** Starts against the orders API with two orders waiting, queued by a poll with no printer. */
    void startWithQueuedOrders(String apiUrl) throws Exception {
        // Port 0 lets the stub pick a free port; api.port() reports it for the settings file.
        api = new OrdersApiServer(0, PrintOrdersTest.TWO_ORDERS);
        App.writeSettings(Map.of("ordersCode", "SHOP1", "apiUrl", "http://127.0.0.1:" + api.port() + "/"));
        App.start();
        // This single poll is request 0 on the stub. With no printer set, its two orders stay in
        // the queue.
        starter._pollfororders();
        App.waitUntil(() -> starter._pendingorders.getSize() == 2);
        // With null the URL from settings is kept. Otherwise the URL is swapped only after the
        // poll, so the poll still reached the stub and only the clear goes elsewhere.
        starter._apiurl = apiUrl == null ? starter._apiurl : apiUrl;
    }

    @After
    public void stop() {
        if (api != null)
            api.close();
    }

    @Test
    public void yesClearsTheServerAndTheQueue() throws Exception {
        startWithQueuedOrders(null);
        // The press is posted to the handler before the tap, so it runs during the idle that
        // follows the tap, after the dialog shows.
        App.answerNextDialog(DialogInterface.BUTTON_POSITIVE);
        App.tapTile("CLEAR");
        assertEquals("Confirm Clear", shadowOf(App.dialog()).getTitle());
        assertEquals("All new orders will be cleared. Are you sure?", shadowOf(App.dialog()).getMessage());
        App.waitUntil(() -> App.status().equals("Orders cleared successfully"));
        assertEquals("Orders cleared successfully", App.toast());
        assertEquals(0, starter._pendingorders.getSize());
        // Index 1 is the clear request, because index 0 was the poll.
        assertEquals("GET orders_SHOP1&action=clearprint ", api.requests().get(1));
        starter._pollfororders();
        // A later poll is the third request, and the queue stays empty after it.
        App.waitUntil(() -> api.requests().size() == 3);
        App.waitUntil(() -> starter._pendingorders.getSize() == 0);
    }

    @Test
    public void cancelSendsNothing() throws Exception {
        startWithQueuedOrders(null);
        App.answerNextDialog(DialogInterface.BUTTON_NEGATIVE);
        App.tapTile("CLEAR");
        // An always-true condition just runs the looper for one 100 ms step, giving a cancelled
        // clear time to send anything before the count is checked.
        App.waitUntil(() -> true);
        assertEquals(1, api.requests().size());
        assertEquals(2, starter._pendingorders.getSize());
    }

    @Test
    public void serverNotAnsweringGivesClearFailed() throws Exception {
        // The port from freePort has nothing listening, so the clear request fails and the queue
        // keeps both orders.
        startWithQueuedOrders("http://127.0.0.1:" + App.freePort() + "/");
        App.answerNextDialog(DialogInterface.BUTTON_POSITIVE);
        App.tapTile("CLEAR");
        App.waitUntil(() -> App.status().startsWith("Clear failed: "));
        assertTrue(App.toast().startsWith("Connection failed: "));
        assertEquals(2, starter._pendingorders.getSize());
    }

    @Test
    public void clearNeedsACode() throws Exception {
        // No settings file is written here, so there is no orders code.
        App.start();
        App.tapTile("CLEAR");
        assertEquals("Please connect first (enter orders code)", App.toast());
    }

    @Test
    public void exitAsksAndFinishesOnlyOnYes() throws Exception {
        App.start();
        App.answerNextDialog(DialogInterface.BUTTON_NEGATIVE);
        App.tap(App.findText(App.root(), "EXIT APPLICATION"));
        assertEquals("Service will keep running in background. Exit anyway?", shadowOf(App.dialog()).getMessage());
        assertFalse(main.mostCurrent.isFinishing());

        App.answerNextDialog(DialogInterface.BUTTON_POSITIVE);
        // A reference is held before the tap, so the check is made on the activity that was
        // showing.
        main activity = main.mostCurrent;
        App.tap(App.findText(App.root(), "EXIT APPLICATION"));
        assertTrue(activity.isFinishing());
        // Exit finishes the activity but leaves the starter service running.
        assertFalse(shadowOf(App.service).isStoppedBySelf());
    }
}
