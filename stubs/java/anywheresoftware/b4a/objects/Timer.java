// Stand-in for the Basic dialect's runtime: a timer that raises <eventname>_tick on the main
// thread every interval while enabled.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class Timer {
    private BA ba;
    private String eventName;
    private long interval;
    private boolean enabled;
    private final Runnable tick = new Runnable() {
        public void run() {
            if (!enabled)
                return;
            BA.handler.postDelayed(this, interval);
            ba.raiseEvent(Timer.this, eventName + "_tick");
        }
    };

    public void Initialize(BA ba, String eventName, long intervalMs) {
        setEnabled(false);
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        this.interval = intervalMs;
    }

    public void setEnabled(boolean value) {
        BA.handler.removeCallbacks(tick);
        enabled = value;
        if (value)
            BA.handler.postDelayed(tick, interval);
    }

    public void setInterval(long intervalMs) {
        interval = intervalMs;
        if (enabled)
            setEnabled(true);
    }
}
