/*
 * A full-window activity that hosts a splash ad. It finishes and hands control to
 * ViewHelper.splashNext, which shows banner and interstitial ads, once the ad is dismissed or
 * fails to load.
 */
package cn.alletia.adsdkdemo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.alletia.nga.spec.splash.ISplashAdListener;
import cn.alletia.nga.spec.splash.SplashAd;

public class SplashAdActivity extends Activity implements ISplashAdListener {

	private ViewGroup container;

	private SplashAd splashAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = ViewHelper.buildRelativeLayout(this);
		setContentView(container);
		
		// This reads Constants.APP_ID and Constants.splashPosId, so Constants.init must already
		// have run, as ViewHelper.show ensures.
		splashAd = new SplashAd(this, container, Constants.APP_ID, Constants.splashPosId, this, 6000);
	}

	@Override
	public void onAdDismissed() {
		Log.i("AD_DEMO", "SplashAd Dismissed");
		next();
	}

	/**
	 * Both dismissal and load failure reach this, so the banner and interstitial step runs either
	 * way; onAdReady does not call it.
	 */
	private void next() {
		finish();
		ViewHelper.splashNext();
	}

	@Override
	public void onAdLoadFail(int errorCode) {
		Log.i("AD_DEMO", "SplashAd Load Fail, ecode=" + errorCode);
		next();
	}

	@Override
	public void onAdReady() {
		Log.i("AD_DEMO", "SplashAd Ready");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys fall through to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){//屏蔽back或者home键
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
}
