/*
 * Contract for a native service that ServiceManager creates, attaches to a context and a WebView,
 * and runs by action name. needsAsync decides whether a call runs on a background thread.
 */
package cn.alletia.nga.plugin.core.service;

import android.webkit.WebView;

import cn.alletia.nga.plugin.core.PluginContext;

import org.json.JSONObject;

public interface Service {

    ServiceResult execute(String action, JSONObject args, String callbackId);

    boolean needsAsync(String action);

    void initialize();

    void attachWebView(WebView webView);

    void attachContext(PluginContext context);

    void setActive(boolean active);
}
