/*
 * Thin static wrappers over android.util.Log that write every message under one fixed tag. The
 * Throwable overloads fall back to the message-only call when the throwable is null, and report
 * sends its message at error level through e.
 */
package cn.alletia.nga.common.util;

import android.util.Log;

public class Logger {

    public static final String LOG_TAG = "ad_mob";

    public static final boolean DEBUG_ENABLE = false;

    public static void d(String msg) {
        Log.d(LOG_TAG, msg);
    }

    public static void i(String msg) {
        Log.i(LOG_TAG, msg);
    }

    public static void w(String msg) {
        Log.w(LOG_TAG, msg);
    }

    public static void w(String msg, Throwable e) {
        if (null == e) {
            Log.w(LOG_TAG, msg);
        } else {
            Log.w(LOG_TAG, msg, e);
        }
    }

    public static void e(String msg) {
        Log.e(LOG_TAG, msg);
    }


    public static void e(String msg, Throwable e) {
        if (null == e) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    /**
     * Passing null lets e(msg, e) log a plain error line without a stack trace.
     */
    public static void report(String msg) {
        report(msg, null);
    }

    public static void report(String msg, Throwable e) {
        Logger.e(msg, e);

    }

}
