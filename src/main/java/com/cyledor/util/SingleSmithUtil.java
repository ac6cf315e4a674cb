/*
 * Two fixed lookup tables that are the inverse of each other: one turns an item id string into a
 * numeric code string and the other turns the code back into the id. The codes rise by 100 per
 * entry in list order, from "699" for xwp02 to "2799" for smy10, over 22 pairs. A value converted
 * one way and then back returns to itself. Both methods are static and keep no state.
 */
package com.cyledor.util;

public class SingleSmithUtil implements Configuration {
	/**
	 * Returns the code only for an exact, case-sensitive match. For example, "dwg03" matches on
	 * the twelfth check and gives "1799". A null argument throws NullPointerException, because
	 * equals is called on it.
	 */
	public static String singleSmithExchargeCode(String smithItemid) {
		// Kept when no branch matches, so any id not listed yields the empty string.
		String smithExchargeCode = "";
		// Each pair here must also appear in itemIdExcharge, or a code converted back no longer
		// returns its id.
		if (smithItemid.equals("xwp02")) {
			smithExchargeCode = "699";
		} else if (smithItemid.equals("xwp03")) {
			smithExchargeCode = "799";
		} else if (smithItemid.equals("xwp04")) {
			smithExchargeCode = "899";
		} else if (smithItemid.equals("xwp05")) {
			smithExchargeCode = "999";
		} else if (smithItemid.equals("xwp06")) {
			smithExchargeCode = "1099";
		} else if (smithItemid.equals("xwp07")) {
			smithExchargeCode = "1199";
		} else if (smithItemid.equals("xwp08")) {
			smithExchargeCode = "1299";
		} else if (smithItemid.equals("xwp09")) {
			smithExchargeCode = "1399";
		} else if (smithItemid.equals("xwp10")) {
			smithExchargeCode = "1499";
		} else if (smithItemid.equals("allie02")) {
			smithExchargeCode = "1599";
		} else if (smithItemid.equals("dwg02")) {
			smithExchargeCode = "1699";
		} else if (smithItemid.equals("dwg03")) {
			smithExchargeCode = "1799";
		} else if (smithItemid.equals("dwg04")) {
			smithExchargeCode = "1899";
		} else if (smithItemid.equals("smy02")) {
			smithExchargeCode = "1999";
		} 
		else if (smithItemid.equals("smy03")) {
			smithExchargeCode = "2099";
		}
		else if (smithItemid.equals("smy04")) {
			smithExchargeCode = "2199";
		}
		else if (smithItemid.equals("smy05")) {
			smithExchargeCode = "2299";
		}
		else if (smithItemid.equals("smy06")) {
			smithExchargeCode = "2399";
		}
		else if (smithItemid.equals("smy07")) {
			smithExchargeCode = "2499";
		}
		else if (smithItemid.equals("smy08")) {
			smithExchargeCode = "2599";
		}
		else if (smithItemid.equals("smy09")) {
			smithExchargeCode = "2699";
		}
		else if (smithItemid.equals("smy10")) {
			smithExchargeCode = "2799";
		}
		return smithExchargeCode;
	}

	/**
	 * Inverse of singleSmithExchargeCode: for example, "1599" gives "allie02". Matching is plain
	 * string equality, so "0699" or " 699" return "" rather than "xwp02". A null code throws
	 * NullPointerException.
	 */
	public static String itemIdExcharge(String exchargeCode) {
		String itemId = "";
		if (exchargeCode.equals("699")) {
			itemId = "xwp02";
		} else if (exchargeCode.equals("799")) {
			itemId = "xwp03";
		} else if (exchargeCode.equals("899")) {
			itemId = "xwp04";
		} else if (exchargeCode.equals("999")) {
			itemId = "xwp05";
		} else if (exchargeCode.equals("1099")) {
			itemId = "xwp06";
		} else if (exchargeCode.equals("1199")) {
			itemId = "xwp07";
		} else if (exchargeCode.equals("1299")) {
			itemId = "xwp08";
		} else if (exchargeCode.equals("1399")) {
			itemId = "xwp09";
		} else if (exchargeCode.equals("1499")) {
			itemId = "xwp10";
		} else if (exchargeCode.equals("1599")) {
			itemId = "allie02";
		} else if (exchargeCode.equals("1699")) {
			itemId = "dwg02";
		} else if (exchargeCode.equals("1799")) {
			itemId = "dwg03";
		} else if (exchargeCode.equals("1899")) {
			itemId = "dwg04";
		} else if (exchargeCode.equals("1999")) {
			itemId = "smy02";
		} else if (exchargeCode.equals("2099")) {
			itemId = "smy03";
		} else if (exchargeCode.equals("2199")) {
			itemId = "smy04";
		} else if (exchargeCode.equals("2299")) {
			itemId = "smy05";
		} else if (exchargeCode.equals("2399")) {
			itemId = "smy06";
		} else if (exchargeCode.equals("2499")) {
			itemId = "smy07";
		} else if (exchargeCode.equals("2599")) {
			itemId = "smy08";
		} else if (exchargeCode.equals("2699")) {
			itemId = "smy09";
		} else if (exchargeCode.equals("2799")) {
			itemId = "smy10";
		}
		return itemId;
	}
}
