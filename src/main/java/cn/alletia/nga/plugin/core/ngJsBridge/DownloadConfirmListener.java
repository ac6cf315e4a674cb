/*
 * Handles the cancel button of the download confirmation dialog that JSBridgeProvider.downloadApp
 * builds. If the request JSON held a non-empty callbackId, it tells the page the download was
 * declined with a failed callback and msg "NO". It then dispatches AdReturnApplication, which
 * pairs with the AdLeftApplication event dispatched before the dialog opened.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.content.DialogInterface;
import android.webkit.WebView;

import cn.alletia.nga.plugin.core.PluginContext;
import cn.alletia.nga.plugin.event.AdEventType;
import cn.alletia.nga.plugin.event.PluginAdEvent;

import org.json.JSONObject;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final JSONObject json;
    final WebView webView;
    final PluginContext context;

    DownloadConfirmListener(JSONObject json, WebView webView, PluginContext context) {
        this.json = json;
        this.webView = webView;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String callbackId = json.optString("callbackId");
        if (!callbackId.isEmpty()) {
            JSBridgeProvider.callbackJS(webView, callbackId, false, "NO", "");
        }
        context.dispatchAdEvent(new PluginAdEvent(AdEventType.AdReturnApplication));
    }
}
