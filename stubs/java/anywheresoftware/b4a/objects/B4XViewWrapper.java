// Stand-in for the Basic dialect's runtime: the cross-platform view types the app names.
package anywheresoftware.b4a.objects;

public class B4XViewWrapper {
    public static class XUI {
    }

    public static class B4XBitmapWrapper extends anywheresoftware.b4a.AbsObjectWrapper<android.graphics.Bitmap> {
    }
}
