/*
 * Downloads a package file in the background and then asks the system to install it. onPreExecute
 * shows a horizontal progress dialog, doInBackground calls runDownload, and onPostExecute reads
 * flagDownload to either call runInstall or show an alert that finishes the activity. The caller
 * must set context, which must be a WMWActivity, before execute().
 */
package com.evtetec.SPP2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.disney.apps.paid_b.wmwaterapp.WMWActivity;
import jp.co.disney.apps.paid_b.wmwaterapp.WMWDisneyBootView;

//CALL TO DO DOWNLOAD BASEAPP
public class CallDownloadBaseApp extends AsyncTask<Object, Object, Object> {
	private String TAG = "basedl";
	ProgressDialog dialog;
	public Context context;
	public int requestCode;
	/**
	 * In milliseconds; applied to both connect and read.
	 */
	private int timeout = 10000;
	/**
	 * Static, so it keeps the last percentage pushed to a dialog across instances and runs.
	 */
	public static int progress = 0;//for progress
	/**
	 * Set on the background thread by runDownload and read in onPostExecute; stays false when the
	 * length is unknown or an IOException occurs.
	 */
	private boolean flagDownload = false;

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("Downloading DisneyMarket...");
		// Not cancelable, so the user cannot dismiss it while the download runs.
		dialog.setCancelable(false);
		dialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected Object doInBackground(Object... param) {
		runDownload();
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		dialog.cancel();
		if (flagDownload == true) {
			runInstall();
		} else {
			Log.d(TAG, "Download BaseApp Error");
			// The OK button finishes the host activity, so the app closes after a failed download.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u306b\u63a5\u7d9a\u3067\u304d\u307e\u305b\u3093");
			builder.setCancelable(false);
				builder.setPositiveButton(
					"Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						((WMWActivity)context).finish();
					}
				});
			builder.show();
		}
	}
	
	public void runInstall() {
		// Same last-segment rule as runDownload, so "a/b/c.apk" gives "c.apk" and points at the
		// file written there.
		String[] tmp = WMWDisneyBootView.urlBaseApp.split("/");
		String filename = tmp[tmp.length - 1];
		Intent intent = new Intent();  
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file:///data/data/jp.co.disney.apps.paid_b.wmwaterapp/files/" + filename),
                      "application/vnd.android.package-archive"); 
		WMWDisneyBootView.getStarActivityForResult(intent);
	}
	
	public void runDownload() {
		String url = WMWDisneyBootView.urlBaseApp;//get url
		Log.d(TAG, url);
		long t = System.currentTimeMillis();
		int downloaded = 0;
		try {
			NetworkManager nw = new NetworkManager(context);
			nw.getHttpCode(url);//check url valid
			URL u = new URL(url);
			String[] tmp = url.split("/");
			String file_name = tmp[tmp.length - 1];
			String src = "";
			HttpURLConnection connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			src = context.getFilesDir().getAbsolutePath() + "/" + file_name;
			Log.d(TAG, "src: " + src);
			connection.setDoInput(true);
			connection.setDoOutput(false);
			//connect to get file, progress bar
			Log.d(TAG, "connect...");
			connection.connect();
			// This is -1 when the server sends no length, which leads to the failure branch.
			int lengthSize = connection.getContentLength();
			Log.d(TAG, "lengthSize "+ lengthSize);
			if (lengthSize <= 0) {
				connection.disconnect();
				flagDownload = false;
			} else {
				// The whole body is held in memory in one array. For example, a length of 1000
				// gives a 1002-byte array.
				int filesize = lengthSize + 2;
				Log.d(TAG, "download BaseApp from url:" + u);
				Log.d(TAG, "download begining.....");
				byte[] mybytearray = new byte[filesize]; 
				BufferedInputStream is = new BufferedInputStream(connection.getInputStream());//is -> buffer
				FileOutputStream fos = context.openFileOutput(file_name, Context.MODE_WORLD_READABLE);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				// This first count seeds current but not downloaded, so the percentage counts only
				// bytes from later reads.
				int bytesRead = is.read(mybytearray, 0, mybytearray.length);//read input stream -> buffer byte
				int current = bytesRead;
				int progress_temp = 0;
				do {
					// Each read appends at offset current into the remaining space; the loop ends
					// when read returns -1.
					bytesRead = is.read(mybytearray, current, (mybytearray.length - current));
					Log.d(TAG, bytesRead + "");
					if (bytesRead >= 0) {
						current = current + bytesRead;
						downloaded += bytesRead;
					}
					// Integer percentage: 30000 of 100000 gives 30, which updates the dialog,
					// while 25000 gives 25, which is skipped.
					progress_temp = (downloaded * 100) / lengthSize ;
					// Only multiples of ten that differ from the last shown value update the
					// dialog, so the bar moves in 10% steps.
					if (((progress_temp % 10) == 0) && (progress != progress_temp)) {
						progress = progress_temp;
						dialog.setProgress(progress);//update progress download
					}
				} while (bytesRead > -1);
				Log.d(TAG, "current " + current);
				// current equals every byte read, including the first read.
				bos.write(mybytearray, 0, current);
				bos.flush();
				bos.close();
				is.close();
				connection.disconnect();
				flagDownload = true;
				// Reused as elapsed whole seconds, truncated by integer division.
				t = (System.currentTimeMillis() - t) / 1000;
				Log.d(TAG, "download ready in " + t + " sec ");
			} 
		} catch (IOException e) {
			// flagDownload stays false here, so onPostExecute still takes the error branch.
			Log.d(TAG, "Disconnect.....");
			Log.d(TAG, "Error: " + e);
			((WMWActivity)context).finish();
		}
	}
}
