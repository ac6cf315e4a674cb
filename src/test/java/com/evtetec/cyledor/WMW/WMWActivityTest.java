/*
 * Starts WMWActivity and checks four results: the app and interstitial ids it holds, a logged SDK
 * init success and a launch of SplashAdActivity.
 */
package com.evtetec.cyledor.WMW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.alletia.adsdkdemo.Constants;
import cn.alletia.adsdkdemo.SplashAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's start; the README's start command runs it and prints the app's log. */
@RunWith(RobolectricTestRunner.class)
public class WMWActivityTest {

	@Test
	public void startReadsConfigInitsSdkAndOpensSplash() {
		// Sends Robolectric's log to standard output; it is set before setup so that the start's
		// log lines are printed.
		ShadowLog.stream = System.out;
		WMWActivity activity = Robolectric.setupActivity(WMWActivity.class);
		assertEquals("1001", Constants.APP_ID);
		assertEquals("2003", Constants.interstitialPosId);
		// Any log line that starts with init success is enough.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("init success")));
		assertEquals(SplashAdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
