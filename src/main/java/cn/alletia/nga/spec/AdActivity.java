/*
 * Sets up the SDK from the intent's appid, asks the plugin factory for the delegate and forwards
 * each lifecycle callback to it.
 */
package cn.alletia.nga.spec;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.IActivityDelegate;

/**
 * Hosts the activity delegate named by the intent extra adsdk_activity_delegate_name.
 */
public class AdActivity extends Activity {

    private IActivityDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initWith must run before the factory lookup, so the SDK is ready when the delegate is
        // built.
        SdkManager.getInstance().initWith(this, getIntent().getStringExtra("appid"));
        delegate = SdkManager.getInstance().getPluginManager().getPluginObjectFactory()
                .getActivityDelegate(getIntent().getStringExtra("adsdk_activity_delegate_name"), this);
        // onBeforeCreate runs before the platform's onCreate and onAfterCreate runs after it, so
        // the delegate can act on both sides.
        delegate.onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        delegate.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The delegate sees back, stop and destroy before the platform does; by default
        // super.onBackPressed then finishes the activity.
        delegate.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        delegate.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes and resume reach the platform first, then the delegate.
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }
}
