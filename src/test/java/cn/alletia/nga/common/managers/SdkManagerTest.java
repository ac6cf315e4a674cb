/*
 * Checks the SdkManager singleton's initWith guard and the state that initWith sets up, then
 * SettingManager's per-placement values and the network type read from the connectivity shadow.
 * The singleton keeps its init flag across tests, so each test first resets it through
 * AdPage.clear.
 */
package cn.alletia.nga.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.alletia.nga.AdPage;
import cn.alletia.nga.common.managers.setting.SettingManager;
import cn.alletia.nga.common.managers.status.NetworkType;
import cn.alletia.nga.common.template.TemplateUrlProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

	/**
	 * One instance serves the whole process; the reset in forgetInit keeps one test's init from
	 * leaking into the next.
	 */
	private final SdkManager sdk = SdkManager.getInstance();

	@Before
	public void forgetInit() throws Exception {
		AdPage.clear();
	}

	@Test
	public void initWithNeedsContextAndKey() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A null context or an empty key makes initWith return false and leaves the SDK
		// uninitialized.
		assertFalse(sdk.initWith(null, "1001"));
		assertFalse(sdk.initWith(app, ""));
		assertFalse(sdk.isInitialized());

		assertTrue(sdk.initWith(app, "1001"));
		assertEquals("1001", sdk.getAppStatus().getAppID());
		assertEquals(app.getPackageName(), sdk.getAppStatus().getAPPName());
		assertEquals(TemplateUrlProvider.getTemplateUrl(), sdk.getSettingManager().getString("template_url"));
		// No network is set in this test, and the default active network comes out as MOBILE.
		assertEquals(NetworkType.MOBILE, sdk.getDeviceStatus().getNetworkType());
		// The stored activity class name must name a loadable class, or Class.forName throws.
		assertEquals(sdk.getADActivityClazz(), Class.forName(sdk.getADActivityClazz()).getName());
	}

	@Test
	public void settingsByPlacementAndNoNetwork() {
		Context app = RuntimeEnvironment.getApplication();
		SettingManager settings = new SettingManager(app);
		settings.setDevCodeSetting("showclose", true, "2002");
		// A value set for placement 2002 is seen only under that placement, not under 2003 nor as
		// a plain string.
		assertEquals(true, settings.getForPlacement("showclose", "2002"));
		assertNull(settings.getForPlacement("showclose", "2003"));
		assertNull(settings.getString("showclose"));

		sdk.initWith(app, "1001");
		// With no active network the device status reports NONE.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(NetworkType.NONE, sdk.getDeviceStatus().getNetworkType());
	}
}
