/*
 * Runs one service action on a background thread and reports the outcome through a ResultCallback,
 * keyed by callbackId. A null result counts as INVALID_ACTION. OK and NO_RESULT are sent as
 * success strings, and every other code as an error string. A thrown exception becomes an ERROR
 * result that carries its message.
 */
package cn.alletia.nga.plugin.core.service;

import android.util.Log;

import org.json.JSONObject;

class ServiceTask implements Runnable {
    final ServiceManager manager;
    final Service service;
    final String action;
    final JSONObject params;
    final String callbackId;
    final ResultCallback callback;

    ServiceTask(ServiceManager manager, Service service, String action, JSONObject params, String callbackId, ResultCallback callback) {
        this.manager = manager;
        this.service = service;
        this.action = action;
        this.params = params;
        this.callbackId = callbackId;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            ServiceResult result = this.service.execute(this.action, this.params, this.callbackId);
            if (result == null) {
                result = new ServiceResult(ResultCode.INVALID_ACTION);
            }

            int finishState = result.getStatus();
            // Skipped only for NO_RESULT with keepCallback set, which leaves the callback open.
            // For example, NO_RESULT without keepCallback still sends a success string.
            if (finishState != ResultCode.NO_RESULT.ordinal() || !result.getKeepCallback()) {
                if (finishState == ResultCode.OK.ordinal() || finishState == ResultCode.NO_RESULT.ordinal()) {
                    this.callback.sendResult(result.toSuccessCallbackString(this.callbackId));
                } else {
                    this.callback.sendResult(result.toErrorCallbackString(this.callbackId));
                }
            }
        } catch (Exception e) {
            Log.e("ServiceManager", "method=exec", e);
            ServiceResult result = new ServiceResult(ResultCode.ERROR, e.getMessage());
            this.callback.sendResult(result.toErrorCallbackString(this.callbackId));
        }
    }
}
