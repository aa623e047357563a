// Stand-in for the Unity engine's player class (com.unity3d.player.UnityPlayer).
// UnitySendMessage prints each call and keeps it in a list a test can read.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /**
     * Every call as {gameObject, method, argument}, oldest first.
     */
    public static final List<String[]> SENT_MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * Unity calls the named GameObject's method; here nothing receives it.
     */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        System.out.println("UnitySendMessage: " + gameObject + "." + method + "(" + arg + ")");
        SENT_MESSAGES.add(new String[]{gameObject, method, arg});
    }

    /**
     * A copy of the calls made so far.
     */
    public static List<String[]> getSentMessages() {
        synchronized (SENT_MESSAGES) {
            return new ArrayList<String[]>(SENT_MESSAGES);
        }
    }
}
