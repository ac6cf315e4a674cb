/*
 * Application subclass that stores the WMWActivity subclass passed by a subclass constructor;
 * onCreate adds nothing to the base behaviour.
 */
package com.evtetec.common;

import android.app.Application;

import com.evtetec.cyledor.WMW.WMWActivity;

public class WMWApplication extends Application
{
	private Class<? extends WMWActivity> activityClass;

	protected WMWApplication(Class<? extends WMWActivity> clazz)
	{
		super();
		this.activityClass = clazz;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
