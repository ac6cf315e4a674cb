/*
 * Dispatches calls from page JavaScript to public static methods of registered native classes and
 * sends results back by running script in the WebView. callNative parses the JSON command, and
 * callNativeMethod looks up the class by the name the page uses. It then resolves the method by
 * reflection against fixed signatures and invokes it. callbackJs and evaluateJs deliver later
 * replies through window.JSBridge.onCallback.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.alletia.nga.plugin.core.PluginContext;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    /**
     * Maps the class name the page uses to the class whose static methods it may call. The static
     * block registers one entry, "NGA".
     */
    private static final HashMap<String, Class<?>> nativeClasses;
    private static final HashMap<String, Class<?>> classCache;
    /**
     * Resolved methods, keyed by method name alone. Each name is looked up on its first call and
     * reused after that.
     */
    private static final HashMap<String, Method> methodCache;

    static {
        nativeClasses = new HashMap<String, Class<?>>(2);
        classCache = new HashMap<String, Class<?>>();
        methodCache = new HashMap<String, Method>();

        nativeClasses.put("NGA", JSBridgeProvider.class);

    }

    /**
     * Returns the method's String result, or "" when the class name is unknown or the method
     * returns null. On any exception, if the args carry a non-empty callbackId, the page's
     * callback receives a failure with msg "NotFoundException". The method then returns that
     * callbackId, or "" when there are no args.
     */
    private static String callNativeMethod(PluginContext context, WebView webView, NativeCall command) {
        String result = "";

        try {
            String clsName = command.getClassName();

            Class<?> cls = nativeClasses.get(clsName);
            if (cls == null) {
                return "";
            }

            String methodName = command.getMethodName();
            Method method = methodCache.get(methodName);
            Log.d("JSBridge", String.format("callNative: %s.%s, method: %s, Args: %s",
                    clsName, methodName, method, command.getArgs()));
            // The lookup depends on whether the command carries args. The variant that takes a
            // PluginContext is tried first, and its NoSuchMethodException is swallowed so the
            // shorter signature can be tried next. A miss on the shorter one throws and ends in
            // the catch below.
            if (method == null) {
                //第一次调用时查找方法并缓存
                if (command.getArgs() != null) {
                    try {
                        method = cls.getMethod(methodName, PluginContext.class, WebView.class, JSONObject.class);
                    } catch (NoSuchMethodException ignored) {
                    }
                    if (method == null) {
                        method = cls.getMethod(methodName, WebView.class, JSONObject.class);
                    }
                } else {
                    try {
                        method = cls.getMethod(methodName, PluginContext.class, WebView.class);
                    } catch (NoSuchMethodException ignored) {
                    }
                    if (method == null) {
                        method = cls.getMethod(methodName, WebView.class);
                    }
                }

                methodCache.put(methodName, method);
            }

            // Arguments follow the resolved method's own parameter types, not whether this command
            // has args. A command with no args passes null wherever a JSONObject is expected. Any
            // signature that matches none of the three checks is given only the WebView.
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length == 2 && WebView.class.isAssignableFrom(parameterTypes[0])
                    && JSONObject.class.isAssignableFrom(parameterTypes[1])) {
                result = (String) method.invoke(null, webView, command.getArgs());
            } else if (parameterTypes.length == 2 && PluginContext.class.isAssignableFrom(parameterTypes[0])
                    && WebView.class.isAssignableFrom(parameterTypes[1])) {
                result = (String) method.invoke(null, context, webView);
            } else if (parameterTypes.length == 3 && PluginContext.class.isAssignableFrom(parameterTypes[0])
                    && WebView.class.isAssignableFrom(parameterTypes[1])
                    && JSONObject.class.isAssignableFrom(parameterTypes[2])) {
                result = (String) method.invoke(null, context, webView, command.getArgs());
            } else {
                result = (String) method.invoke(null, webView);
            }

            // A void method or a null return yields an empty string. A non-String return fails the
            // cast above and takes the catch path.
            if (result == null) {
                result = "";
            }
        } catch (Exception e) {
            Log.e("JSBridge", "JS call " + command.getClassName() + "::" + command.getMethodName(), e);
            if (command.getArgs() != null) {
                String key = command.getArgs().optString("callbackId", "");
                if (!TextUtils.isEmpty(key)) {
                    callbackJs(webView, key, JSBridgeProvider.genCallbackJson(false, "NotFoundException", "{}"));
                }
            }

            if (command.getArgs() != null) {
                result = command.getArgs().optString("callbackId", "");
            }
        }

        return result;
    }

    /**
     * Entry point for calls from the page. An empty string or invalid JSON returns "" without
     * reaching any native method.
     */
    public static String callNative(PluginContext context, WebView webView, String json) {
        Log.d("JSBridge", "callNative");
        if (!"".equals(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                NativeCall command = new NativeCall(jsonObject);
                return callNativeMethod(context, webView, command);
            } catch (JSONException e) {
                Log.e("JSBridge", String.format("call native error, jsonStr: %s, error:%s", json, e.toString()));
            }
        }

        return "";
    }

    public static void evaluateJs(WebView webView, String command) {
        if (webView != null) {
            String javascript = "javascript:" + command;
            // loadUrl has to run on the UI thread, so a call from any other thread is posted to
            // the WebView in a LoadUrlRunnable.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                webView.loadUrl(javascript);
            } else {
                webView.post(new LoadUrlRunnable(webView, javascript));
            }

        }
    }

    /**
     * Produces, for example, if(window.JSBridge && JSBridge.onCallback)
     * JSBridge.onCallback("7",{...}). The id is JSON-quoted, and the guard skips pages that lack
     * the handler.
     */
    public static void callbackJs(WebView webView, String callbackId, JSONObject jsonObject) {
        StringBuilder js = new StringBuilder();
        js.append("if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(");
        js.append(JSONObject.quote(callbackId)).append(',').append(jsonObject.toString()).append(')');
        evaluateJs(webView, js.toString());
    }
}
