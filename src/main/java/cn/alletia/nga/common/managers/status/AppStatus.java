/*
 * Holds the app id given at construction and reads the package name from the stored Context on
 * each getAPPName call.
 */
package cn.alletia.nga.common.managers.status;

import android.content.Context;

public class AppStatus {

    private final String appId;
    private final Context context;

    public AppStatus(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public String getAppID() {
        return appId;
    }

    /**
     * @return package name of the app
     */
    public String getAPPName() {
        return context.getPackageName();
    }
}
