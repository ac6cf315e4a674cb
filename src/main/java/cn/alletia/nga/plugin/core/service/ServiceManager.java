/*
 * Routes calls from the page to named services and returns or delivers their results. exec parses
 * the argument JSON, finds the ServiceEntry by name and runs the action. It runs either inline,
 * returning the result message as the reply, or on a new thread through ServiceTask, which sends
 * its result through the PluginContext. init registers the default services on its first call, and
 * later calls reset the live instances.
 */
package cn.alletia.nga.plugin.core.service;

import android.util.Log;
import android.webkit.WebView;

import cn.alletia.nga.plugin.core.PluginContext;
import cn.alletia.nga.plugin.core.common.CommonService;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceManager {

    /**
     * Entries keyed by service name. Adding a name again replaces the earlier entry.
     */
    private final HashMap<String, ServiceEntry> services = new HashMap<String, ServiceEntry>();
    protected HashMap serviceAliases = new HashMap();


    private final PluginContext context;
    private boolean active;
    private final WebView webView;

    public ServiceManager(WebView webView, PluginContext context) {
        this.context = context;
        this.webView = webView;
        this.active = true;
    }

    /**
     * Returns null for an unknown name or for a service that could not be created. Otherwise it
     * returns the cached instance, creating it on first use.
     */
    private Service findService(String serviceName) {
        ServiceEntry entry = this.services.get(serviceName);
        if (entry == null) {
            return null;
        } else {
            Service service = entry.instance;
            if (service == null) {
                service = entry.getOrCreate(this.webView,this.context);
            }
            return service;
        }
    }

    /**
     * Replaces the values of password, randomPassword, oldPassword and newPassword with *. The
     * pattern matches both plain and backslash-escaped quotes, so JSON embedded in a string is
     * masked too. For example, {"password":"abc"} becomes {"password":"*"}.
     */
    private String maskPasswords(String log) {
        String aLog = log;
        if (aLog.contains("\"password\":\"") || aLog.contains("\\\"password\\\":\\\"")) {
            aLog = aLog.replaceAll("\\\\?\"password\\\\?\":\\\\?\".*?\\\\?\"", "\"password\":\"*\"");
        }

        if (aLog.contains("\"randomPassword\":\"") || aLog.contains("\\\"randomPassword\\\":\\\"")) {
            aLog = aLog.replaceAll("\\\\?\"randomPassword\\\\?\":\\\\?\".*?\\\\?\"", "\"randomPassword\":\"*\"");
        }

        if (aLog.contains("\"oldPassword\":\"") || aLog.contains("\\\"oldPassword\\\":\\\"")) {
            aLog = aLog.replaceAll("\\\\?\"oldPassword\\\\?\":\\\\?\".*?\\\\?\"", "\"oldPassword\":\"*\"");
        }

        if (aLog.contains("\"newPassword\":\"") || aLog.contains("\\\"newPassword\\\":\\\"")) {
            aLog = aLog.replaceAll("\\\\?\"newPassword\\\\?\":\\\\?\".*?\\\\?\"", "\"newPassword\":\"*\"");
        }

        return aLog;
    }

    /**
     * Returns the reply the page receives at once. It is "" when the call went to a background
     * thread or the result is NO_RESULT with keepCallback set. Otherwise it is the result's
     * message, or a fixed status-0 object when the service name was unknown and no callback was
     * requested.
     */
    public String exec(String serviceName, String action, String callbackId, String rawArgs, boolean isJavascriptCallback) {

        ServiceResult invokeExecuteResult = null;
        try {
            JSONObject arguments = new JSONObject(rawArgs);

            Service service = this.findService(serviceName);
            if (service != null) {
                String argumentsString = arguments.toString();
                maskPasswords(argumentsString);

                boolean executeAsync = isJavascriptCallback && service.needsAsync(action);
                // a synchronously executed call returns its result directly, without the JS callback
                isJavascriptCallback = executeAsync;
                if (executeAsync) {
                    // ServiceTask gets the PluginContext as its result callback and sends the
                    // outcome itself, so this call returns "" at once.
                    Thread thread = new Thread(new ServiceTask(this, service, action, arguments, callbackId, this.context));
                    thread.start();
                    return "";
                } else {
                    invokeExecuteResult = service.execute(action, arguments, callbackId);
                    if (invokeExecuteResult == null) {
                        Log.w("ServiceManager", "serviceName = " + serviceName + ", action = " + action + ", can't found the service");
                        invokeExecuteResult = new ServiceResult(ResultCode.INVALID_ACTION);
                    }

                    if (invokeExecuteResult.getStatus() == ResultCode.NO_RESULT.ordinal() && invokeExecuteResult.getKeepCallback()) {
                        return "";
                    }
                }
            } else {
                System.out.println("ERROR: Service not found ServiceName " + serviceName);
            }
        } catch (JSONException jsonEX) {
            Log.e("ServiceManager", "method=exec", jsonEX);
            invokeExecuteResult = new ServiceResult(ResultCode.JSON_EXCEPTION);
        }

        // The flag is still set here only when JSON parsing failed or the service name was
        // unknown, because a found service clears it. Those errors go to the page as an error
        // callback string, and an unknown service is reported as CLASS_NOT_FOUND_EXCEPTION.
        if (isJavascriptCallback) {
            if (invokeExecuteResult == null) {
                invokeExecuteResult = new ServiceResult(ResultCode.CLASS_NOT_FOUND_EXCEPTION);
            }

            this.context.sendResult(invokeExecuteResult.toErrorCallbackString(callbackId));
        }

        String jsResponse = "{ status: 0, message: 'all good' }";
        if (invokeExecuteResult != null) {
            jsResponse = invokeExecuteResult.getMessage();
        }

        maskPasswords(jsResponse);
        return jsResponse;
    }

    /**
     * The first call registers the default services. Each later call deactivates and
     * re-initialises the live instances, then drops them so they are rebuilt on next use. Both
     * paths end by creating the preload entries.
     */
    public void init() {

        if (this.active) {
            this.registerDefaultServices();

            this.active = false;
        } else {
            this.propagateActive(false);
            this.resumeServices();
            this.clearServiceInstances();
        }
        this.attachServices();
    }

    public void addService(ServiceEntry entry) {
        this.services.put(entry.name, entry);
    }

    /**
     * Entries registered this way are not preloaded, so the instance is created by the first exec
     * that names the service.
     */
    public void registerService(String name, Class serviceClass) {
        this.addService(new ServiceEntry(name, serviceClass, false));
    }

    public void propagateActive(boolean newState) {
        Iterator<ServiceEntry> iterator = this.services.values().iterator();
        while (iterator.hasNext()) {
            ServiceEntry entry = iterator.next();
            if (entry.instance != null) {
                entry.instance.setActive(newState);
            }
        }
    }

    public void registerDefaultServices() {
        this.registerService("CommonService", CommonService.class);
    }

    public void clearServiceInstances() {
        Iterator<ServiceEntry> iterator = this.services.values().iterator();
        while (iterator.hasNext()) {
            ServiceEntry entry = iterator.next();
            entry.instance = null;
        }
    }

    public void attachServices() {
        Iterator<ServiceEntry> iterator = this.services.values().iterator();

        while (iterator.hasNext()) {
            ServiceEntry entry = iterator.next();
            if (entry.preload) {
                entry.getOrCreate(this.webView, this.context);
            }
        }
    }

    public void resumeServices() {
        Iterator<ServiceEntry> iterator = this.services.values().iterator();
        while (iterator.hasNext()) {
            ServiceEntry entry = iterator.next();
            if (entry.instance != null) {
                entry.instance.initialize();
            }
        }
    }

}
