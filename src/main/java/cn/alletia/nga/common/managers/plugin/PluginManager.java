package cn.alletia.nga.common.managers.plugin;

import android.content.Context;

import cn.alletia.nga.common.plugininterface.IPluginObjectFactory;
import cn.alletia.nga.plugin.PluginObjectFactoryImpl;

/**
 * Hands out the factory of the SDK's ad views and activity delegates.
 */
public class PluginManager {

    public PluginManager(Context context) {
    }

    public IPluginObjectFactory getPluginObjectFactory() {
        return PluginObjectFactoryImpl.getInstance();
    }
}
