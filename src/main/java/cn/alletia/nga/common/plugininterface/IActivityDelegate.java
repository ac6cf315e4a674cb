package cn.alletia.nga.common.plugininterface;

import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The work of an ad activity, hosted by {@link cn.alletia.nga.spec.AdActivity}.
 */
public interface IActivityDelegate {

    /**
     * result code of the in-app browser
     */
    int BROWSER_RETURN = 1;

    void onBeforeCreate(Bundle savedInstanceState);

    void onAfterCreate(Bundle savedInstanceState);

    void onBackPressed();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onResume();
}
