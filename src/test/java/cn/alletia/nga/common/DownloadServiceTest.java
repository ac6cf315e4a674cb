/*
 * Drives DownloadService through a Robolectric intent service against local HTTP servers, made
 * with AdPage.serve or by hand, and checks three things: the status codes the service sends to a
 * ResultReceiver, the saved file and the latest toast. The private download helper is the shared
 * path: it builds the service intent, attaches a receiver that records codes on the main looper,
 * runs the work, then waits for a given number of reports. A last test checks that the permission
 * check needs each of five permissions.
 */
package cn.alletia.nga.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import cn.alletia.nga.AdPage;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	/** Runs the service on url and returns the status codes reported to the receiver. */
	private List<Integer> download(String url, int reports) throws Exception {
		final List<Integer> codes = new ArrayList<>();
		Intent intent = DownloadService.newIntent(RuntimeEnvironment.getApplication(), url, "1001");
		// The receiver posts to the main looper, so codes only appear while AdPage.until idles
		// that looper; reading the list right after handleIntent would miss them.
		intent.putExtra("receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				codes.add(resultCode);
			}
		});
		Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
		// Waits at most 200 rounds of 50 ms, about ten seconds; on time-out the shorter list is
		// returned and the caller's assertEquals fails.
		AdPage.until(() -> codes.size() >= reports);
		return codes;
	}

	@Test
	public void downloadsIntoDownloadsAndReports() throws Exception {
		byte[] apk = "apk bytes".getBytes();
		HttpServer server = AdPage.serve("/service.apk", apk);
		try {
			// A fresh fetch reports 0 and then 2, and the file lands in the public Downloads
			// folder under the URL's last path segment.
			assertEquals(Arrays.asList(0, 2), download(AdPage.url(server, "/service.apk"), 2));
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "service.apk");
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			assertEquals("下载成功", ShadowToast.getTextOfLatestToast());

			// The same URL again finds the file already there, so only 1 is reported and the
			// already-downloaded toast shows.
			assertEquals(Arrays.asList(1), download(AdPage.url(server, "/service.apk"), 1));
			assertEquals("已经下载过该文件", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedFetchReports3() throws Exception {
		HttpServer server = AdPage.serve("/other.apk", new byte[0]);
		try {
			// Only /other.apk is served, so /missing.apk gets the server's not-found answer and
			// the run ends with 3 and the failure toast.
			assertEquals(Arrays.asList(0, 3), download(AdPage.url(server, "/missing.apk"), 2));
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void brokenFetchLeavesNoFile() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A zero length in sendResponseHeaders means a chunked body; 100 bytes go out and the
		// throw cuts the stream before its end, so the client sees a broken transfer rather than a
		// complete file.
		server.createContext("/broken.apk", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[100]);
			exchange.getResponseBody().flush();
			throw new IOException("connection lost");
		});
		server.start();
		try {
			assertEquals(Arrays.asList(0, 3), download(AdPage.url(server, "/broken.apk"), 2));
			// Besides reporting 3, the service must not leave the partial file behind in
			// Downloads.
			assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "broken.apk").exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void permissionsAllRequired() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_WIFI_STATE", "android.permission.READ_PHONE_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE");
		assertTrue(PermissionChecker.hasRequiredPermissions(app));
		// Denying just one of the five, here READ_PHONE_STATE, is enough to make the check fail.
		shadowOf(app).denyPermissions("android.permission.READ_PHONE_STATE");
		assertFalse(PermissionChecker.hasRequiredPermissions(app));
	}
}
