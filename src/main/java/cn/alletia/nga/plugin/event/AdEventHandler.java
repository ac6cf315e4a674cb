/*
 * Receives the page's ad events; PluginContext forwards each one to it.
 */
package cn.alletia.nga.plugin.event;

public interface AdEventHandler {

    void handleAdEvent(PluginAdEvent event);
}
