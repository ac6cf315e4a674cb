/*
 * Runs in-app billing for an activity through a BillingService and reports every outcome to the
 * activity as a BaseActivity. The constructor asks whether billing is supported;
 * onBillingSupported stores the answer in mIsSupported, which every request method checks first,
 * and starts a restore if the preference flag says none has finished. Purchase and restore
 * requests send their answers back through onRequestPurchaseResponse,
 * onRestoreTransactionsResponse and onPurchaseStateChange. The restore flag in the activity's
 * private preferences is set true only after a successful restore and cleared after any failed
 * purchase request, so a later support check restores again.
 */
package com.evtetec.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.evtetec.common.BaseActivity;
import com.evtetec.common.Constants;

/**
 * This class extends the PurchaseObserver class. It recieves pertinent
 * updates about IN_APP purchasing and have defined operations to carry
 * on such request.
 * 
 */

public class WMWPurchaseHandler extends PurchaseObserver {

	private enum Managed {
		MANAGED, UNMANAGED
	}

	private static final String TAG = "WMW-G-IAP";

	private String mPayloadContents = null;

	/**
	 * Preference key for the restore flag; onBillingSupported reads it with a default of false,
	 * and setRestoreCheckFlag writes it.
	 */
	public static final String INITIALIZED = "Google_IAP_Initialized_1";

	private static final CatalogEntry[] CATALOG = new CatalogEntry[] { new CatalogEntry(
			Constants.GOOGLE_IAP_CRANKY_SKU, "", Managed.MANAGED), };

	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	private String mItemName = CATALOG[0].name;
	private String mSku = CATALOG[0].sku;
	/**
	 * Stays false until onBillingSupported reports support, so any request made before that answer
	 * arrives is reported as unavailable.
	 */
	private boolean mIsSupported = false;

	private Activity mActivity;
	private BillingService mBillingService;

	/**
	 * Set true by requestRestore and false by requestPurchase and requestItemData;
	 * onPurchaseStateChange passes it on, so a PURCHASED state counts as restored only if the last
	 * request sent was a restore.
	 */
	private boolean isRestoreRequest = false;

	private boolean systemError = false;

	public WMWPurchaseHandler(Activity activity, Handler handler) {
		super(activity, handler);
		mActivity = activity;
		mBillingService = new BillingService();

		// The context is set before checkBillingSupported runs, and the handler is registered
		// first so that the answer reaches onBillingSupported.
		mBillingService.setContext(activity);

		ResponseHandler.register(this);

		mBillingService.checkBillingSupported();
	}

	public void enabled() {
		// Each request method calls this first, so the handler is registered with ResponseHandler
		// before its request is sent.
		ResponseHandler.register(this);
	}

	public void disabled() {
	}

	public void cleanup() {
		mBillingService.unbind();
	}

	/**
	 * Called with the result of the billing support check. If billing is
	 * supported and purchases have not been restored yet, a restore is started.
	 */
	@Override
	public void onBillingSupported(boolean supported) {
		Log.i(TAG, "supported: " + supported);
		if (supported) {
			mIsSupported = true;
			SharedPreferences settings = mActivity
					.getPreferences(Context.MODE_PRIVATE);
			boolean isRestored = settings.getBoolean(
					WMWPurchaseHandler.INITIALIZED, false);

			// On a fresh install the key is absent, the default of false applies, and a restore
			// starts; after a successful restore the flag is true and this step is skipped.
			if (!isRestored) {
				systemError = false;
				requestRestore();
			}

		} else {
			mIsSupported = false;
		}

		((BaseActivity) mActivity).notifyIAPAvailability(supported);
	}

	@Override
	public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
			String itemId, int quantity, long purchaseTime,
			String developerPayload) {
		Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " "
				+ purchaseState);

		if (developerPayload != null) {
			Log.i(TAG, "developerPayload: " + developerPayload);
		}

		// Only the PURCHASED state is reported to the activity; every other state is only logged.
		if (purchaseState == Consts.PurchaseState.PURCHASED) {
			Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " "
					+ purchaseState + " restored!");

			((BaseActivity) mActivity).notifyPurchaseSuccess(itemId,
					isRestoreRequest);

		}
	}

	/**
	 * Called when the billing service responds to our purchase request.
	 */
	@Override
	public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode) {

		Log.d(TAG, request.mProductId + ": " + responseCode);

		// RESULT_OK means only that the request reached the server; the purchase itself is
		// reported later through onPurchaseStateChange.
		if (responseCode == Consts.ResponseCode.RESULT_OK) {
			Log.i(TAG, "purchase was successfully sent to server");
		} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
			Log.i(TAG, "user cancelled purchase");
			((BaseActivity) mActivity).notifyPurchaseCancelled(request.mProductId);
		} else if (responseCode == Consts.ResponseCode.RESULT_ITEM_UNAVAILABLE) {
			Log.i(TAG, "purchase unavailable");
			((BaseActivity) mActivity).notifyPurchaseFailed(request.mProductId);

			// Clearing the flag makes the next supported check in onBillingSupported run a restore
			// again.
			setRestoreCheckFlag(false);

		} else if (responseCode == Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE) {
			Log.i(TAG, "purchase unavailable");
			((BaseActivity) mActivity).notifyPurchaseFailed(request.mProductId);

			setRestoreCheckFlag(false);
		} else if (responseCode == Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE) {
			Log.i(TAG, "purchase unavailable");
			((BaseActivity) mActivity).notifyPurchaseFailed(request.mProductId);

			setRestoreCheckFlag(false);
		} else {
			// any other error response
			Log.i(TAG, "purchase failed");
			((BaseActivity) mActivity).notifyPurchaseFailed(request.mProductId);

			setRestoreCheckFlag(false);
		}
	}

	@Override
	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode) {
		if (responseCode == Consts.ResponseCode.RESULT_OK) {
			Log.d(TAG, "completed RestoreTransactions request");

			// Only a RESULT_OK restore sets the flag, so any error leaves restores enabled for the
			// next support check.
			setRestoreCheckFlag(true);

		} else {
			Log.d(TAG, "RestoreTransactions error: " + responseCode);

			setRestoreCheckFlag(false);
		}
	}

	public void requestItemData() {
		enabled();

		if (!mIsSupported) {
			((BaseActivity) mActivity).notifyIAPAvailability(mIsSupported);
			Log.i(TAG, "IAP is not supported");
		} else {
			// When billing is supported, this resets the restore marker and logs; no billing call
			// is made.
			isRestoreRequest = false;

			Log.d(TAG, "item data: " + mItemName + " sku: " + mSku);
		}
	}

	/**
	 * Send a purchase request.
	 * 
	 */
	public void requestPurchase(final String itemID) {
		enabled();
		mSku = itemID;

		if (!mIsSupported) {
			((BaseActivity) mActivity).notifyIAPAvailability(mIsSupported);
			Log.i(TAG, "IAP is not supported");
		} else {
			systemError = false; // always reset before a new transaction
			isRestoreRequest = false;

			Log.d(TAG, "buying: " + mItemName + " sku: " + mSku);

			mBillingService.requestPurchase(mSku, mPayloadContents);
		}
	}

	/**
	 * Send a restore request.
	 */
	public void requestRestore() {

		enabled();

		if (!mIsSupported) {
			((BaseActivity) mActivity).notifyIAPAvailability(mIsSupported);
			Log.i(TAG, "IAP is not supported");
		} else {
			isRestoreRequest = true;

			Log.d(TAG, "restoring...");
			mBillingService.restoreTransactions();
		}
	}

	public void requestItemInfo(final String itemID, final String itemName) {

		enabled();

		if (!mIsSupported) {
			((BaseActivity) mActivity).notifyProductInfoFailed(itemID);
			Log.i(TAG, "IAP is not supported");
		} else {
			Log.d(TAG, "requesting item info: " + itemName);

			// These four names skip the info step and go straight to requestPurchase; the
			// comparison ignores case, so "Bundle01" also matches.
			if (itemName.equalsIgnoreCase("bundle01")
					|| itemName.equalsIgnoreCase("crankypack01")
					|| itemName.equalsIgnoreCase("mysteryduck01")
					|| itemName.equalsIgnoreCase("alliepack01")) {
				requestPurchase(itemID);
			} else {
				// Report empty product info if it is not any of the bundles
				((BaseActivity) mActivity).notifyProductInfo(itemID, "", "");
			}
		}
	}

	/**
	 * Only the first catalog entry is read, to seed mSku and mItemName.
	 */
	private static class CatalogEntry {
		public String sku;
		public String name;
		public Managed managed;

		public CatalogEntry(String sku, String name, Managed managed) {
			this.sku = sku;
			this.name = name;
			this.managed = managed;
		}
	}

	/**
	 * Stores whether previous transactions have been restored.
	 */
	private void setRestoreCheckFlag(boolean checked) {

		SharedPreferences settings = mActivity
				.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(WMWPurchaseHandler.INITIALIZED, checked);
		// commit writes the value synchronously, so it is already stored when this method returns.
		editor.commit();
	}
}
