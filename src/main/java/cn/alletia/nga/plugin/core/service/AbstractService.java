/*
 * Base class for services that ServiceManager runs. It stores the context and WebView that
 * ServiceEntry.getOrCreate attaches after construction, and provides no-op lifecycle hooks and
 * synchronous execution by default. Subclasses supply execute and need a public no-argument
 * constructor for newInstance.
 */
package cn.alletia.nga.plugin.core.service;

import android.webkit.WebView;

import cn.alletia.nga.plugin.core.PluginContext;

public abstract class AbstractService implements Service {
    public String name;
    public PluginContext context;
    public WebView webView;

    public AbstractService() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void attachWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void attachContext(PluginContext context) {
        this.context = context;
    }

    @Override
    public void setActive(boolean active) {

    }

    @Override
    public boolean needsAsync(String action) {
        return false;
    }
}
