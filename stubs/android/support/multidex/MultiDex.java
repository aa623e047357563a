// Stand-in for the Android support library's android.support.multidex.MultiDex.
// On the JVM every class is already on the class path, so install does nothing.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
