/*
 * Builds ServiceResult values whose payload is a JSON object with data, success and msg fields. It
 * covers successes, plain errors, caught exceptions and unknown service actions. Every result
 * carries ResultCode.OK, so callers must read the success field to tell success from failure, not
 * the status.
 */
package cn.alletia.nga.plugin.core.common;

import cn.alletia.nga.common.util.StringUtil;
import cn.alletia.nga.plugin.core.service.ResultCode;
import cn.alletia.nga.plugin.core.service.ServiceResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtil {
    /**
     * Shared reply for a success that has no data and no message. It also carries a code field of
     * "200", which the responses built in build() do not have.
     */
    private static final JSONObject EMPTY_RESPONSE = new JSONObject();

    static {
        try {
            EMPTY_RESPONSE.put("data", "");
            EMPTY_RESPONSE.put("success", true);
            EMPTY_RESPONSE.put("msg", "");
            EMPTY_RESPONSE.put("code", "200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ServiceResult success(Object data) {
        return build(true, data, "");
    }

    public static ServiceResult error(String msg) {
        return build(false, null, msg);
    }

    public static ServiceResult exceptionError(String method, Exception e) {
        String message = "Method=" + method + ",Error=" + e.getMessage();
        return error(message);
    }


    public static ServiceResult notFound(String service, String action) {
        String message = "Service=" + service + ",Action=" + action + " not found";
        return error(message);
    }

    private static ServiceResult build(boolean success, Object data, String msg) {
        JSONObject jsonObject;
        // Example: success(null) reaches this branch with msg "" and reuses the shared object.
        // success("") goes to the else branch, because its data is not null.
        if (success && data == null && StringUtil.isEmpty(msg)) {
            jsonObject = EMPTY_RESPONSE;
        } else {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("data", data);
                jsonObject.put("success", success);
                jsonObject.put("msg", msg);
            } catch (JSONException e) {

            }
        }
        return new ServiceResult(ResultCode.OK, jsonObject);
    }
}
