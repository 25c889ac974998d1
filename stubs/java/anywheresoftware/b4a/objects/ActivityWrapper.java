// Stand-in for the Basic dialect's runtime: the activity as its root layout.
package anywheresoftware.b4a.objects;

import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ActivityWrapper extends AbsObjectWrapper<BALayout> {
    private final BA ba;

    public ActivityWrapper(BA activityBA, String eventName) {
        ba = activityBA;
        setObject(activityBA.layout);
    }

    public void reinitializeForShell(BA activityBA, String eventName) {
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
    }

    public void Finish() {
        ba.activity.finish();
    }
}
