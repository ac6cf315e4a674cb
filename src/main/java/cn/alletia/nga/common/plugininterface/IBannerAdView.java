/*
 * Banner ad contract: the view to place, a listener, fetching, close-button choice and teardown.
 */
package cn.alletia.nga.common.plugininterface;

import android.view.View;

import cn.alletia.nga.common.adevent.IAdListener;

public interface IBannerAdView {

    View getView();

    void setAdListener(IAdListener listener);

    void fetchAd();

    void setShowCloseButton(boolean show);

    void destroy();
}
