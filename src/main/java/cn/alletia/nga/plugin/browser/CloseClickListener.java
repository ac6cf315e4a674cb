/*
 * Click handler for the browser's close image that finishes the host activity, which returns the
 * result code onAfterCreate already set.
 */
package cn.alletia.nga.plugin.browser;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final BrowserActivityDelegate delegate;

	CloseClickListener(BrowserActivityDelegate baseActivityDelegate) {
		this.delegate = baseActivityDelegate;
	}

	@Override
	public final void onClick(View view) {
		delegate.activity.finish();

	}

}
