// Stand-in for the MIIT OAID SDK's library entry (com.bun.miitmdid.core.JLibrary).
// There is no native library to load, so InitEntry does nothing.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
