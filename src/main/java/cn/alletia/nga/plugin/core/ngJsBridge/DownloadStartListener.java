/*
 * Dialog click handler that starts the download service with a prepared intent, then tells the
 * ad's handler the user returned to the app; which button was pressed is not checked.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.content.DialogInterface;
import android.content.Intent;

import cn.alletia.nga.plugin.core.PluginContext;
import cn.alletia.nga.plugin.event.AdEventType;
import cn.alletia.nga.plugin.event.PluginAdEvent;

final class DownloadStartListener implements DialogInterface.OnClickListener {

    final PluginContext context;
    final Intent intent;

    DownloadStartListener(PluginContext context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        context.getContext().startService(intent);
        context.dispatchAdEvent(new PluginAdEvent(AdEventType.AdReturnApplication));
    }
}
