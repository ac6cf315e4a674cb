/*
 * Connection kinds that DeviceStatus.getNetworkType reports: Wi-Fi, any other connected network,
 * or none.
 */
package cn.alletia.nga.common.managers.status;

public enum NetworkType {
    WIFI,
    MOBILE,
    NONE
}
