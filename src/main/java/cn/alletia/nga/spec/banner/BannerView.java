/*
 * Embeds the factory-made banner view in this frame and adapts its numeric events to an
 * AbstractBannerAdListener.
 */
package cn.alletia.nga.spec.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.adevent.IAdListener;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.IBannerAdView;

public class BannerView extends FrameLayout {

    private final IBannerAdView adView;

    public BannerView(Activity activity, AdSize adSize, String appId, String posId) {
        super(activity);
        // The SDK is initialized before the factory is asked for the view.
        SdkManager.getInstance().initWith(activity, appId);
        adView = SdkManager.getInstance().getPluginManager().getPluginObjectFactory()
                .getBannerAdView(activity, adSize, appId, posId);
        addView(adView.getView());
    }

    public void setAdListener(final AbstractBannerAdListener listener) {
        adView.setAdListener(new IAdListener() {
            @Override
            public void onAdEvent(AdEvent event) {
                // Type 2 means ready and type 1 means failure with the code in params[0]; every
                // other type, such as close or click, is ignored.
                if (event.getType() == 2) {
                    listener.onAdReady();
                } else if (event.getType() == 1) {
                    listener.onAdLoadFail((Integer) event.getParams()[0]);
                }
            }
        });
    }

    public void loadAd() {
        adView.fetchAd();
    }
}
