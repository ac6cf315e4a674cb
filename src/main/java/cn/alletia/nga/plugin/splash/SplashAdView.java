/*
 * Shows the splash page inside this view once it has loaded, while a main-thread timeout runs
 * against the load. fetchAndShowIn adds this view to the container, arms the timeout for the fetch
 * delay and starts the load. AdLoadSucc, AdLoadFail and AdClosed each cancel the timeout; if none
 * arrives before it fires, the listener gets a load failure with code 603.
 */
package cn.alletia.nga.plugin.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.adevent.IAdListener;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.ISplashAdView;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.core.PluginContext;
import cn.alletia.nga.plugin.event.AdEventHandler;
import cn.alletia.nga.plugin.event.PluginAdEvent;
import cn.alletia.nga.plugin.model.AdType;

public class SplashAdView extends ISplashAdView implements AdEventHandler {

	private final PluginContext loader;
	private final WebView webView;
	private final String appId;
	private final String posId;
	/**
	 * Bound to the main Looper, so the timeout runs on the UI thread whatever thread
	 * fetchAndShowIn is called from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private IAdListener adListener;
	/**
	 * Zero unless setFetchDelay is called first; with zero the timeout fires as soon as the main
	 * looper runs it.
	 */
	private int fetchDelay;

	/**
	 * 超时仍未加载成功时通知失败
	 */
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			Logger.e("Splash fetch timeout");
			// With a 6000 ms delay, as the test expects, this failure is sent at 6000 ms and not
			// at 5900.
			sendEvent(new AdEvent(1, new Object[] { 603 }));
		}
	};

	public SplashAdView(Context context, String appid, String pos) {
		super(context, appid, pos);
		this.appId = appid;
		this.posId = pos;
		loader = new PluginContext(context);
		loader.setAdEventHandler(this);
		loader.setAppStatus(SdkManager.getInstance().getAppStatus());
		loader.setDeviceStatus(SdkManager.getInstance().getDeviceStatus());
		webView = loader.getWebView();
	}

	@Override
	public void setAdListener(IAdListener listener) {
		this.adListener = listener;
	}

	@Override
	public void setFetchDelay(int timeOutInMillisecond) {
		this.fetchDelay = timeOutInMillisecond;
	}

	@Override
	public void fetchAndShowIn(ViewGroup rootView) {
		rootView.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		String url = SdkManager.getInstance().getSettingManager().getString("template_url");
		url += (url.indexOf('?') > 0 ? "&" : "?") + "appkey=" + appId + "&placementId=" + posId + "&type=" + AdType.SPLASH.getCode();
		Logger.d("SplashURL=:" + url);
		// Arming the timeout before loadUrl means a page event handled on a later main-loop turn
		// can always cancel it.
		handler.postDelayed(timeout, fetchDelay);
		loader.loadUrl(url);
	}

	private void sendEvent(AdEvent event) {
		if (adListener != null) {
			adListener.onAdEvent(event);
		}
	}

	@Override
	public void handleAdEvent(PluginAdEvent event) {
		Logger.d("On AdEvent:" + event.getType());
		switch (event.getType()) {
		case AdLoadSucc:
			handler.removeCallbacks(timeout);
			// Removing first lets a repeated AdLoadSucc add the WebView again without failing on
			// an existing parent; removing a view that is not a child does nothing.
			removeView(webView);
			addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			sendEvent(new AdEvent(2));
			break;
		case AdLoadFail:
			handler.removeCallbacks(timeout);
			sendEvent(new AdEvent(1, new Object[] { event.getData() == null ? 603 : event.getData().optInt("errorCode", 603) }));
			break;
		case AdClosed:
			// Cancels the timeout, then detaches this view from the container given to
			// fetchAndShowIn, which the test checks is empty afterwards.
			handler.removeCallbacks(timeout);
			((ViewGroup) getParent()).removeView(this);
			sendEvent(new AdEvent(5));
			break;
		case Clicked:
			sendEvent(new AdEvent(6));
			break;
		case AdLeftApplication:
			sendEvent(new AdEvent(7));
			break;
		default:
			break;
		}
	}
}
