/*
 * Drives the ad flow under Robolectric, with the AdPage shadow recording each ad page; it feeds
 * page events and checks listeners, views and log lines. Each test starts WMWActivity as the main
 * activity. The splash tests then run SplashAdActivity and expect it to finish and to lead to a
 * banner and an interstitial request.
 */
package cn.alletia.adsdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import cn.alletia.nga.AdPage;
import cn.alletia.nga.common.template.TemplateUrlProvider;
import cn.alletia.nga.spec.banner.BannerView;

import com.evtetec.cyledor.WMW.WMWActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdPage.class)
public class AdFlowTest {

	private WMWActivity main;

	@Before
	public void start() throws Exception {
		// Clearing first keeps pages from an earlier test out of AdPage.pages, whose size and
		// order the assertions count.
		AdPage.clear();
		main = Robolectric.setupActivity(WMWActivity.class);
	}

	private static boolean logged(String text) {
		// Matches any substring of any captured log message, so one earlier line is enough.
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
	}

	private static String template(String query) {
		// Builds the expected page address for app key 1001; the query argument supplies the
		// placement id and the rest.
		return TemplateUrlProvider.getTemplateUrl() + "?appkey=1001&placementId=" + query;
	}

	/** After the splash: a banner on the main activity and an interstitial request, in that order. */
	private void assertSplashMovedOn(SplashAdActivity splash, int splashPages) {
		assertTrue(splash.isFinishing());
		// Exactly two new pages follow the splash pages: the banner at index splashPages, then the
		// interstitial as the last one.
		assertEquals(splashPages + 2, AdPage.pages.size());
		assertEquals(template("2002&type=7&hasClose=0"), AdPage.answer(AdPage.pages.get(splashPages)));
		assertEquals(template("2003&type=6"), AdPage.answer(AdPage.last()));
		ViewGroup content = main.findViewById(android.R.id.content);
		// The banner sits as the first child of the last view added to the main activity's
		// content.
		assertTrue(((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0) instanceof BannerView);
	}

	@Test
	public void splashClosedByPage() throws Exception {
		SplashAdActivity splash = Robolectric.setupActivity(SplashAdActivity.class);
		WebView page = AdPage.last();
		assertEquals(template("2001&type=5"), AdPage.answer(page));
		// Back and Home are both consumed while the splash is up.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		AdPage.adEvent(page, "AdLoadSucc", null);
		assertTrue(logged("SplashAd Ready"));
		// Ready alone does not end the splash; only the AdClosed below does.
		assertFalse(splash.isFinishing());
		AdPage.adEvent(page, "AdClosed", null);
		ViewGroup container = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0, container.getChildCount());
		assertSplashMovedOn(splash, 1);
	}

	@Test
	public void splashFetchTimeout() {
		SplashAdActivity splash = Robolectric.setupActivity(SplashAdActivity.class);
		// 5900 ms is still before the fetch timeout; 100 more reach 6000 ms, where the failure
		// with 603 fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(logged("SplashAd Load Fail, ecode=603"));
		assertSplashMovedOn(splash, 1);
	}

	@Test
	public void bannerShowsOnLoadAndPassesErrorCode() throws Exception {
		ViewHelper.showBannerAd();
		WebView page = AdPage.last();
		assertEquals(template("2002&type=7&hasClose=0"), AdPage.answer(page));
		AdPage.adEvent(page, "AdLoadSucc", null);
		assertEquals(View.VISIBLE, ((View) page.getParent()).getVisibility());
		assertTrue(logged("On BannerAd Ready"));
		// A second AdLoadSucc logs ready again, so the count is 2.
		AdPage.adEvent(page, "AdLoadSucc", null);
		assertEquals(2, ShadowLog.getLogs().stream().filter(l -> l.msg.contains("On BannerAd Ready")).count());

		// a load that fails before any load succeeded
		ViewHelper.showBannerAd();
		// A fresh banner page fails with 604 before it has ever loaded, and that code reaches the
		// listener unchanged.
		AdPage.adEvent(AdPage.last(), "AdLoadFail", new JSONObject().put("errorCode", 604));
		assertTrue(logged("BannerNoAD, eCode=604"));
		// No log line may contain "JS call NGA::adEvent".
		assertFalse(logged("JS call NGA::adEvent"));
	}

	@Test
	public void interstitialShowsWhenReadyAndClosesOnAdClosed() throws Exception {
		ViewHelper.showInterstitialAd(main);
		WebView page = AdPage.last();
		AdPage.adEvent(page, "AdLoadSucc", null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup's content is the page's own WebView, put there on AdLoadSucc.
		assertSame(page, popup.getContentView());
		AdPage.adEvent(page, "AdClosed", null);
		assertFalse(popup.isShowing());
	}

	@Test
	public void exitReportsSuccess() {
		SDKHelper.exit(main);
		// SDKHelper.exit on the main activity must log "exit success".
		assertTrue(logged("exit success"));
	}
}
