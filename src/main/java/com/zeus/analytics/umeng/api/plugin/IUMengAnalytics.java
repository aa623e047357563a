/*
 * Declares the calls for the analytics plugin registered under type code 201. These cover process
 * shutdown, custom events with or without parameters or a numeric value, account sign-in and
 * sign-off, level start, finish and failure, player level, and in-game economy calls for pay, buy,
 * use and bonus.
 */
package com.zeus.analytics.umeng.api.plugin;

import android.content.Context;

import com.zeus.analytics.api.plugin.IAnalytics;

import java.util.Map;

public interface IUMengAnalytics extends IAnalytics {

    int ANALYTICS_PLUGIN_TYPE = 201;

    void onKillProcess(Context context);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, Map<String, String> eventParams);

    void onEventObject(Context context, String eventId, Map<String, Object> eventParams);

    void onEventValue(Context context, String eventId, Map<String, String> params, int value);

    void onAccountSignIn(String provider, String userId);

    void onAccountSignOff();

    void startLevel(String level);

    void bonus(String item, int number, double price, int trigger);

    void pay(double money, double coin, int source);

    /**
     * The two five-argument pay overloads differ only in the order and types of the last four
     * values: price comes before number here, and source is a String rather than an int.
     */
    void pay(double money, String item, double price, int number, String source);

    void pay(double money, String item, int number, double price, int source);

    void buy(String item, int number, double price);

    void use(String item, int number, double price);

    void bonus(double coin, int trigger);

    void failLevel(String level);

    void finishLevel(String level);

    void onPlayerLevel(int level);

}
