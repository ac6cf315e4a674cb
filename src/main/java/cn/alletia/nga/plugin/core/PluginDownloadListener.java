/*
 * Receives WebView download requests and passes the URL and the app ID to DownloadService in a
 * service intent. The download starts only when the device status reports a WIFI connection. On
 * any other network type the request is dropped and the user sees no prompt.
 */
package cn.alletia.nga.plugin.core;

import android.content.Intent;
import android.os.Handler;
import android.os.ResultReceiver;
import android.webkit.DownloadListener;

import cn.alletia.nga.common.DownloadService;
import cn.alletia.nga.common.managers.status.NetworkType;

class PluginDownloadListener implements DownloadListener {
    final PluginContext context;

    PluginDownloadListener(PluginContext context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = DownloadService.newIntent(context.appContext, url, context.getAppStatus().getAppID());
        intent.putExtra("receiver", new ResultReceiver(new Handler()));
        if (context.getDeviceStatus().getNetworkType() == NetworkType.WIFI){
            context.appContext.startService(intent);
        }
    }
}
