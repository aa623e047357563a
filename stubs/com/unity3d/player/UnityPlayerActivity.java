// Stand-in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity).
// No engine runs here: it is a plain Activity, so the game activity's lifecycle, key and
// back-press calls to super go to android.app.Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
