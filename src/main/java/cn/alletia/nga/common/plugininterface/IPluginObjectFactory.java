/*
 * Declares how a host obtains plugin objects: an activity delegate picked by a name string, and
 * banner, interstitial and splash ad views built from an activity or context plus app id and
 * position strings.
 */
package cn.alletia.nga.common.plugininterface;

import android.app.Activity;
import android.content.Context;

import cn.alletia.nga.spec.banner.AdSize;

/**
 * 获取Apk服务提供类
 */
public interface IPluginObjectFactory {

    public IActivityDelegate getActivityDelegate(String className, Activity act);

    public IBannerAdView getBannerAdView(Activity act, AdSize adsize, String appid, String pos);

    public IInterstitialAdView getInterstitialAdView(Activity act, String appid, String pos);

    public ISplashAdView getSplashAdView( Context act, String appid, String pos);
}
