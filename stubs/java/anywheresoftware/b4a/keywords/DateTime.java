// Stand-in for the Basic dialect's runtime: the DateTime keyword (ticks are milliseconds; the
// date and time formats are process-wide).
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTime {
    private String dateFormat = "MM/dd/yyyy";
    private String timeFormat = "HH:mm:ss";

    public long getNow() {
        return System.currentTimeMillis();
    }

    public void setDateFormat(String pattern) {
        dateFormat = pattern;
    }

    public void setTimeFormat(String pattern) {
        timeFormat = pattern;
    }

    public String Date(long ticks) {
        return new SimpleDateFormat(dateFormat).format(new Date(ticks));
    }

    public String Time(long ticks) {
        return new SimpleDateFormat(timeFormat).format(new Date(ticks));
    }
}
