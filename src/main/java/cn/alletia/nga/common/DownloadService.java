/*
 * An IntentService that downloads a URL in the background. newIntent puts the URL and app id into
 * extras. onHandleIntent reads them back, along with an optional ResultReceiver under "receiver",
 * and hands them to a DownloadTask. Queued intents are handled one at a time on the service's
 * worker thread.
 */
package cn.alletia.nga.common;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.util.Log;

import cn.alletia.nga.common.download.DownloadTask;
import cn.alletia.nga.common.util.Logger;

public class DownloadService extends IntentService {

    public static final Integer UPDATE_PROGREESS = 1;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * newIntent does not set the "receiver" extra; a caller that wants results must add a
     * ResultReceiver under that key, otherwise callback is null.
     */
    static public Intent newIntent(Context context, String url, String appId) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.KEY_URL, url);
        intent.putExtra(DownloadService.KEY_APP_ID, appId);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        String url = workIntent.getStringExtra(KEY_URL);
        ResultReceiver callback = workIntent
                .getParcelableExtra("receiver");

        Log.i("downloadApp", url);

        DownloadTask task = new DownloadTask(this.getApplicationContext());
        // The app id serves as the task's title.
        task.setTitle(workIntent.getStringExtra(KEY_APP_ID));
        task.setResultReceiver(callback);
        // The task is built with the application context, which outlives this service; an
        // IntentService stops itself once its queue of intents is empty.
        task.execute(url);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Logger.d("download service destroy");
    }

    static private final String KEY_URL = "cn.alletia.nga.common.DownloadService.key_url";
    static private final String KEY_APP_ID = "cn.alletia.nga.common.DownloadService.key_app_id";
}
