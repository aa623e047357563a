// Stand-in for the Android support library's android.support.v4.app.FragmentActivity.
// Empty: it exists only so that Glide's Glide.with overloads, which name this type, compile; the ad
// code calls Glide.with(Activity).
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
