/*
 * Opens AdActivity as the inner browser and checks it through the WebView that the AdPage shadow
 * records. The start URL must be loaded, the close view must finish the activity, and apk links
 * must start DownloadService only on Wi-Fi. Setup resets AdPage state, builds the activity from an
 * intent and takes the recorded page, which the tests then drive through its WebViewClient and
 * download listener.
 */
package cn.alletia.nga.plugin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alletia.nga.AdPage;
import cn.alletia.nga.common.DownloadService;
import cn.alletia.nga.spec.AdActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdPage.class)
public class BrowserTest {

	private AdActivity browser;
	private WebView page;

	@Before
	public void open() throws Exception {
		AdPage.clear();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
				.putExtra("adsdk_activity_delegate_name", "innerBrowser")
				.putExtra("appid", "1001")
				.putExtra("url", "http://127.0.0.1/landing");
		browser = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
		// The activity's page is the last WebView given a chrome client, since the shadow records
		// pages at that call.
		page = AdPage.last();
	}

	@Test
	public void loadsUrlAndCloseImageFinishes() {
		assertEquals("http://127.0.0.1/landing", AdPage.answer(page));
		ViewGroup root = (ViewGroup) page.getParent();
		// Child 1 of the page's parent is the close view; a click on it must finish the activity.
		root.getChildAt(1).performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void apkLinkDownloadsOnWifiOnly() throws Exception {
		HttpServer server = AdPage.serve("/game.apk", new byte[] { 1 });
		try {
			WebViewClient client = shadowOf(page).getWebViewClient();
			String link = AdPage.url(server, "/go");
			// The /go link has no .apk in it; the local server answers it with a 302 to /game.apk.
			// Off Wi-Fi the link is still taken over, but no download starts.
			assertTrue(client.shouldOverrideUrlLoading(page, link));
			assertNull(shadowOf(browser).getNextStartedService());

			AdPage.setWifi(true);
			assertTrue(client.shouldOverrideUrlLoading(page, link));
			Intent intent = shadowOf(browser).getNextStartedService();
			assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());

			// A plain page link is left to the WebView, so false comes back.
			assertFalse(client.shouldOverrideUrlLoading(page, AdPage.url(server, "/page.html")));
			// A download that the WebView itself offers also starts DownloadService.
			shadowOf(page).getDownloadListener().onDownloadStart(AdPage.url(server, "/game.apk"), "", "", "", 1);
			assertEquals(DownloadService.class.getName(), shadowOf(browser).getNextStartedService().getComponent().getClassName());
		} finally {
			server.stop(0);
		}
	}
}
