package cn.alletia.nga.spec.splash;

import android.app.Activity;
import android.view.ViewGroup;

import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.adevent.IAdListener;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.ISplashAdView;

public class SplashAd {

    private final ISplashAdView adView;

    /**
     * Fetches the splash ad and shows it in the container; the listener hears of it.
     *
     * @param fetchDelay milliseconds to wait for the ad before it counts as failed
     */
    public SplashAd(Activity activity, ViewGroup container, String appId, String posId,
                    final ISplashAdListener listener, int fetchDelay) {
        SdkManager.getInstance().initWith(activity, appId);
        adView = SdkManager.getInstance().getPluginManager().getPluginObjectFactory()
                .getSplashAdView(activity, appId, posId);
        adView.setAdListener(new IAdListener() {
            @Override
            public void onAdEvent(AdEvent event) {
                if (event.getType() == 2) {
                    listener.onAdReady();
                } else if (event.getType() == 1) {
                    listener.onAdLoadFail((Integer) event.getParams()[0]);
                } else if (event.getType() == 5) {
                    listener.onAdDismissed();
                }
            }
        });
        adView.setFetchDelay(fetchDelay);
        adView.fetchAndShowIn(container);
    }
}
