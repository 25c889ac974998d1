// Stand-in for the Basic dialect's runtime: a wrapper around an android.graphics.Typeface.
package anywheresoftware.b4a.keywords.constants;

public class TypefaceWrapper extends anywheresoftware.b4a.AbsObjectWrapper<android.graphics.Typeface> {
}
