// Stand-in for the Android support library's android.support.v4.app.ActivityCompat.
// Hands on to the framework's Activity method.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Unlike the support library, which returns false below API 23 without calling the
        // Activity, this always calls it.
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
