/*
 * Two-step plugin contract: init with a Context, later destroy.
 */
package com.zeus.core.api.plugin;

import android.content.Context;

/**
 * 插件接口
 */
public interface IPlugin {

    void init(Context context);

    void destroy();
}
