// Stand-in for the Basic dialect's runtime: the members shared by its view wrappers, over real
// Android views. Events go to the BA given to Initialize, as <eventname>_<event>.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public abstract class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;
    protected BA ba;
    protected String eventName;

    protected abstract T createView(Context context);

    /** Wires the view's events; called only with a non-empty event name. */
    protected void innerInitialize() {
    }

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        T view = createView(ba.activity);
        view.setId(++lastId);
        setObject(view);
        if (this.eventName.length() > 0)
            innerInitialize();
    }

    protected void raise(String event, Object... params) {
        ba.raiseEvent(getObject(), eventName + "_" + event, params);
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean getVisible() {
        return getObject().getVisibility() == View.VISIBLE;
    }

    public void BringToFront() {
        getObject().bringToFront();
    }

    public void setEnabled(boolean enabled) {
        getObject().setEnabled(enabled);
    }
}
