package cn.alletia.nga.plugin.core.ngJsBridge;

import org.json.JSONObject;

/**
 * A call of the ad page into native code: class, method and arguments.
 */
class NativeCall {

    private final JSONObject json;

    NativeCall(JSONObject json) {
        this.json = json;
    }

    String getClassName() {
        return json.optString("className");
    }

    String getMethodName() {
        return json.optString("methodName");
    }

    /**
     * @return the arguments, or null when the call has none
     */
    JSONObject getArgs() {
        return json.optJSONObject("args");
    }
}
