// Stand-in for the Basic dialect's runtime: its keywords (logging, Sleep/WaitFor, message boxes,
// toasts, sizes, colours and the DateTime, Bit, File and Regex helpers), written from the app's calls.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class Common {
    public static final String CRLF = "\n";
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static float Density = 1f;
    public static final DateTime DateTime = new DateTime();
    public static final Bit Bit = new Bit();
    public static final File File = new File();

    public static void LogImpl(String logId, String message, int color) {
        Log.i("B4A", message);
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static Exception LastException(BA ba) {
        return BA.getLastException();
    }

    /** Returns at once; after ms the sub goes on, on the main thread. */
    public static void Sleep(final BA ba, final BA.ResumableSub rs, int ms) {
        BA.handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    rs.resume(ba, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, ms);
    }

    /** Returns at once; the next raise of event (from senderFilter, when given) resumes rs. */
    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
        BA.addWaiter(event, ba, rs, senderFilter);
    }

    /** Handles the messages that are already due, then returns. */
    public static void DoEvents() {
        MessageQueue queue = Looper.myQueue();
        while (!queue.isIdle()) {
            Message m = nextMessage(queue);
            if (m == null)
                return;
            m.getTarget().dispatchMessage(m);
        }
    }

    private static Message nextMessage(MessageQueue queue) {
        try {
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            return (Message) next.invoke(queue);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This stub only posts the event to the main thread, with allowDuringPause set and nothing
     * returned. The real keyword also starts the target activity or service when it is not
     * running, and it delivers the call once that component can take it.
     */
    public static Object CallSubDelayed2(final BA ba, final Object component, final String sub, final Object arg) {
        BA.handler.post(new Runnable() {
            public void run() {
                ba.raiseEvent2(component, true, sub.toLowerCase(BA.cul), false, arg);
            }
        });
        return null;
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a modal dialog and returns the DialogResponse of the button pressed, handling the
     * message loop meanwhile. An empty button text leaves that button out.
     */
    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel, String negative,
            Bitmap icon, BA ba) {
        final int[] result = {DialogResponse.CANCEL};
        final boolean[] closed = {false};
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result[0] = which;
            }
        };
        AlertDialog.Builder b = new AlertDialog.Builder(ba.activity).setMessage(message).setTitle(title);
        if (positive.length() > 0)
            b.setPositiveButton(positive, click);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, click);
        if (negative.length() > 0)
            b.setNegativeButton(negative, click);
        if (icon != null)
            b.setIcon(new android.graphics.drawable.BitmapDrawable(ba.activity.getResources(), icon));
        AlertDialog dialog = b.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                closed[0] = true;
            }
        });
        Msgbox.setCurrent(dialog);
        dialog.show();
        MessageQueue queue = Looper.myQueue();
        while (!closed[0]) {
            Message m = nextMessage(queue);
            if (m == null)
                break;
            m.getTarget().dispatchMessage(m);
        }
        return result[0];
    }

    public static int DipToCurrent(int dip) {
        return Math.round(dip * Density);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return Math.round(percent / 100f * ba.layout.getWidth());
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return Math.round(percent / 100f * ba.layout.getHeight());
    }

    public static double Max(double a, double b) {
        return Math.max(a, b);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        b.Initialize(dir, fileName);
        return b;
    }

    public static class Colors {
        public static final int White = 0xFFFFFFFF, Black = 0xFF000000, Transparent = 0;

        public static int ARGB(int a, int r, int g, int b) {
            return android.graphics.Color.argb(a, r, g, b);
        }
    }

    public static class Gravity {
        public static final int CENTER = android.view.Gravity.CENTER;
        public static final int CENTER_VERTICAL = android.view.Gravity.CENTER_VERTICAL;
        public static final int FILL = android.view.Gravity.FILL;
    }

    public static class DialogResponse {
        public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
        public static final int CANCEL = DialogInterface.BUTTON_NEUTRAL;
    }

    public static class Typeface {
        public static final android.graphics.Typeface DEFAULT = android.graphics.Typeface.DEFAULT;
        public static final android.graphics.Typeface DEFAULT_BOLD = android.graphics.Typeface.DEFAULT_BOLD;
    }

    public static class Regex {
        public static String[] Split(String pattern, String text) {
            return Pattern.compile(pattern).split(text);
        }
    }
}
