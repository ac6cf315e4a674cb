/*
 * Reports the SDK version as a fixed string constant.
 */
package cn.alletia.nga.common.managers.status;

public class SDKStatus {

    private static final String SDK_VERSION = "1.0";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
