/*
 * Maps a DownloadTask status code to a toast shown with the task's context; DownloadTask posts it
 * to the main looper, so it runs on the UI thread.
 */
package cn.alletia.nga.common.download;

import android.widget.Toast;

/**
 * Shows a toast for a download status code on the main thread.
 */
class ToastRunnable implements Runnable {
    final int resultCode;

    final DownloadTask task;

    ToastRunnable(DownloadTask task, int resultCode) {
        this.task = task;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        // Code 0 announces the start, 1 an existing file, 2 success and 3 failure, which stays up
        // longer; any other code shows nothing.
        switch (resultCode) {
            case 0:
                Toast.makeText(task.context, "开始下载", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(task.context, "已经下载过该文件", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(task.context, "下载成功", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(task.context, "下载失败", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }

    }
}
