/*
 * Downloads the file at the first URL passed to execute into the public Downloads directory,
 * working off the UI thread. doInBackground follows HTTP redirects with resolveRedirect and takes
 * the file name from the final URL. If that file already exists it skips the download; otherwise
 * it streams the body to disk and publishes percentages, which onProgressUpdate turns into a
 * progress notification whose tap opens the file as an Android package. Each status code goes
 * through showToast, which posts a ToastRunnable to the main looper and also forwards the code to
 * an optional ResultReceiver: 0 when the transfer starts, then 1, 2 or 3 as the result, or nothing
 * if cancelled.
 */
package cn.alletia.nga.common.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import cn.alletia.nga.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    /**
     * These are created at the start of doInBackground; onProgressUpdate only runs after
     * publishProgress, which comes later, so they are set by then.
     */
    private NotificationManager notificationManager;
    private int notificationId;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Package-private so ToastRunnable can read it for its toasts; it also serves the system
     * service lookup, the notification builder and the PendingIntent.
     */
    Context context;
    private String title;
    private ResultReceiver resultReceiver;

    public DownloadTask(Context context) {
        this.context = context;
    }

    /**
     * Called from the background thread for code 0 and from onPostExecute on the main thread, so
     * the toast is always posted to the main looper; the receiver, if set, gets the same code with
     * an empty Bundle on whichever thread called.
     */
    private void showToast(final int status) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ToastRunnable(this, status));
        if (resultReceiver != null) {
            resultReceiver.send(status,new Bundle());
        }
    }

    /**
     * Issues HEAD requests with automatic redirects off and loops while the answer is 301 or 302,
     * replacing url with the Location target each time. It returns the last URL reached, or the
     * current one as soon as a request throws IOException, so a failed probe still lets the
     * download try that URL.
     */
    private String resolveRedirect(String url) {
        do {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("HEAD");
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.23 Mobile Safari/537.36");
                connection.connect();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    //try get redirect location, which may be relative to the probed one
                    url = new URL(new URL(url), connection.getHeaderField("Location")).toString();
                    connection.disconnect();
                } else {
                    connection.disconnect();
                    break;
                }
            } catch (IOException e) {
                break;
            }
        }
        while (true);
        return url;
    }

    @Override
    protected Integer doInBackground(String... urls) {
        HttpURLConnection connection = null;
        OutputStream output = null;
        InputStream input = null;
        File file = null;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The current time truncated to int gives each task its own notification id, so downloads
        // started at different moments get separate notifications.
        notificationId = (int) System.currentTimeMillis();
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle("下载应用").setSmallIcon(android.R.drawable.ic_dialog_info);
        try {
            String fileUrl = resolveRedirect(urls[0]);
            URL url = new URL(fileUrl);
            // The name comes from the resolved URL, so a link that redirects to a path ending in
            // app.apk saves as app.apk rather than a name taken from the original link.
            String fileName = URLUtil.guessFileName(fileUrl, null, MimeTypeMap.getFileExtensionFromUrl(fileUrl));
            String fullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + fileName;
            file = new File(fullPath);
            // An existing file with that name ends the task with code 1 before any download
            // request, and no notification is shown.
            if (file.exists()) {
                return 1;
            }
            showToast(0);
            // Tapping the notification asks the system to view the saved file as an APK;
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from outside an
            // Activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(contentIntent);
            notificationBuilder.setContentTitle(fileName);
            // download the file
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return 3;
            }
            // getContentLength gives -1 when the server sends no length, and the fileLength > 0
            // check below then suppresses every progress update.
            int fileLength = connection.getContentLength();
            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(fullPath);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            int outCount = 0;
            // Progress is published on the first chunk, on every 20th chunk after it, and when
            // total reaches the announced length; for a 1,000,000-byte file after 409,600 bytes
            // the value is 409600*100/1000000 = 40, computed in long so total*100 cannot overflow.
            while ((count = input.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    // A cancelled task deletes the partial file so it will not later count as
                    // already downloaded and returns null; AsyncTask then calls onCancelled
                    // instead of onPostExecute, so no final status is sent.
                    input.close();
                    file.delete();
                    return null;
                }
                total += count;
                output.write(data, 0, count);
                if (fileLength > 0 && (outCount % 20 == 0 || total == fileLength)) {
                    publishProgress((int) (total * 100 / fileLength));
                }
                outCount++;
            }
        } catch (Exception e) {
            Logger.e("download fail", e);
            // a partly written file would later count as already downloaded
            if (output != null)
                file.delete();
            return 3;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        // Reached only after the whole body was read without cancellation or exception.
        return 2;
    }

    /**
     * Set it before execute: code 0 is sent from the background thread right after the start, and
     * a receiver set later may miss it.
     */
    public void setResultReceiver(ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        showToast(integer);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // At 100 the text switches to the completion message; any other value shows the number
        // followed by a percent sign, and both fill a determinate bar out of 100.
        if (progress[0] == 100) {
            notificationBuilder.setContentText("下载完成");
            notificationBuilder.setProgress(100, 100, false);
        } else {
            notificationBuilder.setContentText(progress[0] + "%");
            notificationBuilder.setProgress(100, progress[0], false);
        }
        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
