/*
 * Passes WMWActivity's class to its base application type's constructor.
 */
package com.evtetec.cyledor.WMW;

import com.evtetec.common.WMWApplication;

public class GameApplication extends WMWApplication {

	public GameApplication() {
		super(WMWActivity.class);
	}
}
