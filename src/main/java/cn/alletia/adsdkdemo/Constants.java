/*
 * Loads ad settings from a bundled asset into the public static string fields. init reads the
 * asset as text. parseIni splits the text on commas into key=value pairs and, by reflection, sets
 * each public field whose name matches a key, ignoring case. If the asset can't be read, or a key
 * is absent, the fields keep their earlier values, which are null on first use.
 */
package cn.alletia.adsdkdemo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class Constants {

	public static String APP_ID;
	public static String bannerPosId;
	public static String interstitialPosId;
	public static String splashPosId;
	public static final String CONFIG_FILE = "game.uc.config.ini";

	/**
	 * This must run before anything reads APP_ID or the position ids; ViewHelper.show calls it
	 * first.
	 */
	public static void init(Context context) {
		String file = readAssets(context, CONFIG_FILE);
		if (file != null) {
			parseIni(file);
		}
		Log.d("native", "APP_ID:" + APP_ID);
		Log.d("native", "bannerPosId:" + bannerPosId);
		Log.d("native", "interstitialPosId:" + interstitialPosId);
		Log.d("native", "splashPosId:" + splashPosId);
	}

	private static String readAssets(Context context, String filename) {
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		String value = null;
		try {
			is = context.getAssets().open(filename);
			bos = new ByteArrayOutputStream();
			int len = -1;
			byte[] buff = new byte[1024];
			while ((len = is.read(buff)) != -1) {
				bos.write(buff, 0, len);
			}
			// The bytes are decoded with the platform default charset.
			value = new String(bos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns null if opening or reading threw an IOException.
		return value;
	}

	private static void parseIni(String ini) {
		if (!TextUtils.isEmpty(ini)) {
			// Example: "APP_ID=abc, splashPosId=123" yields "APP_ID=abc" and " splashPosId=123";
			// the second is trimmed before the split on "=".
			String[] pairs = ini.split(",");
			Field[] fields = Constants.class.getFields();
			for (String pair : pairs) {
				pair = pair.trim();
				String[] keyValue = pair.split("=");
				// Pairs with no "=" are skipped. The key itself is not trimmed, so "APP_ID = x"
				// gives the key "APP_ID " and matches no field. In "a=b=c" only "b" is kept as the
				// value.
				if (keyValue.length >= 2) {
					String key = keyValue[0];
					String value = keyValue[1];
					System.out.println("value:" +  value);
					// The match ignores case, so "app_id" sets APP_ID. Unknown keys are ignored,
					// and a repeated key ends with its last value.
					for (Field field : fields) {
						try {
							if (field.getName().equalsIgnoreCase(key)) {
								field.set(null, value);
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
