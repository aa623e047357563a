// Stand-in for the Umeng analytics SDK's event API (com.umeng.analytics.MobclickAgent).
// Nothing is sent anywhere: each call is printed and kept in a list a test can read.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /**
     * Page collection modes; only the one the plugin sets.
     */
    public enum PageMode {
        AUTO
    }

    /**
     * One kept call: the method name, the event id (or account id for a sign-in), a copy of
     * the params (null when none) and the value (0 when none).
     */
    public static class Event {
        public final String method;
        public final String eventId;
        public final Map<String, Object> params;
        public final int value;

        Event(String method, String eventId, Map<String, ?> params, int value) {
            this.method = method;
            this.eventId = eventId;
            this.params = params == null ? null : new HashMap<String, Object>(params);
            this.value = value;
        }

        @Override
        public String toString() {
            return method + "(" + eventId + (params == null ? "" : ", " + params) + (value == 0 ? "" : ", " + value) + ")";
        }
    }

    /**
     * Every call, oldest first.
     */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    /**
     * A copy of the calls kept so far.
     */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<Event>(EVENTS);
        }
    }

    private static void keep(String method, String eventId, Map<String, ?> params, int value) {
        Event event = new Event(method, eventId, params, value);
        System.out.println("Umeng: " + event);
        EVENTS.add(event);
    }

    public static void setPageCollectionMode(PageMode mode) {
        keep("setPageCollectionMode", String.valueOf(mode), null, 0);
    }

    public static void onProfileSignIn(String id) {
        keep("onProfileSignIn", id, null, 0);
    }

    public static void onProfileSignIn(String provider, String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("provider", provider);
        keep("onProfileSignIn", id, params, 0);
    }

    public static void onProfileSignOff() {
        keep("onProfileSignOff", null, null, 0);
    }

    public static void onEvent(Context context, String eventId) {
        keep("onEvent", eventId, null, 0);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        keep("onEvent", eventId, params, 0);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        keep("onEventObject", eventId, params, 0);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        keep("onEventValue", eventId, params, value);
    }

    public static void onKillProcess(Context context) {
        keep("onKillProcess", null, null, 0);
    }
}
