// Stand-in for the Basic dialect's runtime: the type of the app's activities.
package anywheresoftware.b4a;

public interface B4AActivity {
}
