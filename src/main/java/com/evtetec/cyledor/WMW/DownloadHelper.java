/*
 * Streams a URL over HTTP into external storage under the address's last path segment, and can
 * update a progress dialog with the bytes written.
 */
package com.evtetec.cyledor.WMW;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到外部存储目录
 */
public class DownloadHelper {

	public static File downloadFile(String url, ProgressDialog pd, boolean showProgress) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(true);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// Any status other than 200, even after redirects, aborts before a file is
				// created.
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			if (showProgress) {
				// getContentLength is -1 when the server sends no length.
				pd.setMax(conn.getContentLength());
			}
			File file = new File(Environment.getExternalStorageDirectory(), Uri.parse(url).getLastPathSegment());
			InputStream is = conn.getInputStream();
			// FileOutputStream truncates a file of the same name, so a repeat download overwrites
			// it.
			OutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					if (showProgress) {
						pd.setProgress(total);
					}
				}
			} finally {
				// Both streams close even if a read or write fails, and the outer finally
				// disconnects in every case.
				fos.close();
				is.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
