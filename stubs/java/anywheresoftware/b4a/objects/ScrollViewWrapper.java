// Stand-in for the Basic dialect's runtime: a vertical scroll view around an inner panel of a
// given height.
package anywheresoftware.b4a.objects;

import android.widget.FrameLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ScrollViewWrapper extends AbsObjectWrapper<ScrollView> {
    private final PanelWrapper panel = new PanelWrapper();

    public void Initialize(BA ba, int innerHeight) {
        ScrollView sv = new ScrollView(ba.activity);
        panel.Initialize(ba, "");
        BALayout inner = panel.getObject();
        inner.setMinimumHeight(innerHeight);
        sv.addView(inner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, innerHeight));
        setObject(sv);
    }

    public PanelWrapper getPanel() {
        return panel;
    }
}
