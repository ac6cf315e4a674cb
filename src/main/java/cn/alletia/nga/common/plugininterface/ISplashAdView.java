/*
 * Abstract RelativeLayout base for splash ad views; subclasses supply the listener hookup, a fetch
 * timeout in milliseconds, and fetching and showing into a given root view.
 */
package cn.alletia.nga.common.plugininterface;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.alletia.nga.common.adevent.IAdListener;

public abstract class ISplashAdView extends RelativeLayout {

    /**
     * Only the context reaches RelativeLayout; appid and pos are not kept by this base class.
     */
    public ISplashAdView(Context context, String appid, String pos) {
        super(context);
    }

    public abstract void setAdListener(IAdListener listener);

    public abstract void fetchAndShowIn(ViewGroup rootView);

    public abstract void setFetchDelay(int timeOutInMillisecond);
}
