// Stand-in for the Basic dialect's runtime: keeps the message box that is showing, so that the
// activity can close it when it pauses.
package anywheresoftware.b4a;

import android.app.Dialog;

public class Msgbox {
    public static boolean isDismissing;
    static Dialog current;

    public static void setCurrent(Dialog dialog) {
        current = dialog;
    }

    public static void dismiss(boolean closeDialog) {
        Dialog d = current;
        current = null;
        if (d != null && closeDialog && d.isShowing()) {
            isDismissing = true;
            d.dismiss();
        }
    }
}
