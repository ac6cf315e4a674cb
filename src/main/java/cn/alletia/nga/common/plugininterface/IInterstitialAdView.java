/*
 * Interstitial ad contract: set a listener, fetch, then show as a popup.
 */
package cn.alletia.nga.common.plugininterface;

import cn.alletia.nga.common.adevent.IAdListener;

public interface IInterstitialAdView {

    void setAdListener(IAdListener listener);

    void fetchAd();

    void showAsPopupWindow();
}
