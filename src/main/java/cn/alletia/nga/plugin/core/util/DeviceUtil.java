/*
 * Tries two sources in order and swallows every Throwable from either, so a missing permission or
 * an absent service never reaches the caller.
 */
package cn.alletia.nga.plugin.core.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtil {

    /**
     * @return the telephony device id when it can be read, else ANDROID_ID; never throws
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tel.getDeviceId();
            // A null or empty telephony id falls through to ANDROID_ID just as a thrown error
            // does.
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        } catch (Throwable ignored) {
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            return "";
        }
    }
}
