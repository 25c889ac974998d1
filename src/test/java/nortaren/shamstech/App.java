package nortaren.shamstech;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Test host: starts the app as Android does (main, then the starter service it asks for) in a
 * fresh process state, and does what a user does on its screens.
 */
final class App {
    static ActivityController<main> controller;
    static starter service;

    /** Clears the statics that a real process would start without. */
    static void newProcess() throws Exception {
        set(main.class, "processBA", null);
        set(main.class, "mostCurrent", null);
        set(main.class, "previousOne", null);
        set(main.class, "afterFirstLayout", false);
        set(main.class, "isFirst", true);
        set(main.class, "processGlobalsRun", false);
        set(starter.class, "processBA", null);
        set(starter.class, "mostCurrent", null);
        set(Class.forName("anywheresoftware.b4a.objects.ServiceHelper"), "starterCreated", false);
        Class<?> sh = Class.forName("anywheresoftware.b4a.objects.ServiceHelper$StarterHelper");
        set(sh, "startRequested", false);
        ((Collection<?>) get(sh, "waiting")).clear();
        ((Collection<?>) get(anywheresoftware.b4a.BA.class, "waiters")).clear();
        anywheresoftware.b4a.BA.handler = new Handler(Looper.getMainLooper());
    }

    /** A new process: launches main and creates and starts the starter service it asks for. */
    static main start() throws Exception {
        newProcess();
        controller = Robolectric.buildActivity(main.class).setup();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(starter.class, start).create().startCommand(0, 1).get();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time, letting background work (sockets, HTTP)
     * post back, until cond holds.
     */
    static void waitUntil(Condition cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.holds())
                return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static View root() {
        return main.mostCurrent.getWindow().getDecorView();
    }

    static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /** Taps the main screen tile with this caption (the button laid over the tile). */
    static void tapTile(String caption) {
        View tile = (View) findText(root(), caption).getParent();
        ViewGroup panel = (ViewGroup) tile.getParent();
        panel.getChildAt(panel.indexOfChild(tile) + 1).performClick();
        idle();
    }

    static void tap(View v) {
        v.performClick();
        idle();
    }

    /** Opens Manage Printer, chooses IP Address, types the address and taps TEST & SAVE. */
    static void testAndSave(String ip, String port) {
        tapTile("PRINTER");
        tap(main.mostCurrent._rdoip.getObject());
        main.mostCurrent._etprinterip.setText(ip);
        main.mostCurrent._etprinterport.setText(port);
        tap(main.mostCurrent._btntestip.getObject());
    }

    /** TEST & SAVE with a printer listening on 127.0.0.1, until the printer is connected. */
    static void connectIpPrinter(int port) throws Exception {
        testAndSave("127.0.0.1", "" + port);
        waitUntil(() -> status().startsWith("IP: "));
    }

    /** A port on 127.0.0.1 where nothing listens. */
    static int freePort() throws Exception {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Answers the permission request that the activity made last, as the user would. */
    static void answerPermissionRequest(boolean grant) {
        ShadowActivity.PermissionsRequest req = shadowOf(main.mostCurrent).getLastRequestedPermission();
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", req.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(main.mostCurrent).internalCallDispatchActivityResult("@android:requestPermissions:", req.requestCode,
                Activity.RESULT_OK, answer);
        idle();
    }

    static boolean logged(String message) {
        return ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.equals(message));
    }

    static String status() {
        return main.mostCurrent._statuslabel.getText();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses a button of the dialog that the next tap opens, once it shows. */
    static void answerNextDialog(final int which) {
        anywheresoftware.b4a.BA.handler.post(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick());
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static File settingsFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.dat");
    }

    static void writeSettings(Map<String, String> values) throws Exception {
        StringBuilder b = new StringBuilder();
        values.forEach((k, v) -> b.append(k).append('=').append(v).append('\n'));
        try (FileOutputStream f = new FileOutputStream(settingsFile())) {
            f.write(b.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static java.util.Properties readSettings() throws Exception {
        java.util.Properties p = new java.util.Properties();
        try (java.io.FileReader r = new java.io.FileReader(settingsFile(), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        field(c, name).set(null, value);
    }

    private static Object get(Class<?> c, String name) throws Exception {
        return field(c, name).get(null);
    }
}
