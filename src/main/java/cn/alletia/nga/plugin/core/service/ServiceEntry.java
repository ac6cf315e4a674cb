/*
 * Registry record for one service: its name, its class, and whether ServiceManager creates it at
 * attach time. getOrCreate builds the instance lazily by reflection and keeps it. Later calls
 * return that same object until ServiceManager clears the instance.
 */
package cn.alletia.nga.plugin.core.service;

import android.webkit.WebView;

import cn.alletia.nga.plugin.core.PluginContext;

public class ServiceEntry {
    public String name = "";
    public Class serviceClass;
    public Service instance = null;
    public boolean preload = false;

    public ServiceEntry(String name, Class serviceClass, boolean preload) {
        this.name = name;
        this.serviceClass = serviceClass;
        this.preload = preload;
    }

    private boolean isServiceClass(Class clazz) {
        if (clazz != null) {
            return (Service.class.isAssignableFrom(clazz) || AbstractService.class.isAssignableFrom(clazz));
        }
        return false;
    }

    /**
     * Returns null when the class is null, does not implement Service, or throws while being
     * instantiated. A failed instantiation leaves instance unset, so the next call tries again.
     */
    public Service getOrCreate(WebView webView, PluginContext context) {
        Service service = null;
        if (this.instance != null) {
            return this.instance;
        }
        try {
            if (isServiceClass(this.serviceClass)) {
                this.instance = (Service) this.serviceClass.newInstance();
                this.instance.attachContext(context);
                this.instance.attachWebView(webView);
                service = this.instance;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error adding service " + this.serviceClass + ".");
        }
        return service;
    }
}
