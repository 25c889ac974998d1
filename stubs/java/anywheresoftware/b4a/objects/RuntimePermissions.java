// Stand-in for the Basic dialect's runtime: runtime permissions over checkSelfPermission and
// requestPermissions. The answer comes back as activity_permissionresult(permission, granted).
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    public boolean Check(String permission) {
        return BA.applicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Raises the result at once when granted; otherwise asks the user through the activity. */
    public void CheckAndRequest(BA ba, String permission) {
        BA activityBA = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        Activity activity = activityBA == null ? null : activityBA.activity;
        if (Check(permission) || activity == null) {
            ba.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true,
                    new Object[] {permission, Check(permission)});
            return;
        }
        activity.requestPermissions(new String[] {permission}, 1);
    }
}
