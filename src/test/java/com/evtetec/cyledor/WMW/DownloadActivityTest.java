package com.evtetec.cyledor.WMW;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	private AlertDialog startScreen(DownloadActivity activity) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("下载更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		return dialog;
	}

	@Test
	public void downloadsServedApkAndInstallsIt() throws Exception {
		final byte[] apk = new byte[5000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/soft/download/android/soft/nd/himarket_android_91_2.5.6.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		try {
			DownloadActivity activity = Robolectric.setupActivity(DownloadActivity.class);
			startScreen(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.pd.isShowing());
			Intent install = null;
			for (int i = 0; i < 100 && install == null; i++) {
				Thread.sleep(100);
				install = shadowOf(activity).getNextStartedActivity();
			}
			assertNotNull(install);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
			assertEquals(apk.length, activity.pd.getMax());
			assertEquals(apk.length, activity.pd.getProgress());
			assertThrows(IOException.class, () -> DownloadHelper.downloadFile("http://dl.sj.91.com/missing.apk", activity.pd, false));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void exitButtonFinishes() {
		DownloadActivity activity = Robolectric.setupActivity(DownloadActivity.class);
		startScreen(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
