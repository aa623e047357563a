/*
 * Holds one set of attribution fields as nullable public strings and converts them to and from a
 * flat JSON object whose keys match the field names. fromJsonString builds an instance from stored
 * text and toJsonString produces that text again, so both sides use the same eight keys. toString
 * gives a readable dump for logging.
 */
package com.zeus.analytics.adjust.api.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributionInfo {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String adid;

    /**
     * Returns null for null or empty input and for text that fails to parse. Otherwise each key
     * that is present fills its field and each absent key leaves the field null. For example, an
     * object holding only "network" gives an instance whose other seven fields are null.
     */
    public static AttributionInfo fromJsonString(String jsonString) {
        AttributionInfo attributionInfo = null;
        if (!TextUtils.isEmpty(jsonString)) {
            attributionInfo = new AttributionInfo();
            try {
                JSONObject attribution = new JSONObject(jsonString);
                if (attribution.has("trackerToken")) {
                    attributionInfo.trackerToken = attribution.getString("trackerToken");
                }
                if (attribution.has("trackerName")) {
                    attributionInfo.trackerName = attribution.getString("trackerName");
                }
                if (attribution.has("network")) {
                    attributionInfo.network = attribution.getString("network");
                }
                if (attribution.has("campaign")) {
                    attributionInfo.campaign = attribution.getString("campaign");
                }
                if (attribution.has("adgroup")) {
                    attributionInfo.adgroup = attribution.getString("adgroup");
                }
                if (attribution.has("creative")) {
                    attributionInfo.creative = attribution.getString("creative");
                }
                if (attribution.has("clickLabel")) {
                    attributionInfo.clickLabel = attribution.getString("clickLabel");
                }
                if (attribution.has("adid")) {
                    attributionInfo.adid = attribution.getString("adid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Drops the partly filled instance, so a caller never receives a half-parsed
                // result.
                attributionInfo = null;
            }
        }
        return attributionInfo;
    }

    public String toJsonString() {
        try {
            JSONObject attribution = new JSONObject();
            // A null field removes its key from the org.json object instead of storing a JSON
            // null. Unset fields are therefore simply absent, and fromJsonString reads them back
            // as null again.
            attribution.put("trackerToken", trackerToken)
                    .put("trackerName", trackerName)
                    .put("network", network)
                    .put("campaign", campaign)
                    .put("adgroup", adgroup)
                    .put("creative", creative)
                    .put("clickLabel", clickLabel)
                    .put("adid", adid);
            return attribution.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the object throws, so callers must handle a null string.
        return null;
    }

    @Override
    public String toString() {
        return "AttributionInfo{" +
                "trackerToken='" + trackerToken + '\'' +
                ", trackerName='" + trackerName + '\'' +
                ", network='" + network + '\'' +
                ", campaign='" + campaign + '\'' +
                ", adgroup='" + adgroup + '\'' +
                ", creative='" + creative + '\'' +
                ", clickLabel='" + clickLabel + '\'' +
                ", adid='" + adid + '\'' +
                '}';
    }
}
