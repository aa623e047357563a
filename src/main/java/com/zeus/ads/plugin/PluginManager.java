/*
 * Discovers ad plugin classes from an assets XML file, instantiates them by reflection and keeps
 * the initialized ones in a static map keyed by AdPlatform. loadPluginConfig fills pluginNames
 * with type-to-class-name pairs. init then keeps only the types listed in supportedTypes, creates
 * each plugin, asks AdParamsManager for its platform parameters and calls the plugin's init. All
 * state is static and shared, and order matters: loadPluginConfig has to run before init, or
 * pluginNames is empty and no plugin is created. destroy tears the plugins down and clears the
 * flag so a later init rebuilds the map.
 */
package com.zeus.ads.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.params.AdParamsManager;
import com.zeus.core.utils.IoUtils;
import com.zeus.core.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 广告插件管理类
 */
public class PluginManager {

    private static final String TAG = "com.zeus.ads.a.c.b";
    /**
     * Null until the first init; afterwards holds only plugins whose init call returned without
     * throwing, one per AdPlatform.
     */
    private static Map<AdPlatform, IAdPlugin> plugins;
    /**
     * Makes repeated init calls do nothing until destroy resets it.
     */
    private static boolean initialized;

    /**
     * Loads the class through the given loader and calls its no-argument constructor; any of the
     * caught reflection failures, or a null loader, yields null.
     */
    private static IAdPlugin createPluginByLoader(Context context, ClassLoader classLoader, String pluginName) {
        IAdPlugin plugin = null;

        if (classLoader != null) {
            try {
                Class<?> classObj = classLoader.loadClass(pluginName);
                Constructor<?> constructor = classObj.getDeclaredConstructor();
                plugin = (IAdPlugin) constructor.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return plugin;
    }

    /**
     * Used for every plugin type except 106; resolves the name with Class.forName and invokes the
     * no-argument constructor, logging and returning null on an empty name, an unknown class or a
     * failed construction.
     */
    private static Object createObject(String className) {
        Object instance = null;
        if (!TextUtils.isEmpty(className)) {
            Class clazz = null;
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                LogUtils.e(TAG, "[create object exception] " + e.getMessage());
            }
            if (clazz != null) {
                try {
                    instance = clazz.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    LogUtils.e(TAG, "[create object exception] " + e.getMessage());
                }
            }
        }
        return instance;
    }

    /**
     * 读取assets目录下的文本文件
     */
    private static String readAssetFile(Context context, String fileName) {
        String content = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // Lines are appended without their line breaks, so the returned text is the whole file
            // on one line; null is returned on any read failure, which the caller treats as a
            // missing file.
            isr = new InputStreamReader(context.getAssets().open(fileName));
            br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            content = sb.toString();
        } catch (Exception e) {
            LogUtils.w(TAG, "[Parse " + fileName + " file exception] " + e.getMessage());
        } finally {
            IoUtils.close(br);
            IoUtils.close(isr);
        }
        return content;
    }

    /**
     * Can be called before init, when plugins is still null and only the flag is reset; otherwise
     * each stored plugin gets destroy and the map is emptied but kept.
     */
    public static void destroy() {
        initialized = false;
        if (null != plugins) {
            for (Map.Entry<AdPlatform, IAdPlugin> entry : plugins.entrySet()) {
                IAdPlugin iAdPlugin = entry.getValue();
                if (iAdPlugin != null) {
                    iAdPlugin.destroy();
                }
            }
            plugins.clear();
        }
    }

    public static void init(Context context) {
        LogUtils.d(TAG, "[zeus ads plugin manager init] ");
        if (!initialized) {
            plugins = new HashMap<>();
            initPlugins(context);
            initialized = true;
            LogUtils.d(TAG, "[zeus ads plugin manager init finish] ");
        }
    }

    /**
     * Filled by loadPluginConfig from the config XML, mapping type code to fully qualified class
     * name; a duplicate type keeps the last class listed.
     */
    private static Map<Integer, String> pluginNames = new HashMap<Integer, String>();

    /**
     * Whitelist of type codes that initPlugins will act on; a type found in the config but absent
     * here is ignored.
     */
    private static List<Integer> supportedTypes = new ArrayList<>();

    static {
        supportedTypes.add(101);
        supportedTypes.add(102);
        supportedTypes.add(104);
        supportedTypes.add(103);
        supportedTypes.add(105);
        supportedTypes.add(106);
        supportedTypes.add(108);
        supportedTypes.add(109);
        supportedTypes.add(110);
        supportedTypes.add(111);
        supportedTypes.add(112);
        supportedTypes.add(107);
        supportedTypes.add(113);
        supportedTypes.add(114);
    }

    /**
     * Intersects the configured types with supportedTypes, e.g. config types 101, 106 and 200 give
     * 101 and 106; the order follows HashMap iteration of pluginNames, not the order of either
     * list or of the XML.
     */
    private static List<Integer> getSupportedPluginTypes() {
        List<Integer> supportedPlugins = new ArrayList<Integer>();
        if (null != pluginNames && pluginNames.size() > 0) {
            for (Map.Entry<Integer, String> entry : pluginNames.entrySet()) {
                Integer key = entry.getKey();
                if (key != null) {
                    if (supportedTypes.contains(key)) {
                        supportedPlugins.add(key);
                    }
                }
            }
        }
        return supportedPlugins;
    }

    // 遍历各广告插件的初始化类
    private static void initPlugins(Context context) {
        List<Integer> pluginTypes = getSupportedPluginTypes();
        if (pluginTypes != null && pluginTypes.size() > 0) {
            if (null != pluginNames && pluginNames.size() > 0) {
                for (Integer pluginType : pluginTypes) {
                    String pluginClassName = pluginNames.get(pluginType);
                    LogUtils.d(TAG, "[Start create ad plugin object] " + pluginClassName);
                    IAdPlugin iAdPlugin = null;
                    // Type 106 is the one case created through the context's ClassLoader; without
                    // a context or class name it stays null and is logged as a creation failure.
                    if (pluginType == 106) {
                        // 使用类加载器获取
                        ClassLoader loader = null;
                        if (!TextUtils.isEmpty(pluginClassName) && context != null) {
                            loader = context.getClassLoader();
                            iAdPlugin = createPluginByLoader(context, loader, pluginClassName);
                        }
                    } else {
                        // 使用Class.forName反射创建
                        iAdPlugin = (IAdPlugin) createObject(pluginClassName);
                    }
                    if (iAdPlugin != null) {
                        LogUtils.d(TAG, "[Start create ad plugin object success] " + pluginClassName);
                        AdPlatform adPlatform = iAdPlugin.getAdPlatform();
                        LogUtils.d(TAG, "[Start get ad plugin init params] " + adPlatform);
                        // A plugin is stored only if parameters exist for its platform and its
                        // init does not throw; two plugins reporting the same AdPlatform leave the
                        // later one in the map.
                        AdInitParams initParams = AdParamsManager.getPlatformParams(adPlatform);
                        if (null != initParams) {
                            LogUtils.d(TAG, "[Init ad plugin] " + initParams);
                            try {
                                iAdPlugin.init(context, initParams);
                                plugins.put(adPlatform, iAdPlugin);
                                LogUtils.d(TAG, "[Init ad plugin success] " + adPlatform);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.e(TAG, "[Init ad plugin failed] " + adPlatform);
                            }
                        } else {
                            LogUtils.w(TAG, "[Get ad plugin init params failed] " + adPlatform);
                        }
                    } else {
                        LogUtils.w(TAG, "[Create ad plugin object failed] " + pluginClassName);
                    }
                }
            }
        }
    }

    // 获取广告插件
    public static Map<AdPlatform, IAdPlugin> getPlugins() {
        return plugins;
    }

    public static void loadPluginConfig(Context context) {
        LogUtils.d(TAG, "[Start load ads plugin list config] ");
        String data = readAssetFile(context, "zeus_ads_plugin_config.xml");
        if (data != null) {
            // The previous entries are cleared only once the file was read; if reading fails,
            // pluginNames keeps what an earlier load put there.
            pluginNames.clear();
            XmlPullParser xmlParser = Xml.newPullParser();
            try {
                xmlParser.setInput(new StringReader(data));
                int eventCode = xmlParser.getEventType();
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    switch (eventCode) {
                        case XmlPullParser.START_TAG:
                            if ("plugin".equals(xmlParser.getName())) {
                                // Attributes are taken by position, not by name: the first must be
                                // the class name and the second the integer type. A non-numeric
                                // type throws, and the outer catch then stops parsing, keeping
                                // only the plugins added before it.
                                String className = xmlParser.getAttributeValue(0);
                                int pluginType = Integer.parseInt(xmlParser.getAttributeValue(1));
                                // 将广告插件存入到集合中
                                pluginNames.put(pluginType, className);
                                LogUtils.d(TAG, "[Add ads plugin] type=" + pluginType + ", name=" + className);
                            }
                            break;
                    }
                    eventCode = xmlParser.next();
                }
                LogUtils.d(TAG, "[Load ads plugin list config finish] ");
            } catch (Exception e) {
                LogUtils.e(TAG, "[Load ads plugin list exception] " + e.getMessage());
            }
        } else {
            LogUtils.w(TAG, "[Load ads plugin list failed] get file error.");
        }
    }
}
