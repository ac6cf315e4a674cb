/*
 * Checks that the app holds each of five listed permissions. It returns false at the first one
 * denied, logging which is required, or if a check throws, and returns true only when all five
 * pass.
 */
package cn.alletia.nga.common;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.alletia.nga.common.util.Logger;

public class PermissionChecker {

    public static boolean hasRequiredPermissions(Context context) {
        String[] permissions = new String[]{
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
        };

        for (String permission : permissions) {
            try {
                // Any result other than PERMISSION_DENIED counts as granted.
                if (context.getApplicationContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_DENIED) {
                    continue;
                }

                Logger.e(String.format(
                        "Permission %s is required in AndroidManifest.xml", permission));
                return false;

            } catch (Throwable e) {
                Logger.e("Check required Permissions error", e);
                return false;
            }
        }

        return true;
    }
}
