/*
 * Reads a plugin list from an asset XML file into a map from integer type to class name, and
 * creates plugin objects by type through reflection. loadPluginList must run first; until then
 * every lookup and createPlugin returns null.
 */
package com.zeus.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.zeus.core.PlatformImpl;
import com.zeus.core.config.GlobalConfig;
import com.zeus.core.utils.LogUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Plugin 管理类
 */
public class PluginRegistry {

    private static final String TAG = "com.zeus.core.g.a";

    private static PluginRegistry instance;

    /**
     * 已注册的插件类名列表
     */
    private Map<Integer, String> pluginClassNames = new HashMap<>();

    private PluginRegistry() {

    }

    /**
     * Creates the instance lazily without synchronization.
     */
    public static PluginRegistry getInstance() {
        if (instance == null) {
            instance = new PluginRegistry();
        }
        return instance;
    }

    private boolean containsType(int type) {
        return this.pluginClassNames.containsKey(type);
    }

    /**
     * 根据插件类型获取插件类名
     *
     * @param type 插件类型
     * @return 插件类名
     */
    public String getPluginClassName(int type) {
        return pluginClassNames.containsKey(type) ? pluginClassNames.get(type) : null;
    }

    /**
     * 获取插件类名列表
     *
     * @return pluginClassNames
     */
    public Map<Integer, String> getPluginClassNames() {
        // Returns the map itself, not a copy, so changes made by a caller affect later lookups and
        // createPlugin.
        return this.pluginClassNames;
    }

    /**
     * 加载插件列表
     *
     * @param context Context
     */
    public void loadPluginList(Context context) {
        String xml = GlobalConfig.readAssetText(context, "zeus_channel_plugin_config.xml");
        // A null text ends loading with a warning and leaves the map unchanged.
        if (xml == null) {
            LogUtils.w(TAG, "[load plugin list failed] get file error.");
            return;
        }

        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("plugin".equals(parser.getName())) {
                            // Attributes are read by position: the first must be the class name
                            // and the second the integer type, whatever their names. A repeated
                            // type replaces the earlier class name.
                            String name = parser.getAttributeValue(0);
                            int type = Integer.parseInt(parser.getAttributeValue(1));
                            pluginClassNames.put(type, name);

                            LogUtils.d(TAG, "[new's plugin] type=" + type + ", name=" + name);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // An error such as a non-numeric type stops the parse there; plugins read before it
            // stay registered.
            LogUtils.e(TAG, "[load plugin list exception] " + e.getMessage());
        }
    }

    /**
     * 根据插件类型创建插件实例
     *
     * @param type 插件类型
     * @return 插件实例 Object
     */
    public Object createPlugin(int type) {
        try {
            if (this.containsType(type)) {
                String name = this.getPluginClassName(type);
                Class<?> cls = Class.forName(name);
                try {
                    // Tries the no-argument constructor first; if that fails, falls back to a
                    // constructor taking an Activity, passing the activity held by PlatformImpl,
                    // and gives null if both fail.
                    return cls.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    LogUtils.e(TAG, "Exception:", e);
                    try {
                        return cls.getDeclaredConstructor(Activity.class).newInstance(PlatformImpl.getInstance().getActivity());
                    } catch (Exception e1) {
                        LogUtils.e(TAG, "Exception:", e1);
                        return null;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // An unregistered type or an unknown class name both yield null.
            LogUtils.e(TAG, "Exception:", e);
        }
        return null;
    }
}
