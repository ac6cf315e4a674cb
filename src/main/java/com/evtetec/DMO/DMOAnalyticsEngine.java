package com.evtetec.DMO;

import android.app.Activity;

import com.disneymobile.analytics.DMOAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class DMOAnalyticsEngine {

	public static final String AnalyticsLogLevelURL = "http://apps.gamestudio.example/misc/analytics/get_log_level";
	private static Activity _activity = null;
	private static String  _appKey = null;
	private static String  _secret = null;
	

	/**
	 * Initialize the stat engine, start by call in the application to trigger
	 * the services init.
	 */
	public static void initialize(Activity activity, String key, String secret)
	{
		_activity = activity;
		_appKey = key;
		_secret = secret;
		logApplicationOnStart();
		getAnalyticsManager().setDebugLogging(true);
	}
	
	/**
	 * Get an analytics Manager instance, or null when not initialized
	 */
	public static DMOAnalytics getAnalyticsManager() {
		
		DMOAnalytics analyticsManager = null;
		if (_activity == null) {
			return null;
		}
		try {
			/* Singleton approach, it will throw an Exception if not initialized */
			analyticsManager = DMOAnalytics.sharedAnalyticsManager();
		} catch (Exception ex) {
			analyticsManager = new DMOAnalytics(_activity,_appKey,_secret);
		}

		return analyticsManager;
	}

	/**
	 * Start in session entry is logged
	 */
	public static void logApplicationOnStart() {
		DMOAnalytics analyticsManager = getAnalyticsManager();
		if (analyticsManager != null)
			analyticsManager.logAnalyticsEventAppStart();
	}

	/**
	 * Session exit is logged, also stop any web transactions
	 */
	public static void logApplicationOnFinish() {
		DMOAnalytics analyticsManager = getAnalyticsManager();
		if (analyticsManager != null) {
			analyticsManager.logAnalyticsEventAppEnd();
			analyticsManager.stop();
		}
	}

	/**
	 * Log pause event
	 */
	public static void logApplicationOnPause() {
		DMOAnalytics analyticsManager = getAnalyticsManager();
		if (analyticsManager != null)
			analyticsManager.logAnalyticsEventAppBackground();
	}

	/**
	 * Log resume event
	 */
	public static void logApplicationOnResume() {
		DMOAnalytics analyticsManager = getAnalyticsManager();
		if (analyticsManager != null)
			analyticsManager.logAnalyticsEventAppForeground();
	}

	/**
	 * Log an event with an optional context(if length > 0 )
	 */
	public static void logEvent(String eventName, String context) {
		DMOAnalytics analyticsManager = getAnalyticsManager();
		if (analyticsManager != null) {
			if (context.length() == 0) {
				analyticsManager.logAnalyticsEvent(eventName);
			} else {
				try {
					JSONObject contextDict = new JSONObject(context);
					analyticsManager.logAnalyticsEventWithContext(eventName, contextDict);
				} catch(JSONException ex) {
					ex.printStackTrace();
					ex.printStackTrace();
					ex.printStackTrace();
				}

			}
		}
	}
}
