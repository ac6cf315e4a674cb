/*
 * Holds the static methods that page JavaScript reaches through JSBridge under the name "NGA",
 * plus helpers that send JSON callbacks to the page. Each method's parameters must match one of
 * the signatures that JSBridge.callNativeMethod checks. Methods that return a String give the page
 * a direct reply, while downloadApp answers later through the callbackId. Calls that send the user
 * to a browser or a download dispatch AdLeftApplication first.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import cn.alletia.nga.common.DownloadService;
import cn.alletia.nga.common.managers.status.AppStatus;
import cn.alletia.nga.common.managers.status.DeviceStatus;
import cn.alletia.nga.common.managers.status.NetworkType;
import cn.alletia.nga.common.managers.status.SDKStatus;
import cn.alletia.nga.plugin.core.PluginContext;
import cn.alletia.nga.plugin.core.util.DeviceUtil;
import cn.alletia.nga.plugin.event.AdEventType;
import cn.alletia.nga.plugin.event.PluginAdEvent;
import cn.alletia.nga.spec.AdActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeProvider {

    public static final String KEY_TEXT_LINK_REG = "native_text_link_reg";
    public static final String KEY_IMAGE_DISABLE = "image_disabled";
    public static final String KEY_SUPPORT_H5_FILE_UPLOAD = "support_h5_file_upload";

    /**
     * Sends nothing when callbackId is null. An empty id is still passed on to the page.
     */
    public static void callbackJS(WebView webView, String callbackId, boolean result, String msg, Object data) {
        if (callbackId != null) {
            JSBridge.callbackJs(webView, callbackId, genCallbackJson(result, msg, data));
        }
    }

    /**
     * optString returns "" for a missing key, so this overload never drops the callback for lack
     * of an id.
     */
    public static void callbackJS(WebView webView, JSONObject json, boolean result, String msg, Object data) {
        callbackJS(webView, json.optString("callbackId"), result, msg, data);
    }

    /**
     * Builds the callback payload, for example {"data":"","result":false,"msg":"NO"}. The flag's
     * key here is result, not the success key that ResponseUtil uses.
     */
    public static JSONObject genCallbackJson(boolean result, String msg, Object data) {
        JSONObject json = new JSONObject();

        try {
            json.put("data", data);
            json.put("result", result);
            json.put("msg", msg);
        } catch (JSONException ex) {
        }

        return json;
    }


    /**
     * Answers only the key system_version, with the Android release string. A missing key or any
     * other key returns null, which JSBridge turns into an empty reply.
     */
    public static String getEnv(WebView webView, JSONObject jsonObject) {
        try {
            String key = jsonObject.getString("key");
            if ("system_version".equals(key)) {
                return Build.VERSION.RELEASE;
            }

        } catch (JSONException ex) {
        }
        return null;
    }

    /**
     * An event is dispatched only when AdEventType.fromString yields a type. The data object is
     * optional and may be null.
     */
    public static void adEvent(PluginContext context, WebView webView, JSONObject jsonObject) {
        String strType = jsonObject.optString("type");
        JSONObject dataObj = jsonObject.optJSONObject("data");
        AdEventType type = null;
        if (strType != null) {
            type = AdEventType.fromString(strType);
        }
        if (type != null) {
            context.dispatchAdEvent(new PluginAdEvent(type,dataObj));
        }

    }

    public static final String KEY_CALLBACK_ID = "callbackId";
    public static final String SESSION_KEY_GIFT_NEW_COUNT = "UCGC.gift.newCount";
    public static final String SESSION_KEY_ACTION_MORE_CLICKED = "actionMoreClicked";

    /**
     * Fills every field with a default first, then overwrites the fields from app and device
     * status inside a catch-all. If a lookup fails part way, the fields already set are kept and
     * the rest keep their defaults, so the page still gets the full set of keys. Orientation is 1
     * when the screen orientation is "l" and 2 otherwise.
     */
    public static String getStatInfo(PluginContext context, WebView webView) {
        JSONObject params = new JSONObject();
        try {
            params.putOpt("pkgName", "");
            params.putOpt("si", "");
            params.putOpt("ip", "");
            params.putOpt("os", "Android");
            params.putOpt("ve", "");
            params.putOpt("res", "");
            params.putOpt("resDp", "");
            params.putOpt("orientation", 0);
            params.putOpt("deviceId", "");
            params.putOpt("mac", "");
            params.putOpt("network", "");
            params.putOpt("spn", "");
            params.putOpt("model", ""); //手机型号
            params.putOpt("brand", ""); //品牌(手机制造商) ，例如：HUAWEI
            params.putOpt("longitude", ""); // 经度
            params.putOpt("latitude", ""); //纬度
            params.putOpt("imei", "");
            params.putOpt("imsi", "");
            params.putOpt("sdkVersion", "");

        } catch (JSONException e) {

        }
        try {
            AppStatus appStatus = context.getAppStatus();
            DeviceStatus deviceStatus = context.getDeviceStatus();

            params.putOpt("pkgName", appStatus.getAPPName());
            params.putOpt("si", deviceStatus.getUid());
            params.putOpt("ip", deviceStatus.getIpAddress());
            params.putOpt("os", "Android");
            params.putOpt("ve", Build.VERSION.RELEASE);
            params.putOpt("res", deviceStatus.getDeviceWidth() + "*" + deviceStatus.getDeviceHeight());
            params.putOpt("resDp", deviceStatus.getDeviceWidthPixels() + "*" + deviceStatus.getDeviceHeightPixels());
            params.putOpt("orientation", "l".equals(deviceStatus.getScreenOrientation()) ? 1 : 2);
            params.putOpt("deviceId", DeviceUtil.getDeviceId(context.getContext()));
            params.putOpt("mac", deviceStatus.getMacAddress());
            params.putOpt("network", deviceStatus.getNetworkType().toString());
            params.putOpt("spn", deviceStatus.getCarrier().toString());

            params.putOpt("model", Build.MODEL); //手机型号
            params.putOpt("brand", Build.MANUFACTURER); //品牌(手机制造商) ，例如：HUAWEI

            params.putOpt("longitude", deviceStatus.getLng());
            params.putOpt("latitude", deviceStatus.getLat());

            params.putOpt("sdkVersion", SDKStatus.getSDKVersion());

        } catch (Exception ex) {

        }
        return params.toString();
    }


    /**
     * A missing or empty url does nothing. Otherwise AdActivity opens with the innerBrowser
     * delegate in a new task, so that it can be started from a non-activity context.
     */
    public static void openWindow(PluginContext context, WebView webView, JSONObject json) {
        String url = json.optString("url");
        if (url != null && !url.isEmpty()) {
            context.dispatchAdEvent(new PluginAdEvent(AdEventType.AdLeftApplication));

            Intent intent = new Intent(context.getContext(), AdActivity.class);

            intent.putExtra("adsdk_activity_delegate_name", "innerBrowser");
            intent.putExtra("appid", context.getAppStatus().getAppID());
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getContext().startActivity(intent);

        }
    }


    private static final Map registry = new HashMap();

    /**
     * On WIFI the download service starts at once and AdReturnApplication is dispatched straight
     * after. On any other network a dialog asks first: OK hands the prepared intent to
     * DownloadStartListener, and cancel reports "NO" to the page through DownloadConfirmListener.
     * The CallbackReceiver placed in the intent turns the result codes sent back to it into page
     * callbacks.
     */
    public static void downloadApp(final PluginContext context, WebView webView, JSONObject json) {
        String url = json.optString("url");
        String callbackId = json.optString("callbackId");
        Log.i("downloadApp", url);
        if (!url.isEmpty()) {
            context.dispatchAdEvent(new PluginAdEvent(AdEventType.AdLeftApplication));
            Intent intent = DownloadService.newIntent(context.getContext(), url, context.getAppStatus().getAppID());
            // new Handler() binds to the calling thread's looper, so this method must run on a
            // thread that has one.
            intent.putExtra("receiver", new CallbackReceiver(new Handler(), callbackId, webView));
            if (context.getDeviceStatus().getNetworkType() == NetworkType.WIFI) {
                context.getContext().startService(intent);
                context.dispatchAdEvent(new PluginAdEvent(AdEventType.AdReturnApplication));
            } else {
                new AlertDialog.Builder(context.getContext())
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle("下载确认")
                        .setMessage("确认下载应用？")
                        .setPositiveButton(android.R.string.ok, new DownloadStartListener(context, intent))
                        .setNegativeButton(android.R.string.cancel, new DownloadConfirmListener(json, webView, context))
                        .create().show();
            }
        }
    }

}
