package com.cyledor.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMOperator implements Configuration{

	/* static variable */
	private static final String OPERATOR_CMCC1 = "46000"; //移动
	private static final String OPERATOR_CMCC2 = "46002"; //移动
	private static final String OPERATOR_CMCC3 = "46007"; //移动
	private static final String OPERATOR_UNICOM = "46001"; //联通
	private static final String OPERATOR_CHINANET = "46003"; //电信
	
	/**
	 * SIM卡运营商
	 */
	public static int getSIMOperator(Context context) {
		int payment = -1;
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tel.getSimOperator();
		if (simOperator != null && !simOperator.equals("")) {
			if (simOperator.equals(OPERATOR_UNICOM))
				payment = 3;
			else if (simOperator.equals(OPERATOR_CMCC1) || simOperator.equals(OPERATOR_CMCC2) || simOperator.equals(OPERATOR_CMCC3))
				payment = 6;
			else if (simOperator.equals(OPERATOR_CHINANET))
				payment = 2;
			else 
				payment = -2;
		}
		return payment;
	}
}
