/*
 * Answers questions about the device for the ad page and the SDK: network type, ids, IPv4 address,
 * screen size in dp and pixels, orientation, MAC address, carrier and last known coordinates. It
 * keeps only the Context, so each answer comes from a system service or resource at call time. The
 * guarded string getters return "" where data is missing, and getLng and getLat share one location
 * lookup.
 */
package cn.alletia.nga.common.managers.status;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.core.util.DeviceUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device state, read from the device on each call.
 */
public class DeviceStatus {

    private final Context context;

    public DeviceStatus(Context context) {
        this.context = context;
    }

    public NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as NONE; any connected type other
        // than Wi-Fi, such as mobile or ethernet, counts as MOBILE.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
    }

    public String getDid() {
        // Delegates to DeviceUtil, which falls back to ANDROID_ID when the telephony id cannot be
        // read.
        return DeviceUtil.getDeviceId(context);
    }

    public String getUid() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order and skips IPv6
            // ones; any exception is logged and yields the empty string at the end.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.w("get ip address error", e);
        }
        return "";
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * @return screen width in dp
     */
    public int getDeviceWidth() {
        // Divides pixels by density and truncates: 1080 px at density 3.0 gives 360 dp, at 2.625
        // it gives 411.
        return (int) (metrics().widthPixels / metrics().density);
    }

    /**
     * @return screen height in dp
     */
    public int getDeviceHeight() {
        return (int) (metrics().heightPixels / metrics().density);
    }

    public int getDeviceWidthPixels() {
        return metrics().widthPixels;
    }

    public int getDeviceHeightPixels() {
        return metrics().heightPixels;
    }

    /**
     * @return "l" in landscape, else "p"
     */
    public String getScreenOrientation() {
        // Any orientation other than landscape, including square or undefined, reports "p".
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
    }

    public String getMacAddress() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // No Wi-Fi service or no connection info gives ""; otherwise the value is whatever
        // WifiInfo reports.
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    public String getCarrier() {
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tel.getSimOperatorName();
    }

    private Location lastLocation() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Reads only the network provider's cached fix without asking for an update; a
            // SecurityException from missing location permission becomes null, so getLng and
            // getLat return "".
            return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getLng() {
        Location location = lastLocation();
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public String getLat() {
        Location location = lastLocation();
        return location == null ? "" : String.valueOf(location.getLatitude());
    }
}
