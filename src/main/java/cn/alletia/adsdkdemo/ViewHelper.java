/*
 * Drives the ad flow. show stores the activity, loads the settings, initializes the SDK, and then
 * either starts SplashAdActivity or goes straight to splashNext. splashNext shows a banner, an
 * interstitial, or both, depending on which position ids are non-empty. Banners sit in a
 * FrameLayout added to the stored activity's content, and interstitials pop up once loaded.
 * mainActivity is shared state set only by show, so show must run before the methods that read it.
 */
package cn.alletia.adsdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.alletia.nga.spec.banner.AbstractBannerAdListener;
import cn.alletia.nga.spec.banner.AdSize;
import cn.alletia.nga.spec.banner.BannerView;
import cn.alletia.nga.spec.interstitial.AbstractInterstitialAdListener;
import cn.alletia.nga.spec.interstitial.InterstitialAd;

public class ViewHelper {
	/**
	 * It stays null until show sets it; buildBanner, showBannerAd and splashNext all use it.
	 */
	private static Activity mainActivity = null; 
	private static BannerView buildBanner(ViewGroup viewGroup) {
		BannerView bannerView = new BannerView(mainActivity, AdSize.BANNER, Constants.APP_ID, Constants.bannerPosId);
		// Both callbacks only log; nothing is retried.
		bannerView.setAdListener(new AbstractBannerAdListener() {
			@Override
			public void onAdLoadFail(int errorCode) {
				Log.e("AD_DEMO", "BannerNoAD, eCode=" + errorCode);
			}

			@Override
			public void onAdReady() {
				Log.e("AD_DEMO", "On BannerAd Ready");
			}

		});
		// The banner is attached here, before showBannerAd calls loadAd.
		viewGroup.addView(bannerView);
		return bannerView;
	}

	public static void  showInterstitialAd(Activity activity){
		// Each call creates a new ad. The variable is final so the listener can call
		// showAsPopupWindow on it.
		final InterstitialAd interstitialAd = new InterstitialAd(activity, Constants.APP_ID, Constants.interstitialPosId);
		interstitialAd.setAdListener(new AbstractInterstitialAdListener() {
			/**
			 * 插屏广告请求成功回调
			 */
			@Override
			public void onAdReady() {
				Log.i("AD_DEMO", "InterstitialAd Show");
				interstitialAd.showAsPopupWindow();
			}

			/**
			 * 插屏广告请求错误回调
			 */
			@Override
			public void onAdLoadFail(int errorCode) {
				Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + errorCode);
			}

		});
		// The ad is shown only from onAdReady; if the load fails, nothing is displayed.
		interstitialAd.loadAd();
	}

	public static void  showBannerAd(){
		// Every call adds another layout to the activity's content, so two calls stack two
		// banners.
		ViewGroup viewGroup = buildFrameLayout(mainActivity);
		BannerView createBanner = buildBanner(viewGroup);
		createBanner.loadAd();
		Log.e("native", "显示banner完成");

	}
	static public void  splashNext(){
		Log.d("native", "splashNext");
		// Example: with bannerPosId "x" and interstitialPosId empty or null, only the banner is
		// shown.
		if(!TextUtils.isEmpty(Constants.bannerPosId)){
			showBannerAd();
		}

		if(!TextUtils.isEmpty(Constants.interstitialPosId)){
			showInterstitialAd(mainActivity);
		}
	}

	public static ViewGroup buildFrameLayout(Activity activity){
		FrameLayout frameLayout = new FrameLayout(activity);
		// The layout is full width and only as tall as its content. addContentView adds it on top
		// of the existing content.
		ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frameLayout.setLayoutParams(lp);
		frameLayout.setVisibility(View.VISIBLE);
		activity.addContentView(frameLayout, lp);
		return frameLayout;
	}

	public static RelativeLayout buildRelativeLayout(Activity activity) {
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		// The layout fills its parent but is not attached here; SplashAdActivity sets it as its
		// content view.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(lp);
		relativeLayout.setVisibility(View.VISIBLE);
		return relativeLayout;
	}

	static public void show(Activity activity){
		Log.d("native", "ViewHelper.show " + activity);
		mainActivity = activity;
		// This order matters: Constants.init fills the ids checked just below, which the ad
		// classes also read.
		Constants.init(activity);
		SDKHelper.init(activity);
		if(!TextUtils.isEmpty(Constants.splashPosId)){
			activity.startActivity(new Intent(activity, SplashAdActivity.class));
		} else {
			splashNext();
		}

	}

}
