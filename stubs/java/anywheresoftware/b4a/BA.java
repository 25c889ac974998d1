// Stand-in for the Basic dialect's Android runtime (anywheresoftware.b4a), written from the app's
// calls: one BA per module (process), per activity instance and per class instance. It finds the
// module's subs by reflection and raises events on them on the main thread.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class BA {
    public static Context applicationContext;
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
    private static Exception lastException;
    private static final ArrayList<Waiter> waiters = new ArrayList<Waiter>();

    public HashMap<String, Method> htSubs;
    public SharedProcessBA sharedProcessBA;
    public Service service;
    public Activity activity;
    public final BALayout layout;
    private final BA processBA;
    private final Object owner;
    private boolean paused;

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
    }

    /** A module's process BA (processBA null) or an activity instance's BA. */
    public BA(Context ctx, BALayout layout, BA processBA, String packageName, String className) {
        if (ctx != null)
            applicationContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (ctx instanceof Activity)
            activity = (Activity) ctx;
        this.layout = layout;
        this.processBA = processBA;
        this.owner = null;
        if (processBA == null) {
            sharedProcessBA = new SharedProcessBA();
        } else {
            sharedProcessBA = processBA.sharedProcessBA;
            htSubs = processBA.htSubs;
        }
    }

    /** The BA of a class instance: its subs are instance methods of owner. */
    public BA(BA parentBA, Object owner, HashMap<String, Method> htSubs, String className) {
        this.layout = null;
        this.processBA = parentBA;
        this.owner = owner;
        this.htSubs = htSubs;
        this.sharedProcessBA = parentBA.sharedProcessBA;
    }

    public static void LogInfo(String msg) {
        Log.i("B4A", msg);
    }

    /**
     * This stub always returns false, so the app always takes its normal path; the real check is
     * true only when the app runs in the debugger's shell mode.
     */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<String, Method>();
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_"))
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
        }
    }

    public void setActivityPaused(boolean value) {
        paused = value;
    }

    private boolean isPaused() {
        return processBA != null ? processBA.isPaused() : paused;
    }

    public boolean runHook(String hook, Object target, Object[] args) {
        return false;
    }

    public boolean subExists(String lowerName) {
        return htSubs != null && htSubs.containsKey(lowerName);
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /**
     * Calls the sub _event, or resumes a sub waiting for this event. Events for a paused activity
     * are dropped unless allowDuringPause is set; a missing sub is ignored.
     */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrors, Object... params) {
        String name = event.toLowerCase(cul);
        if (!allowDuringPause && isPaused()) {
            LogInfo("ignoring event: " + name);
            return null;
        }
        Waiter w = takeWaiter(name, sender);
        try {
            if (w != null) {
                w.rs.resume(w.ba, params);
                return null;
            }
            Method m = htSubs == null ? null : htSubs.get(name);
            if (m == null)
                return null;
            if (owner instanceof SubDelegator) {
                Object r = ((SubDelegator) owner).callSub(name, sender, params);
                if (r != SubDelegator.SubNotFound)
                    return r;
            }
            senderHolder.set(sender);
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : owner, params == null ? new Object[0] : params);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Error in sub " + name, e.getCause());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Error in sub " + name, e);
        }
    }

    public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
        handler.post(new Runnable() {
            public void run() {
                raiseEvent(sender, event, params);
            }
        });
    }

    public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
            final boolean allowDuringPause, final Object[] params) {
        handler.post(new Runnable() {
            public void run() {
                raiseEvent2(sender, allowDuringPause, event, false, params);
            }
        });
    }

    /**
     * This stub has an empty body, so the result is dropped; the real runtime hands it on to the
     * object that started the activity for a result.
     */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public static Exception getLastException() {
        return lastException != null ? lastException : new Exception("");
    }

    /** Registers rs to be resumed, with the event's parameters, on the next matching event. */
    public static void addWaiter(String event, BA ba, ResumableSub rs, Object senderFilter) {
        synchronized (waiters) {
            waiters.add(new Waiter(event.toLowerCase(cul), ba, rs, senderFilter));
        }
    }

    private static Waiter takeWaiter(String event, Object sender) {
        synchronized (waiters) {
            for (Iterator<Waiter> it = waiters.iterator(); it.hasNext();) {
                Waiter w = it.next();
                if (w.event.equals(event) && (w.filter == null || w.filter == sender)) {
                    it.remove();
                    return w;
                }
            }
        }
        return null;
    }

    private static class Waiter {
        final String event;
        final BA ba;
        final ResumableSub rs;
        final Object filter;

        Waiter(String event, BA ba, ResumableSub rs, Object filter) {
            this.event = event;
            this.ba = ba;
            this.rs = rs;
            this.filter = filter;
        }
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static long ObjectToLongNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).longValue();
        return Long.parseLong(String.valueOf(o).trim());
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean)
            return (Boolean) o;
        return Boolean.parseBoolean(String.valueOf(o));
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        if (o instanceof CharSequence)
            return (CharSequence) o;
        return String.valueOf(o);
    }

    public static String NumberToString(int n) {
        return Integer.toString(n);
    }

    public static String NumberToString(long n) {
        return Long.toString(n);
    }

    /** A sub that can pause (Sleep, WaitFor) and later go on from the state it stored. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String method, Object sender, Object[] args) throws Exception;
    }
}
