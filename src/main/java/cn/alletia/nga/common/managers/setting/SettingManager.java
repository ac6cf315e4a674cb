/*
 * Keeps both kinds of setting in one map behind synchronized methods: plain keys as given,
 * placement keys as posId, a slash, then key, so key "k" for placement "p" is stored under "p/k"
 * and only getForPlacement finds it.
 */
package cn.alletia.nga.common.managers.setting;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the SDK, kept by key and by key and placement.
 */
public class SettingManager {

    private final Map<String, Object> settings = new HashMap<String, Object>();

    public SettingManager(Context context) {
    }

    public synchronized void setDevCodeSetting(String key, Object value) {
        settings.put(key, value);
    }

    public synchronized void setDevCodeSetting(String key, Object value, String posId) {
        settings.put(posId + "/" + key, value);
    }

    public synchronized String getString(String key) {
        Object value = settings.get(key);
        // Returns the stored value's toString, so an Integer 6000 comes back as "6000"; an absent
        // key gives null.
        return value == null ? null : value.toString();
    }

    public synchronized Object getForPlacement(String key, String posId) {
        return settings.get(posId + "/" + key);
    }
}
