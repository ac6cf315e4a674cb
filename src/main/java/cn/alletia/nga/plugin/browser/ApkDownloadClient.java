/*
 * WebViewClient for the in-app browser that intercepts http and https links to APK files and hands
 * them to DownloadService instead of letting the WebView navigate.
 */
package cn.alletia.nga.plugin.browser;

import android.content.Intent;
import android.os.Handler;
import android.os.ResultReceiver;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alletia.nga.common.DownloadService;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.managers.status.NetworkType;
import cn.alletia.nga.plugin.core.url.UrlResolver;

class ApkDownloadClient extends WebViewClient {

	final BrowserActivityDelegate delegate;

	ApkDownloadClient(BrowserActivityDelegate baseActivityDelegate) {
		this.delegate = baseActivityDelegate;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only URLs starting with http, https included, are checked; the extension comes from the
		// URL as UrlResolver resolves it, while the intent carries the original url.
		if (url.indexOf("http") == 0) {
			String realUrl = UrlResolver.getInstance().resolve(url);
			String extension = MimeTypeMap.getFileExtensionFromUrl(realUrl);
			if ("apk".equalsIgnoreCase(extension)) {
				Intent intent =  DownloadService.newIntent(delegate.activity ,  url ,"");
				intent.putExtra("receiver", new ResultReceiver(new Handler()));
				// The download starts only on Wi-Fi, yet true is returned either way, so an APK
				// link never opens in the WebView.
				if (SdkManager.getInstance().getDeviceStatus().getNetworkType() == NetworkType.WIFI) {
					delegate.activity.startService(intent);
				}
				return true;
			}
		}
		return false;
	}

}
