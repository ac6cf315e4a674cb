/*
 * Stand-in for the UC game SDK (the SDK itself is not to be had here): init reports success (0) to the
 * callback set before, or a failure when no activity is given; exit reports 10.
 */
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

import java.util.HashMap;
import java.util.Map;

public class UCGameSdk {

	private static final UCGameSdk instance = new UCGameSdk();

	/** callback type of the init result */
	private static final int INIT = 0;

	private final Map<Integer, UCCallbackListener<String>> callbacks = new HashMap<Integer, UCCallbackListener<String>>();

	public static UCGameSdk defaultSdk() {
		return instance;
	}

	public void setCallback(int type, UCCallbackListener<String> listener) {
		callbacks.put(type, listener);
	}

	public void init(Activity activity, Bundle params) {
		UCCallbackListener<String> listener = callbacks.get(INIT);
		if (listener != null) {
			if (activity == null) {
				listener.callback(-1, "no activity");
			} else {
				listener.callback(0, activity.getPackageName());
			}
		}
	}

	public void exit(Activity activity, UCCallbackListener<String> listener) {
		listener.callback(10, "exit");
	}
}
