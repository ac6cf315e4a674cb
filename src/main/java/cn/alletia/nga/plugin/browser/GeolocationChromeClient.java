/*
 * WebChromeClient for the in-app browser that answers page requests for location with a dialog
 * naming the requesting origin, built on the host activity.
 */
package cn.alletia.nga.plugin.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class GeolocationChromeClient extends WebChromeClient {

	final BrowserActivityDelegate delegate;

	GeolocationChromeClient(BrowserActivityDelegate baseActivityDelegate) {
		this.delegate = baseActivityDelegate;
	}

	@Override
	public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		new AlertDialog.Builder(delegate.activity)
				.setMessage(origin + " 请求获取您的位置信息")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Grants access for this request only: retain is false, so the choice is
						// not remembered and the page is asked again next time.
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog, as with the back key, counts as a refusal, so the
						// page still gets an answer.
						callback.invoke(origin, false, false);
					}
				})
				.show();
	}

}
