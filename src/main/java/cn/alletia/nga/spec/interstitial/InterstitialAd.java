/*
 * Public interstitial handle: it initializes the SDK, gets the view from the factory and forwards
 * load, show and listener calls.
 */
package cn.alletia.nga.spec.interstitial;

import android.app.Activity;

import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.adevent.IAdListener;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.IInterstitialAdView;

public class InterstitialAd {

    private final IInterstitialAdView adView;

    public InterstitialAd(Activity activity, String appId, String posId) {
        SdkManager.getInstance().initWith(activity, appId);
        adView = SdkManager.getInstance().getPluginManager().getPluginObjectFactory()
                .getInterstitialAdView(activity, appId, posId);
    }

    public void setAdListener(final AbstractInterstitialAdListener listener) {
        adView.setAdListener(new IAdListener() {
            @Override
            public void onAdEvent(AdEvent event) {
                // Only ready (2) and failure (1) reach the app; closed, clicked and left-app
                // events are dropped here.
                if (event.getType() == 2) {
                    listener.onAdReady();
                } else if (event.getType() == 1) {
                    // The code is the Integer placed in params[0], for example 603 when
                    // InterstitialAdView received no errorCode.
                    listener.onAdLoadFail((Integer) event.getParams()[0]);
                }
            }
        });
    }

    public void loadAd() {
        adView.fetchAd();
    }

    public void showAsPopupWindow() {
        adView.showAsPopupWindow();
    }
}
