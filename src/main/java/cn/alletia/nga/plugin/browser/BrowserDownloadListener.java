/*
 * Turns a download started in the in-app browser's WebView into a DownloadService intent.
 */
package cn.alletia.nga.plugin.browser;

import android.content.Intent;
import android.os.Handler;
import android.os.ResultReceiver;
import android.webkit.DownloadListener;

import cn.alletia.nga.common.DownloadService;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.managers.status.NetworkType;

class BrowserDownloadListener implements DownloadListener {

	final BrowserActivityDelegate delegate;

	BrowserDownloadListener(BrowserActivityDelegate baseActivityDelegate) {
		this.delegate = baseActivityDelegate;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Intent intent = DownloadService.newIntent(delegate.activity, url, "");
		// The ResultReceiver's Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one.
		intent.putExtra("receiver", new ResultReceiver(new Handler()));
		// The service starts only on Wi-Fi; on a mobile network or with no network the download
		// request is dropped without notice.
		if (SdkManager.getInstance().getDeviceStatus().getNetworkType() == NetworkType.WIFI) {
			delegate.activity.startService(intent);
		}
	}

}
