/*
 * Plugin-side factory shared through one instance that is created at class load and returned by
 * getInstance. Each ad-view getter builds a new view on every call and passes its arguments
 * straight to that view's constructor. Activity delegates are picked by a name string, and
 * innerBrowser is the only name that yields one; getActivityDelegate returns null for any other.
 */
package cn.alletia.nga.plugin;

import android.app.Activity;
import android.content.Context;

import cn.alletia.nga.common.plugininterface.IActivityDelegate;
import cn.alletia.nga.common.plugininterface.IBannerAdView;
import cn.alletia.nga.common.plugininterface.IInterstitialAdView;
import cn.alletia.nga.common.plugininterface.IPluginObjectFactory;
import cn.alletia.nga.common.plugininterface.ISplashAdView;
import cn.alletia.nga.plugin.banner.BannerAdView;
import cn.alletia.nga.plugin.browser.BrowserActivityDelegate;
import cn.alletia.nga.plugin.interstitial.InterstitialAdView;
import cn.alletia.nga.plugin.splash.SplashAdView;
import cn.alletia.nga.spec.banner.AdSize;

public class PluginObjectFactoryImpl implements IPluginObjectFactory {

	/**
	 * Created during class initialization, so getInstance needs no locking and every caller gets
	 * the same factory.
	 */
	private static final IPluginObjectFactory instance = new PluginObjectFactoryImpl();

	public static IPluginObjectFactory getInstance() {
		return instance;
	}

	// Activity delegate Name definition

	public static final String AppWall = "appWall";
	public static final String VideoAD = "videoAD";
	public static final String GridAppWall = "gridAppWall";
	public static final String DownloadManage = "downloadManage";
	public static final String InterstitialFS = "interstitialFullScreen";
	public static final String InnerBrowser = "innerBrowser";
	public static final String POPUPAPKDetail = "popupAPKDetail";

	@Override
	public IActivityDelegate getActivityDelegate(String className, Activity act) {

		// Calling equals on the constant keeps a null className from throwing; a null name then
		// falls through to the null return like any other unknown name.
		if (InnerBrowser.equals(className)) {
			return new BrowserActivityDelegate(act);
		}

		return null;
	}

	@Override
	public IBannerAdView getBannerAdView(Activity act, AdSize adsize, String appid, String pos) {
		return new BannerAdView(act, adsize, appid, pos);
	}

	@Override
	public IInterstitialAdView getInterstitialAdView(Activity act, String appid, String pos) {
		return new InterstitialAdView(act, appid, pos);
	}

	@Override
	public ISplashAdView getSplashAdView( Context act, String appid, String pos) {
		return new SplashAdView(act, appid, pos);
	}

}
