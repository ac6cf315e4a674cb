/*
 * Creates the ad's WebView in the constructor, so construction must happen on the UI thread like
 * that of any WebView. The owning ad view sets the event handler and the app and device status
 * right after construction. Until then the status getters return null and dispatched events go
 * nowhere.
 */
package cn.alletia.nga.plugin.core;

import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.alletia.nga.common.managers.status.AppStatus;
import cn.alletia.nga.common.managers.status.DeviceStatus;
import cn.alletia.nga.plugin.core.ngJsBridge.JSBridge;
import cn.alletia.nga.plugin.event.AdEventHandler;
import cn.alletia.nga.plugin.event.PluginAdEvent;

/**
 * The WebView of one ad and what its page may reach: the page calls native code with prompt(json),
 * and its ad events go to the ad view's handler.
 */
public class PluginContext {

    private final Context context;
    final Context appContext;
    private final WebView webView;
    private AdEventHandler adEventHandler;
    private AppStatus appStatus;
    private DeviceStatus deviceStatus;

    public PluginContext(Context context) {
        this.context = context;
        this.appContext = context.getApplicationContext();
        webView = new WebView(context);
        // Without JavaScript the page could not call prompt, so no bridge call or ad event would
        // reach native code.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new PluginDownloadListener(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Confirming with the bridge's answer makes that string the return value of
                // prompt() in the page; returning true keeps the WebView from showing its own
                // prompt dialog.
                result.confirm(JSBridge.callNative(PluginContext.this, view, message));
                return true;
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void destroy() {
        webView.destroy();
    }

    public void setAdEventHandler(AdEventHandler handler) {
        this.adEventHandler = handler;
    }

    public void dispatchAdEvent(PluginAdEvent event) {
        // Events that arrive before setAdEventHandler are dropped, not queued.
        if (adEventHandler != null) {
            adEventHandler.handleAdEvent(event);
        }
    }

    public AppStatus getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(AppStatus appStatus) {
        this.appStatus = appStatus;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
