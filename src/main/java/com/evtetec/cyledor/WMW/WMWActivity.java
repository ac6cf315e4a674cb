/*
 * Runs the base onCreate, then hands itself to ViewHelper.show to start the ad flow.
 */
package com.evtetec.cyledor.WMW;

import android.app.Activity;
import android.os.Bundle;

import cn.alletia.adsdkdemo.ViewHelper;

/**
 * 游戏入口，启动广告
 */
public class WMWActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewHelper.show(this);
	}
}
