/*
 * Sizes a BannerView can ask for; BANNER is the only one.
 */
package cn.alletia.nga.spec.banner;

public enum AdSize {
    BANNER
}
