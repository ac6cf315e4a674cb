/*
 * Interstitial callbacks an app gets: ready, or load failure with code.
 */
package cn.alletia.nga.spec.interstitial;

public abstract class AbstractInterstitialAdListener {

    public abstract void onAdReady();

    public abstract void onAdLoadFail(int errorCode);
}
