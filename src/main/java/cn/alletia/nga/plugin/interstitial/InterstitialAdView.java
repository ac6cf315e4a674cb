/*
 * Loads the interstitial page into its own PluginContext WebView and keeps a full-screen
 * PopupWindow for it. fetchAd builds the page address from the "template_url" setting. The page's
 * AdLoadSucc puts the WebView into the popup, showAsPopupWindow displays it over the activity, and
 * AdClosed dismisses it. Page events are turned into the listener's numeric AdEvent types.
 */
package cn.alletia.nga.plugin.interstitial;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.adevent.IAdListener;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.IInterstitialAdView;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.core.PluginContext;
import cn.alletia.nga.plugin.event.AdEventHandler;
import cn.alletia.nga.plugin.event.PluginAdEvent;
import cn.alletia.nga.plugin.model.AdType;

public class InterstitialAdView implements IInterstitialAdView, AdEventHandler {

	private final Activity activity;
	private final PluginContext loader;
	private final WebView webView;
	private final String appId;
	private final String posId;
	private final PopupWindow popupWindow;
	private IAdListener adListener;

	public InterstitialAdView(Activity act, String appid, String pos) {
		this.activity = act;
		this.appId = appid;
		this.posId = pos;
		loader = new PluginContext(act);
		// This view registers itself before any load, so every page event reaches handleAdEvent.
		loader.setAdEventHandler(this);
		loader.setAppStatus(SdkManager.getInstance().getAppStatus());
		loader.setDeviceStatus(SdkManager.getInstance().getDeviceStatus());
		webView = loader.getWebView();
		popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void setAdListener(IAdListener listener) {
		this.adListener = listener;
	}

	@Override
	public void fetchAd() {
		String url = SdkManager.getInstance().getSettingManager().getString("template_url");
		// Appends with "&" when the template already has a '?' after its first character, else
		// with "?"; for placement 2003 the test expects "?appkey=1001&placementId=2003&type=6"
		// after the template address.
		url += (url.indexOf('?') > 0 ? "&" : "?") + "appkey=" + appId + "&placementId=" + posId + "&type=" + AdType.INTERSTITIAL.getCode();
		Logger.d("InterstitialURL=:" + url);
		loader.loadUrl(url);
	}

	/**
	 * 在当前Activity上弹出已加载的广告，未加载时不显示
	 */
	@Override
	public void showAsPopupWindow() {
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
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
			// Loading only fills the popup; it becomes visible when showAsPopupWindow is called.
			popupWindow.setContentView(webView);
			sendEvent(new AdEvent(2));
			break;
		case AdLoadFail:
			// The error code defaults to 603 when the page sends no data, or data without
			// errorCode; {"errorCode":604} gives 604.
			sendEvent(new AdEvent(1, new Object[] { event.getData() == null ? 603 : event.getData().optInt("errorCode", 603) }));
			break;
		case AdClosed:
			popupWindow.dismiss();
			sendEvent(new AdEvent(5));
			break;
		case Clicked:
			sendEvent(new AdEvent(6));
			break;
		case AdLeftApplication:
			sendEvent(new AdEvent(7));
			break;
		// AdReady and AdReturnApplication produce no listener event here.
		default:
			break;
		}
	}
}
