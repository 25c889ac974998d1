// Stand-in for the Basic dialect's runtime: a wrapper around an Intent.
package anywheresoftware.b4a.objects;

public class IntentWrapper extends anywheresoftware.b4a.AbsObjectWrapper<android.content.Intent> {
}
