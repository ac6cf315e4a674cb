/*
 * Holds the SDK's process-wide state in one lazily created instance returned by getInstance.
 * initWith must run first: it takes the application context from the given context and creates the
 * setting, plugin, app status and device status managers, which the getters return and which stay
 * null until it succeeds. After one success, later calls return true without doing anything. The
 * two class-name getters only forward to CustomPkgConstants.
 */
package cn.alletia.nga.common.managers;

import android.content.Context;

import cn.alletia.nga.common.template.TemplateUrlProvider;
import cn.alletia.nga.common.constants.CustomPkgConstants;
import cn.alletia.nga.common.managers.plugin.PluginManager;
import cn.alletia.nga.common.managers.setting.SettingManager;
import cn.alletia.nga.common.managers.status.AppStatus;
import cn.alletia.nga.common.managers.status.DeviceStatus;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.common.util.StringUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Core manager holding the SDK's context, managers and initialization status.
 * A single instance exists within the process.
 */
public class SdkManager {

    /**
     * A shared single-thread executor: submitted tasks run one at a time in submission order.
     */
    public static final ExecutorService INIT_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * application context
     */
    private volatile Context appContext;

    /**
     * setting manager
     */
    private volatile SettingManager settingManager;

    /**
     * plugin manager
     */
    private volatile PluginManager pluginManager;

    /**
     * application status manager
     */
    private volatile AppStatus appStatus;

    /**
     * device status manager
     */
    private volatile DeviceStatus deviceStatus;

    /**
     * template url
     */
    private String templateUrl = "";

    /**
     * flag indicate whether SDK initialized or not
     */
    private volatile Boolean initialized = false;

    /**
     * Private so getInstance is the only way to obtain the instance.
     */
    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return SingletonHolder.instance;
    }

    public String getADActivityClazz() {
        return CustomPkgConstants.getAdActivityClazz();
    }

    public Context getAppContext() {
        return appContext;
    }

    public AppStatus getAppStatus() {
        return appStatus;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public String getDownLoadClazz() {
        return CustomPkgConstants.getDownloadServiceClazz();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public SettingManager getSettingManager() {
        return settingManager;
    }

    /**
     * init SdkManager instance with context and app id, return true if initialized successfully
     *
     * @param context    activity context
     * @param channelKey channel key
     * @return init status, true for success
     */
    public synchronized boolean initWith(Context context, final String channelKey) {
        // Once initialized, the arguments are neither checked nor used, so a second call with
        // another channel key keeps the first setup.
        if (!initialized) {
            // Rejected arguments leave initialized false, so a later call with valid ones can
            // still succeed.
            if (context == null || StringUtil.isEmpty(channelKey)) {
                Logger.e("Context And APPID should Never Be NULL while init ADManager");
                return false;
            }
            try {
                // Keeping the application context rather than the passed one stops the singleton
                // from holding an Activity.
                appContext = context.getApplicationContext();
                settingManager = new SettingManager(appContext);
                pluginManager = new PluginManager(appContext);
                appStatus = new AppStatus(channelKey, appContext);
                deviceStatus = new DeviceStatus(appContext);
                templateUrl = TemplateUrlProvider.getTemplateUrl();
                settingManager.setDevCodeSetting("template_url", templateUrl);
                // Set only after every manager is assigned, so isInitialized never reports true
                // while a manager is missing.
                initialized = true;
            } catch (Throwable ex) {
                Logger.report("SdkManager init error", ex);
                return false;
            }
        }
        return true;
    }

    public boolean isInitialized() {
        // Guards the boxed Boolean against null; it starts false and is only ever set to true.
        return initialized == null ? false : initialized;
    }

    /**
     * The JVM creates instance when this class is first used in getInstance, and class
     * initialization is thread-safe, so no locking is needed.
     */
    static final class SingletonHolder {
        private static SdkManager instance = new SdkManager();
    }
}
