/*
 * Wraps the UC game SDK: init registers a status listener and then initializes the SDK, and exit
 * asks the SDK to exit; both outcomes are only logged.
 */
package cn.alletia.adsdkdemo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

public class SDKHelper {

	public static void init(final Activity act) {
		// The listener is registered before init runs, so it is in place to receive init's result;
		// status 0 is success and any other code is logged as a failure.
		UCGameSdk.defaultSdk().setCallback(
				0,
				new UCCallbackListener<String>() {
					@Override
					public void callback(int statuscode, String msg) {
						switch (statuscode) {
						case 0:
							Log.d("native", "init success:" + msg);
							break;
						default: // 初始化失败
							Log.d("native", "init fail:" + msg);
						}
					}
				});
		try {
			// The Bundle is empty, so no game parameters are passed.
			Bundle gameParamInfo = new Bundle();
			// An exception thrown by init is reported as a failed init.
			UCGameSdk.defaultSdk().init(act, gameParamInfo);
		} catch (Exception e) {
			Log.d("native", "init fail:" + e);
		}
	}

	public static void exit(Activity act){
		UCGameSdk.defaultSdk().exit(act,new UCCallbackListener<String>() { 

			@Override 
			public void callback(int statuscode, String data) { 
			 // Only status 10 counts as a successful exit.
			 if(10==statuscode){ 
				 Log.d("native", "exit success:" + data);
			}else{ 
				Log.d("native", "exit fail:" + data);
			} 
		 } 
		});
	}

}
