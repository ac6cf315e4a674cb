/*
 * Runs DownloadActivity's update screen, a dialog with a download button and an exit button. A
 * download from a local HTTPS server on port 443 must show progress and then start an install
 * intent for the saved file. A failed download must close the progress dialog, show the failure
 * toast and bring up a new update dialog, and exit must finish the activity. startScreen fetches
 * the latest dialog and checks its two button labels; serveTls builds the HTTPS server, which the
 * success test gives a single handler.
 */
package com.evtetec.cyledor.WMW;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.alletia.nga.AdPage;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	private AlertDialog startScreen(DownloadActivity activity) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The labels read download update and exit game; checking them confirms the latest dialog
		// is the update screen.
		assertEquals("下载更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		return dialog;
	}

	/** Serves https://dl.sj.91.com (127.0.0.1, src/test/resources/hosts) with the build's test certificate. */
	private static HttpsServer serveTls() throws Exception {
		// The server loads the trust store named in system properties as its own key store, so the
		// client trusts the very certificate it is offered.
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		// Port 443 is fixed because the download URL is https with no port given; the bind fails
		// if that port is taken or not allowed.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		return server;
	}

	@Test
	public void downloadsServedApkAndInstallsIt() throws Exception {
		// Fills 5000 bytes with the repeating pattern 0 to 255 cast to byte, so a truncated or
		// reordered file would not match.
		final byte[] apk = new byte[5000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		HttpsServer server = serveTls();
		server.createContext("/soft/download/android/soft/nd/himarket_android_91_2.5.6.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		try {
			DownloadActivity activity = Robolectric.setupActivity(DownloadActivity.class);
			startScreen(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The click's handling is posted to the main looper, so the looper is idled before the
			// progress dialog is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.pd.isShowing());
			Intent install = null;
			// The download runs off the main thread; polling up to 100 times at 100 ms, about ten
			// seconds, gives it time to finish and start the install.
			for (int i = 0; i < 100 && install == null; i++) {
				Thread.sleep(100);
				install = shadowOf(activity).getNextStartedActivity();
			}
			assertNotNull(install);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
			// The progress dialog's max and progress both end at the full byte count, 5000.
			assertEquals(apk.length, activity.pd.getMax());
			assertEquals(apk.length, activity.pd.getProgress());
			// A path the server has no handler for gets a not-found answer, which must make
			// downloadFile throw IOException.
			assertThrows(IOException.class, () -> DownloadHelper.downloadFile("https://dl.sj.91.com/missing.apk", activity.pd, false));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedDownloadClosesProgressAndOffersUpdateAgain() throws Exception {
		DownloadActivity activity = Robolectric.setupActivity(DownloadActivity.class);
		AlertDialog first = startScreen(activity);
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// No server is started in this test, so the fetch fails; the wait ends once any toast
		// appears, after about ten seconds at most.
		AdPage.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.pd.isShowing());
		// After the failure a fresh dialog is shown, not the first one again.
		assertNotSame(first, startScreen(activity));
	}

	@Test
	public void exitButtonFinishes() {
		DownloadActivity activity = Robolectric.setupActivity(DownloadActivity.class);
		startScreen(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
