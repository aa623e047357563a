/*
 * Declares the calls for the analytics plugin registered under type code 204, covering login,
 * registration, purchase, ad click and show, and named events.
 */
package com.zeus.analytics.reyun.api.plugin;

import com.zeus.analytics.api.plugin.IAnalytics;

public interface IReyunAnalytics extends IAnalytics {

    int ANALYTICS_PLUGIN_TYPE = 204;

    void onLogin(String userId);

    void onRegister(String userId);

    void onPurchase(String transactionId, String productType, String productName, float price);

    void onAdClick(String adNetworkName, String adType);

    void onAdShow(String adNetworkName, String adType);

    void event(String eventName);
}
