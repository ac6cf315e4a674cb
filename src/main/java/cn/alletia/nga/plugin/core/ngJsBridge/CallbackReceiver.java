/*
 * Turns the result codes sent to this receiver into JavaScript callbacks on the stored WebView.
 * Code 2 reports success with msg "OK" and code 1 reports failure with msg "NO". Code 0 and any
 * other code send nothing, and an empty callbackId also suppresses the callback.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.webkit.WebView;

@SuppressLint("ParcelCreator")
class CallbackReceiver extends ResultReceiver {

    final String callbackId;
    final WebView webView;


    public CallbackReceiver(Handler handler, String callbackId, WebView webView) {
        super(handler);
        this.callbackId = callbackId;
        this.webView = webView;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 1) {
            if (!callbackId.isEmpty()) {
                JSBridgeProvider.callbackJS(webView, callbackId, false, "NO", "");
            }

        } else if (resultCode == 0) {
        } else if (resultCode == 2) {
            if (!callbackId.isEmpty()) {
                JSBridgeProvider.callbackJS(webView, callbackId, true, "OK", "");
            }
        }
    }
}
