/*
 * Checks three utilities: the SIM operator lookup against a table of operator codes, the two-way
 * mapping between item ids and exchange codes, and ToastUtil's message display.
 */
package com.cyledor.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void simOperatorMapsEachCarrier() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Pairs with payments by index; for example 46001 gives 3, 46003 gives 2, 31026 gives -2
		// and the empty string gives -1. The operator code is the assertion message, so a failure
		// names its row.
		String[] operators = {"46001", "46000", "46002", "46007", "46003", "31026", ""};
		int[] payments = {3, 6, 6, 6, 2, -2, -1};
		for (int i = 0; i < operators.length; i++) {
			shadowOf(tel).setSimOperator(operators[i]);
			assertEquals(operators[i], payments[i], SIMOperator.getSIMOperator(context));
		}
	}

	@Test
	public void exchangeCodesMapBothWays() {
		String[] items = {"xwp02", "xwp10", "allie02", "dwg04", "smy02", "smy10"};
		for (String item : items) {
			// Each of the six ids must come back unchanged after a round trip through its exchange
			// code.
			assertEquals(item, SingleSmithUtil.itemIdExcharge(SingleSmithUtil.singleSmithExchargeCode(item)));
		}
		assertEquals("699", SingleSmithUtil.singleSmithExchargeCode("xwp02"));
		assertEquals("2799", SingleSmithUtil.singleSmithExchargeCode("smy10"));
		// Unknown input on either side maps to the empty string.
		assertEquals("", SingleSmithUtil.singleSmithExchargeCode("unknown"));
		assertEquals("", SingleSmithUtil.itemIdExcharge("1"));
	}

	@Test
	public void toastUtilShowsMessage() {
		new ToastUtil(RuntimeEnvironment.getApplication()).sendMessage(ToastUtil.makeMessage("购买成功"));
		// sendMessage goes through the main looper, so the looper is idled before the toast text
		// can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
	}
}
