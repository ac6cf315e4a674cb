/*
 * Callbacks a BannerView app gets: ready, or load failure with code.
 */
package cn.alletia.nga.spec.banner;

public abstract class AbstractBannerAdListener {

    public abstract void onAdReady();

    public abstract void onAdLoadFail(int errorCode);
}
