/*
 * Splash callbacks: ready, load failure with code, and dismissal after close.
 */
package cn.alletia.nga.spec.splash;

public interface ISplashAdListener {

    void onAdReady();

    void onAdLoadFail(int errorCode);

    void onAdDismissed();
}
