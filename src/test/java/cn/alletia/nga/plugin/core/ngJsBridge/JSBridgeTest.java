/*
 * Plays the ad page's side of the JS bridge on a banner. Each test sends prompt(json) calls
 * through AdPage.call and checks one of these: the value returned, the intents and services
 * started, the dialogs shown, or the callback script the bridge loads back into the page. Setup
 * starts the app's main activity, drains the activity it launches at start, shows a banner and
 * takes the banner's WebView. Calls that carry a callbackId are answered later by a loaded
 * JSBridge.onCallback script, read with AdPage.answer.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import cn.alletia.adsdkdemo.ViewHelper;
import cn.alletia.nga.AdPage;
import cn.alletia.nga.common.DownloadService;
import cn.alletia.nga.spec.AdActivity;

import com.evtetec.cyledor.WMW.WMWActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The calls that the ad page makes into native code, played on a banner's page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdPage.class)
public class JSBridgeTest {

	private WMWActivity main;
	private WebView page;

	@Before
	public void showBanner() throws Exception {
		AdPage.clear();
		main = Robolectric.setupActivity(WMWActivity.class);
		// Takes the start-up launch off the queue so that openWindow's intent is the next one
		// seen.
		shadowOf(main).getNextStartedActivity();
		ViewHelper.showBannerAd();
		page = AdPage.last();
	}

	@Test
	public void getEnvAndStatInfo() throws Exception {
		// getEnv answers at once through the prompt's result; system_version gives the OS release
		// string.
		assertEquals(Build.VERSION.RELEASE, AdPage.call(page, "getEnv", new JSONObject().put("key", "system_version")));
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLongitude(116.5);
		location.setLatitude(39.5);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

		TelephonyManager tel = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tel).setSimOperatorName("CMCC");
		// The location, SIM operator name and Android ID set here are what getStatInfo must read
		// back.
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

		JSONObject info = new JSONObject(AdPage.call(page, "getStatInfo", null));
		assertEquals("com.evtetec.cyledor.WMW", info.getString("pkgName"));
		// Both si and deviceId come from the Android ID.
		assertEquals("a1b2c3", info.getString("si"));
		assertEquals("a1b2c3", info.getString("deviceId"));
		int density = (int) main.getResources().getDisplayMetrics().density;
		int width = main.getResources().getDisplayMetrics().widthPixels;
		// res starts with the pixel width divided by the whole-number density, and resDp starts
		// with the raw pixel width; for example 720 px at density 2 gives 360* and 720*.
		assertTrue(info.getString("res").startsWith(width / density + "*"));
		assertTrue(info.getString("resDp").startsWith(width + "*"));
		assertEquals(2, info.getInt("orientation"));
		// No Wi-Fi is set in this test, so the network reads MOBILE.
		assertEquals("MOBILE", info.getString("network"));
		assertEquals("CMCC", info.getString("spn"));
		assertEquals("116.5", info.getString("longitude"));
		assertEquals("39.5", info.getString("latitude"));
		assertEquals("1.0", info.getString("sdkVersion"));
	}

	@Test
	public void adEventOfUnknownTypeIsIgnored() throws Exception {
		// AdLoadSuccess is not a type the bridge acts on, so the page stays detached; AdLoadSucc
		// is, and puts the page into a parent.
		AdPage.adEvent(page, "AdLoadSuccess", null);
		assertNull(page.getParent());
		AdPage.adEvent(page, "AdLoadSucc", null);
		assertTrue(page.getParent() != null);
	}

	@Test
	public void openWindowStartsInnerBrowser() throws Exception {
		// openWindow carries no callbackId and is checked only by the intent it starts.
		AdPage.call(page, "openWindow", new JSONObject().put("url", "http://127.0.0.1/ad"));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("innerBrowser", intent.getStringExtra("adsdk_activity_delegate_name"));
		assertEquals("http://127.0.0.1/ad", intent.getStringExtra("url"));
		// The app id comes from the SDK's init, not from the call's arguments.
		assertEquals("1001", intent.getStringExtra("appid"));
	}

	@Test
	public void downloadAppOnWifiDownloadsAndAnswersOk() throws Exception {
		HttpServer server = AdPage.serve("/bridge.apk", new byte[] { 1, 2, 3 });
		try {
			AdPage.setWifi(true);
			AdPage.call(page, "downloadApp", new JSONObject().put("url", AdPage.url(server, "/bridge.apk")).put("callbackId", "5"));
			Intent intent = shadowOf(main).getNextStartedService();
			assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
			// The bridge only starts the service; the test runs its work here, and the OK answer
			// comes once the download ends, so the next line waits for it.
			Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
			AdPage.until(() -> AdPage.answer(page).contains("\"OK\""));
			assertTrue(AdPage.answer(page).contains("JSBridge.onCallback(\"5\","));
			assertTrue(AdPage.answer(page).contains("\"result\":true"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void downloadAppOffWifiAsksAndCancelAnswersNo() throws Exception {
		// Without setWifi the network is mobile, so the bridge asks with a dialog instead of
		// starting the download.
		AdPage.call(page, "downloadApp", new JSONObject().put("url", "http://127.0.0.1/x.apk").put("callbackId", "6"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The button's handling goes through the main looper, so the looper is idled before
		// checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedService());
		assertTrue(AdPage.answer(page).contains("JSBridge.onCallback(\"6\","));
		assertTrue(AdPage.answer(page).contains("\"NO\""));
	}

	@Test
	public void unknownMethodAnswersNotFound() throws Exception {
		// An unknown method still answers its callbackId, with a NotFoundException in the payload.
		AdPage.call(page, "noSuchMethod", new JSONObject().put("callbackId", "7"));
		assertTrue(AdPage.answer(page).contains("JSBridge.onCallback(\"7\","));
		assertTrue(AdPage.answer(page).contains("NotFoundException"));
	}
}
