// Stand-in for the Basic dialect's runtime: starts the starter service and holds the work that
// waits for it (the first activity's layout, a start command).
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
    private static boolean starterCreated;
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
        starterCreated = true;
    }

    public static void init() {
    }

    /** The runtime starts services with a plain start, so this only makes sure none is left in the foreground. */
    public void StopAutomaticForeground() {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    public static class StarterHelper {
        private static final ArrayList<Runnable> waiting = new ArrayList<Runnable>();
        private static boolean startRequested;

        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> ba) {
            startRequested = true;
            context.startService(intent);
        }

        /** Runs the work that waited for the starter; false when the starter was not asked for. */
        public static boolean runWaitForLayouts() {
            boolean requested = startRequested || !waiting.isEmpty();
            startRequested = false;
            ArrayList<Runnable> toRun = new ArrayList<Runnable>(waiting);
            waiting.clear();
            for (Runnable r : toRun)
                r.run();
            return requested;
        }

        public static boolean onStartCommand(BA processBA, Runnable handleStart) {
            if (processBA == null)
                return false;
            handleStart.run();
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            waiting.add(r);
        }

        public static void removeWaitForLayout() {
            waiting.clear();
        }

        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
            IntentWrapper iw = new IntentWrapper();
            Intent inner = intent == null ? null : (Intent) intent.getParcelableExtra("b4a_internal_intent");
            iw.setObject(inner != null ? inner : intent);
            return iw;
        }

        /**
         * True when the starter already exists. Otherwise starts it and keeps waitForLayout to run
         * once it is created.
         */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout, boolean b) {
            if (starterCreated)
                return true;
            waiting.add(waitForLayout);
            startRequested = true;
            try {
                activity.startService(new Intent(activity, Class.forName(activity.getPackageName() + ".starter")));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            return false;
        }
    }
}
