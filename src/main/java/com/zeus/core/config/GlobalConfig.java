/*
 * Loads the game's zeus configuration in init and then serves it from static fields to the rest of
 * the SDK. init decodes a base properties asset into a ConfigMap and sets the need-package flag
 * from whether that asset gave any entries. It then derives the debug and test flags from the host
 * and caches the manifest meta-data, the entry properties and the publisher texts. Most getters
 * read one key from the ConfigMap and cache the result in a static field, while need-package mode
 * makes several of them return fixed fallback values instead. Before init, config is null and the
 * getters return their defaults.
 */
package com.zeus.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.ZeusSDK;
import com.zeus.core.support.codec.ChecksumUtils;
import com.zeus.core.plugin.PluginRegistry;
import com.zeus.core.storage.FileHelper;
import com.zeus.core.storage.PrefsStore;
import com.zeus.core.utils.Base64Utils;
import com.zeus.core.utils.IoUtils;
import com.zeus.core.utils.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GlobalConfig {
    private static final String TAG = "com.zeus.core.d.d.b";
    private static String host = "";
    private static String gameName = "";
    private static String publisherName;
    private static String appKey = "";
    /**
     * 0 means the channel has not been read yet.
     */
    private static int channel = 0;
    private static String publishChannel = "";
    private static String publishChannelTag = "";
    /**
     * An empty string means the value has not been derived yet.
     */
    private static String payCallbackUrl = "", payPlatform = "";
    private static Bundle metaBundle;
    /**
     * Stays true until init finds a non-empty base config, and switches several getters to fixed
     * fallback values while true.
     */
    private static boolean needPackage = true;
    private static ConfigMap config;
    /**
     * Entries from the zeus_entry asset; null before init.
     */
    private static Map<String, String> entry;
    private static boolean debugMode;
    private static String termsOfService;
    private static String privacyPolicy;
    private static String packageName;
    private static boolean testEnv;

    /**
     * This function returns whether need package or not.
     * If it is not found in zeus_base_config.properties file,
     * then returns true by default. Always returns true when
     * call it at the first. Returns false only when parse the
     * properties file is successful.
     *
     * @return Whether need package or not.
     */
    public static boolean isNeedPackage() {
        LogUtils.d(TAG, "[isNeedPackage] " + needPackage);
        return needPackage;
    }

    /**
     * Compares ignoring case, while isAccountLogin and the ad and push getters accept only
     * lowercase "true".
     */
    public static boolean isServerOrder() {
        if (config != null && config.hasKey("ZEUS_SDK_SERVER_ORDER")) {
            return "true".equalsIgnoreCase(config.getString("ZEUS_SDK_SERVER_ORDER"));
        }
        return false;
    }

    public static boolean isTestEnv() {
        return testEnv;
    }

    /**
     * Returns an empty Bundle instead of null when context is null, the package can't be found or
     * it has no meta-data.
     */
    private static Bundle readMetaData(Context context) {
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (ai != null && ai.metaData != null) {
                        return ai.metaData;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(TAG, "NameNotFoundException:", e);
            }
        }
        return new Bundle();
    }

    public static String getMetaData(Context context, String name) {
        Bundle bundle = readMetaData(context);
        if (bundle == null) {
            return null;
        }
        if (bundle.containsKey(name)) {
            // Concatenating with "" turns any stored type into text, e.g. an integer meta-data
            // value 5 becomes "5" and a stored null becomes "null".
            return bundle.get(name) + "";
        }
        return null;
    }

    public static String getEntry(String key) {
        if (!TextUtils.isEmpty(key) && entry != null) {
            return entry.get(key);
        }
        return null;
    }

    public static boolean isAccountLogin() {
        if (config != null && config.hasKey("ZEUS_SDK_ACCOUNT_LOGIN")) {
            return "true".equals(config.getString("ZEUS_SDK_ACCOUNT_LOGIN"));
        }
        return false;
    }

    public static String readAssetText(Context context, String path) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        String result = null;
        try {
            // Uses the platform default charset and drops line breaks, so a two-line asset "a" and
            // "b" comes back as "ab"; any failure, including a missing asset or a null context, is
            // logged and returns null.
            inputStreamReader = new InputStreamReader(context.getAssets().open(path));
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
        } catch (Exception e) {
            LogUtils.w(TAG, "[file not found] " + path);
        } finally {
            IoUtils.close(bufferedReader);
            IoUtils.close(inputStreamReader);
        }
        return result;
    }

    /**
     * Must run after config is set, since getHost may read ZEUS_HOST from it; a host starting with
     * "test" turns on both flags, otherwise debug follows ZEUS_DEBUG ignoring case and test stays
     * off.
     */
    private static void initEnvFlags() {
        // In need-package mode getHost returns its built-in host, which starts with "test", so a
        // build without a base config runs with debugMode and testEnv both true.
        String host = getHost();
        if (host != null && host.startsWith("test")) {
            debugMode = true;
            testEnv = true;
        } else {
            testEnv = false;
            if (config != null && config.hasKey("ZEUS_DEBUG")) {
                debugMode = "true".equalsIgnoreCase(config.getString("ZEUS_DEBUG"));
            } else {
                debugMode = false;
            }
        }
        LogUtils.d(TAG, "[isTestEnv] " + testEnv);
        LogUtils.d(TAG, "[isDebugMode] " + debugMode);
    }

    public static void init(Context context) {
        LogUtils.i(TAG, "[init zeus platform params] " + ZeusSDK.getInstance().getZeusSdkVersionName());
        packageName = context.getPackageName();
        // Reset so that a repeated init works the flag out again from the current asset and
        // doesn't keep an earlier false.
        needPackage = true;
        // The tag is resolved in order: a value already in memory, then the cached preference,
        // then the zeus_channel_tag asset, which is stored trimmed for later launches although the
        // in-memory copy is not trimmed on that first read.
        if (TextUtils.isEmpty(publishChannelTag)) {
            publishChannelTag = PrefsStore.getPref(context, "core_channel_tag_cache");
            LogUtils.i(TAG, "[cache channel tag] " + publishChannelTag);
        }
        if (TextUtils.isEmpty(publishChannelTag)) {
            publishChannelTag = readAssetText(context, "zeus_channel_tag");
            LogUtils.i(TAG, "[default channel tag] " + publishChannelTag);
            if (!TextUtils.isEmpty(publishChannelTag)) {
                PrefsStore.putPref(context, "core_channel_tag_cache", publishChannelTag.trim());
            }
        }
        Map<String, String> baseConfig = readAssetProperties(context, "zeus_base_config.properties");
        if (baseConfig != null && !baseConfig.isEmpty()) {
            // Any entry turns off need-package mode; a missing, empty or undecodable file leaves
            // it on, because readAssetProperties then returns an empty map.
            needPackage = false;
        }
        // Built before initEnvFlags, which reads the host and ZEUS_DEBUG through it.
        config = new ConfigMap(baseConfig);
        initEnvFlags();
        metaBundle = readMetaData(context);
        PluginRegistry.getInstance().loadPluginList(context);
        entry = readAssetProperties(context, "zeus_entry");
        // The publisher extra config is JSON; a parse failure is caught and leaves the three
        // publisher fields unchanged.
        try {
            String content = FileHelper.readAssetText(context, "zeus_publisher_extra_config");
            LogUtils.d(TAG, "[read publisher extra config] " + content);
            if (!TextUtils.isEmpty(content)) {
                JSONObject contentObj = JSON.parseObject(content);
                termsOfService = contentObj.getString("termsOfService");
                privacyPolicy = contentObj.getString("privacyPolicy");
                publisherName = contentObj.getString("publisherName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A present but non-numeric ZEUS_APPID makes Integer.parseInt throw, and nothing here catches
     * it.
     */
    public static int getAppId() {
        if (config != null && config.hasKey("ZEUS_APPID")) {
            return config.getInt("ZEUS_APPID");
        }
        return 0;
    }

    /**
     * Never returns null: on a read or decode failure it logs the path and returns the map as
     * filled so far, usually empty.
     */
    public static Map<String, String> readAssetProperties(Context context, String path) {
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        Map<String, String> result = new HashMap<>();
        try {
            Properties properties = new Properties();
            // Only these two asset names are decoded: the raw UTF-8 text goes through
            // ChecksumUtils.decode and then Base64 before being loaded as properties, while any
            // other path is read as plain UTF-8 properties.
            if ("zeus_base_config.properties".equals(path)
                    || "zeus_entry".equals(path)) { // these files are stored encoded
                inputStream = context.getAssets().open(path);
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, length);
                }
                baos.flush();
                String content = new String(baos.toByteArray(), "UTF-8");
                if (!TextUtils.isEmpty(content)) {
                    String base64Str = ChecksumUtils.decode(content);
                    byte[] bytes = Base64Utils.decode(base64Str);
                    InputStream in = new ByteArrayInputStream(bytes);
                    properties.load(new InputStreamReader(in, "UTF-8"));
                } else {
                    LogUtils.e(TAG, "[read file error] " + path);
                }
            } else {
                inputStream = context.getAssets().open(path);
                properties.load(new InputStreamReader(inputStream, "UTF-8"));
            }
            // Keys and values are trimmed, and if two keys become equal after trimming the first
            // one iterated wins, in the undefined order of Properties.
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!result.containsKey(key)) {
                    result.put(key, value);
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "[file not found] " + path);
        } finally {
            IoUtils.close(baos);
            IoUtils.close(inputStream);
        }
        return result;
    }

    /**
     * Whether it is an offline game
     */
    public static boolean isOfflineGame(Context context) {
        String value = getMetaData(context, "is_offline_game");
        // Treated as offline unless the meta-data value is "false" in any case, so a missing value
        // gives true.
        return TextUtils.isEmpty(value) || !"false".equalsIgnoreCase(value);
    }

    public static String getAppKey() {
        // In need-package mode the package name replaces any value and stays in appKey, and
        // ZEUS_APPKEY is read only while appKey is empty, so a package name stored before init
        // keeps being returned afterwards.
        if (isNeedPackage()) {
            appKey = packageName;
        }
        if (TextUtils.isEmpty(appKey)) {
            if (config != null && config.hasKey("ZEUS_APPKEY")) {
                appKey = config.getString("ZEUS_APPKEY");
            }
        }
        return appKey;
    }

    public static int getChannel() {
        // Need-package mode reports channel 0 and leaves the cached field untouched.
        if (needPackage) {
            return 0;
        }
        // Since 0 marks an unread value, a missing key or a configured ZEUS_CHANNEL of 0 is looked
        // up again on each call.
        if (channel == 0) {
            if (config != null && config.hasKey("ZEUS_CHANNEL")) {
                channel = config.getInt("ZEUS_CHANNEL");
            }
        }
        return channel;
    }

    public static String getBlankOne() {
        return "";
    }

    public static String getBlankTwo() {
        return "";
    }

    public static String getPublisherName() {
        if (!TextUtils.isEmpty(publisherName)) {
            return publisherName;
        }
        return "";
    }

    public static String getCustomParam() {
        if (config != null && config.hasKey("ZEUS_DEV_CUSTOM_PARAM")) {
            return config.getString("ZEUS_DEV_CUSTOM_PARAM");
        }
        return null;
    }

    public static ConfigMap getConfig() {
        return config;
    }

    public static String getGameName() {
        // Same rule as getAppKey: the package name in need-package mode, else ZEUS_GAME_NAME read
        // once into the cache.
        if (isNeedPackage()) {
            gameName = packageName;
        }
        if (TextUtils.isEmpty(gameName)) {
            if (config != null && config.hasKey("ZEUS_GAME_NAME")) {
                gameName = config.getString("ZEUS_GAME_NAME");
            }
        }
        return gameName;
    }

    public static String getOrientation() {
        if (config != null && config.hasKey("GAME_ORIENTATION")) {
            return config.getString("GAME_ORIENTATION");
        }
        return null;
    }

    public static String getPublisher() {
        if (config != null && config.hasKey("ZEUS_GAME_PUBLISHER")) {
            return config.getString("ZEUS_GAME_PUBLISHER");
        }
        return null;
    }

    public static String getHost() {
        if (isNeedPackage()) {
            // The fixed host is kept in the field, and ZEUS_HOST is read only while host is empty.
            host = "test.gameserver.example";
        }
        if (TextUtils.isEmpty(host)) {
            if (config != null && config.hasKey("ZEUS_HOST")) {
                host = config.getString("ZEUS_HOST");
            }
        }
        return host;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static Bundle getMetaBundle() {
        return metaBundle;
    }

    public static String getPayCallbackUrl() {
        if (TextUtils.isEmpty(payCallbackUrl)) {
            payCallbackUrl = "http://" + getHost() + "/api/channel/paycallback/" + getPayPlatform() + "/" + getChannel();
        }
        LogUtils.d(TAG, "[server callback url] " + payCallbackUrl);
        return payCallbackUrl;
    }

    public static String getPayPlatform() {
        if (isNeedPackage()) {
            // A present key with an empty value becomes "unknown", while a missing key leaves the
            // field empty and is looked up again on the next call.
            payPlatform = "base_package";
        }
        if (TextUtils.isEmpty(payPlatform)) {
            if (config != null && config.hasKey("ZEUS_PAY_PLATFORM")) {
                String value = config.getString("ZEUS_PAY_PLATFORM");
                if (TextUtils.isEmpty(value)) {
                    value = "unknown";
                }
                payPlatform = value.trim();
            }
        }
        return payPlatform;
    }

    public static String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public static String getPublishChannel() {
        if (isNeedPackage()) {
            // Same pattern as getPayPlatform: a fixed value in need-package mode, "unknown" for an
            // empty configured value.
            publishChannel = "base_package";
        }
        if (TextUtils.isEmpty(publishChannel)) {
            if (config != null && config.hasKey("ZEUS_GAME_PUBLISH_CHANNEL")) {
                String value = config.getString("ZEUS_GAME_PUBLISH_CHANNEL");
                if (TextUtils.isEmpty(value)) {
                    value = "unknown";
                }
                publishChannel = value.trim();
            }
        }
        return publishChannel;
    }

    public static String getPublishChannelTag() {
        if (isNeedPackage()) {
            // Unlike the other cached getters, init may already have filled this field from
            // preferences or the asset, and then ZEUS_GAME_PUBLISH_CHANNEL_TAG is never read.
            publishChannelTag = "base_package";
        }
        if (TextUtils.isEmpty(publishChannelTag)) {
            if (config != null && config.hasKey("ZEUS_GAME_PUBLISH_CHANNEL_TAG")) {
                String value = config.getString("ZEUS_GAME_PUBLISH_CHANNEL_TAG");
                if (TextUtils.isEmpty(value)) {
                    value = "unknown";
                }
                publishChannelTag = value.trim();
            }
        }
        return publishChannelTag;
    }

    public static String getTermsOfService() {
        return termsOfService;
    }

    public static boolean isAdEnabled() {
        if (config != null && config.hasKey("ZEUS_SDK_ADD_AD")) {
            // Exact match, so "TRUE" counts as off.
            return "true".equals(config.getString("ZEUS_SDK_ADD_AD"));
        }
        return false;
    }

    public static boolean isPushEnabled() {
        if (config != null && config.hasKey("ZEUS_SDK_ADD_PUSH")) {
            return "true".equals(config.getString("ZEUS_SDK_ADD_PUSH"));
        }
        return false;
    }

    public static boolean isSelfAdEnabled() {
        if (config != null && config.hasKey("ZEUS_SDK_ADD_SELF_AD")) {
            return "true".equals(config.getString("ZEUS_SDK_ADD_SELF_AD"));
        }
        return false;
    }

    public static boolean isExtraAuth() {
        if (config != null && config.hasKey("ZEUS_SDK_EXTRA_AUTH")) {
            // Ignores case, unlike the ad and push switches.
            return "true".equalsIgnoreCase(config.getString("ZEUS_SDK_EXTRA_AUTH"));
        }
        return false;
    }
}
