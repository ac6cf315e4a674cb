/*
 * Banner ad view that loads an ad template into the WebView owned by a PluginContext and reports
 * progress to an IAdListener as numbered AdEvents. fetchAd builds the template URL and starts
 * loading; PluginContext then calls handleAdEvent, which sizes and shows the banner on success and
 * detaches the WebView on failure or close. The fetching flag rejects further fetches from the
 * start of one fetchAd until a failure, close, thrown error or destroy clears it.
 */
package cn.alletia.nga.plugin.banner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.adevent.IAdListener;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.managers.setting.SettingManager;
import cn.alletia.nga.common.plugininterface.IBannerAdView;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.core.PluginContext;
import cn.alletia.nga.plugin.event.AdEventHandler;
import cn.alletia.nga.plugin.event.PluginAdEvent;
import cn.alletia.nga.plugin.model.AdType;
import cn.alletia.nga.spec.banner.AdSize;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BannerAdView extends FrameLayout implements IBannerAdView, AdEventHandler {
	private boolean fetching = false;

	private PluginContext loader;

	private WebView webView;
	private IAdListener adListener;
	private final String appId;
	private final String posId;
	/**
	 * adHeight is 50 dp converted to pixels, e.g. 150 px at density 3; adWidth is set only on wide
	 * screens once a load succeeds.
	 */
	private int adWidth = 0;
	private int adHeight = 0;

	public BannerAdView(Context context, AdSize adsize, String appid, String posId) {
		super(context);
		this.appId = appid;
		this.posId = posId;

		loader = new PluginContext(context);
		// This registration is how events from the loaded page reach handleAdEvent.
		loader.setAdEventHandler(this);
		loader.setAppStatus(SdkManager.getInstance().getAppStatus());
		loader.setDeviceStatus(SdkManager.getInstance().getDeviceStatus());
		webView = loader.getWebView();

		// Hidden and sized 0x0 so nothing shows or takes space until AdLoadSucc replaces these
		// params.
		setVisibility(View.INVISIBLE);
		setLayoutParams(new ViewGroup.LayoutParams(0, 0));
		adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());

	}

	public final String getAppId() {
		return appId;
	}

	public final String getPosId() {
		return posId;
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final void setAdListener(IAdListener listener) {
		this.adListener = listener;
	}

	@Override
	public final void fetchAd() {
		// A null webView, as after destroy, makes fetchAd do nothing.
		if (fetching || webView == null) {
			return;
		}
		try {
			fetching = true;

			SettingManager settings = SdkManager.getInstance().getSettingManager();
			String urlString = settings.getString("template_url");
			StringBuilder templateUrlStr = new StringBuilder(urlString);
			// For example, a template of /tpl gives /tpl?appkey=A&placementId=P&type=7&hasClose=0,
			// while /tpl?v=2 continues with &appkey=A.
			int i = templateUrlStr.indexOf("?");
			templateUrlStr.append(i > 0 ? "&" : "?");

			templateUrlStr.append("appkey=").append(appId);

			templateUrlStr.append("&placementId=").append(posId);
			templateUrlStr.append("&type=").append(AdType.BANNER.getCode());
			// Reads the per-placement value that setShowCloseButton writes; a missing or false
			// value sends hasClose=0.
			Boolean show = (Boolean) SdkManager.getInstance().getSettingManager().getForPlacement("showclose", posId);
			templateUrlStr.append("&hasClose=");
			if (show != null && show) {
				templateUrlStr.append("1");
			} else {
				templateUrlStr.append("0");
			}
			Logger.d("BannerURL=:" + templateUrlStr);
			loader.loadUrl(templateUrlStr.toString());

		} catch (Throwable e) {
			Logger.e("Error fetch Banner Ad", e);
			// Clearing fetching lets a later fetchAd retry; 603 is also the default code that
			// AdLoadFail uses.
			fetching = false;
			if (adListener != null) {
				adListener.onAdEvent(new AdEvent(1, new Object[] { 603 }));
			}
		}
	}

	@Override
	public final void setShowCloseButton(boolean show) {
		// Read only when fetchAd builds its URL, so it must be set before fetchAd to affect that
		// request.
		SdkManager.getInstance().getSettingManager().setDevCodeSetting("showclose", show, posId);
	}

	@Override
	public final void destroy() {
		if (loader != null) {
			loader.destroy();
			webView = null;
			fetching = false;
		}
	}

	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// While fetching is set, whether the ad is still loading or already shown, regaining
		// window focus sends code 7.
		if (hasWindowFocus && fetching) {
			if (adListener != null) {
				// 与 AdLeftApplication 相同的事件
				adListener.onAdEvent(new AdEvent(7));
			}
		}
	}

	@Override
	public final void handleAdEvent(PluginAdEvent event) {
		Logger.d("On AdEvent:" + event.getType());

		switch (event.getType()) {
		case AdLoadSucc:
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			// Width in dp: 1440 px at density 2.0 gives 720 dp, which is above 621, so adWidth
			// becomes 1440 px; 1080 px at density 3 gives 360 dp and takes the match-parent
			// branch.
			int screenWidth = (int) (dm.widthPixels / dm.density);
			if (screenWidth > 621) {
				adWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenWidth, getContext().getResources().getDisplayMetrics()));
				webView.setLayoutParams(new ViewGroup.LayoutParams(adWidth, adHeight));
			} else {
				webView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, adHeight));
			}

			setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// Removing first keeps a repeated success from adding the WebView to this view twice,
			// which ViewGroup rejects.
			removeView(webView);
			addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, adHeight));

			if (adListener != null) {
				adListener.onAdEvent(new AdEvent(2));
			}
			// 继续执行 AdReady 分支：设置可见并通知展示
		case AdReady:
			// A success thus reports code 2 then 3, while a bare AdReady reports only 3.
			setVisibility(View.VISIBLE);
			if (adListener != null) {
				adListener.onAdEvent(new AdEvent(3));
			}
			break;

		case AdLoadFail:
			if (adListener != null) {
				int errorCode = event.getData().optInt("errorCode", 603);
				String msg = event.getData().optString("msg", "");
				Logger.e(msg);
				adListener.onAdEvent(new AdEvent(1, new Object[] { errorCode }));
			}
			// The WebView is detached and fetching is cleared even with no listener, so the banner
			// can be fetched again.
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			fetching = false;
			break;
		case AdClosed:
			Logger.d("Banner closed");
			if (adListener != null) {
				adListener.onAdEvent(new AdEvent(5));
			}
			ViewGroup parent2 = (ViewGroup) webView.getParent();
			JSONObject countdatamsg = event.getData();
			parent2.removeView(webView);
			// Only data with a host key is unpacked: actiontype, traceId, s decoded from URL form
			// as UTF-8, and the device id go into a map.
			if (countdatamsg != null && countdatamsg.has("host")) {
				try {
					String actiontype = countdatamsg.optString("actiontype");
					String traceId = countdatamsg.optString("traceId");
					String s = countdatamsg.optString("s");
					Map<String, String> param = new HashMap<String, String>();
					param.put("actiontype", actiontype);
					param.put("traceId", traceId);
					param.put("s", URLDecoder.decode(s, "utf-8"));
					param.put("did", SdkManager.getInstance().getDeviceStatus().getDid());
				} catch (UnsupportedEncodingException e) {
				
					e.printStackTrace();
				}

			}
			fetching = false;
			break;
		case Clicked:
			if (adListener != null) {
				adListener.onAdEvent(new AdEvent(6));
			}
			break;

		case AdLeftApplication:
			if (adListener != null) {
				adListener.onAdEvent(new AdEvent(7));
			}
			break;

		}
	}
}
