package com.evtetec.amazon.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;
import com.evtetec.common.BaseActivity;
import com.evtetec.common.Constants;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This class extends the BasePurchasingObserver class. It recieves pertinent
 * updates about IN_APP purchasing and have defined operations to carry
 * on such request.
 * 
 */

public class WMWAmazonPurchaseHandler extends BasePurchasingObserver
{
	
	private static final String TAG = "WMW-A-IAP";
	private static final boolean DEBUG = true;

	public static final String INITIALIZED =  "Amazion_IAP_Initialized_1";


	private String[] mSkusArray = { Constants.AMAZON_IAP_CRANKY_SKU, null };

	/**
	 * The Developer's Catalog
	 */
	private static final CatalogEntry[] CATALOG = new CatalogEntry[]
		{
			new CatalogEntry("2206472", "CRANKY")
		};	


	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	private Activity mActivity;

	private String mItemName = CATALOG[0].name;
	private String mSku = CATALOG[0].sku;
	private Set<String> mSkus;


	public WMWAmazonPurchaseHandler (Activity activity, Handler handler)
	{
		super(activity);
		mSkus = new HashSet<String>(Arrays.asList(mSkusArray));
		mActivity = activity;
		PurchasingManager.registerObserver(this);
	}

	/**
	 * Logs the result string.
	 * @param result string
	 */
	private void setResult(String result) {
		if (DEBUG) {
		    Log.i(TAG, "Result: " + result);
		}
	    }

	/**
	 * The Purchase Manager calls this method when the Purchase Manager APK sends 
	 * the onSdkAvailable message.
	 * If previous purchases have not been restored yet, this method requests
	 * the purchase updates.
	 */
	@Override
	public void onSdkAvailable(final boolean isSandboxMode)
	{
		if (DEBUG) {
		    Log.i(TAG, "onSdkAvailable: " + (isSandboxMode ? "sandbox" : "production") + " mode");
		}
	    
        try
        {
        	//Check preference - if services has not been initialized yet then restore previous transactions
            SharedPreferences settings = mActivity.getPreferences(Context.MODE_PRIVATE);
            boolean isRestored = settings.getBoolean(WMWAmazonPurchaseHandler.INITIALIZED, false);
            
            if(!isRestored)
            {
            	requestPurchaseUpdate();
            }	

        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }

        
	}

	/**
	 * When the Purchasing Service responds to an itemDataRequest, the Purchasing Manager will
	 * call this method with the information requested.
	 */
	@Override
	public void onItemDataResponse(final ItemDataResponse itemDataResponse)
	{
	    String result = "itemDataRequestStatus: " + itemDataResponse.getItemDataRequestStatus();
	    result += "\nunavailableSkus: " + itemDataResponse.getUnavailableSkus();
	    result += "\nitems:";
	    
	    String itemPrice = "";
	    String itemDescription = "";

	    for (Item item : itemDataResponse.getItemData().values()) {
		result += "\n   [sku: \"" + item.getSku() + "\""
		    + " itemType: " + item.getItemType()
		    + ", title: \"" + item.getTitle() + "\""
		    + ", price: \"" + item.getPrice() + "\""
		    + ", desc: \"" + item.getDescription() + "\""
		    + ", icon: \"" + item.getSmallIconUrl() + "\""
		    + "]";
	    		

			if (mSku.equalsIgnoreCase(item.getSku())) {
                mSku = item.getSku();
                itemPrice = item.getPrice();
                itemDescription = item.getTitle();
			    break;
			}
	    }	

	    setResult(result);
	    
	    if (result.equalsIgnoreCase("Failed")) {
	    	((BaseActivity)mActivity).notifyProductInfoFailed(mSku);
	    } else {
	    	((BaseActivity)mActivity).notifyProductInfo(mSku, itemPrice, itemDescription);

	    	//Go ahead and make purchase right after
	    	requestPurchase(mSku);
	    }
	}

	/**
	 * When the Purchasing Service responds to an purchaseRequest, the Purchasing Manager will
	 * call this method with the information requested.
	 */
	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse)
	{
	    String result = "purchaseRequestStatus: " + purchaseResponse.getPurchaseRequestStatus();
	    result += "\nreceipt: ";
	   
	    if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED) {
	    	((BaseActivity)mActivity).notifyPurchaseSuccess(mSku, false);
	    } else {
	    	Receipt receipt = purchaseResponse.getReceipt();
		    if (receipt != null) {
		    	result += "\n   [sku: \"" + receipt.getSku() + "\""
		    		+ " itemType: " + receipt.getItemType()
		    		+ " token: \"" + receipt.getPurchaseToken() + "\""; 

			    SubscriptionPeriod subscriptionPeriod = receipt.getSubscriptionPeriod();
				if (subscriptionPeriod != null) {
				    result += ", subscriptionPeriod: " + subscriptionPeriod.getStartDate()
				    	+ " - " + subscriptionPeriod.getEndDate();
			    }
			    result += "]";
		    }

		    result += "\nuserId: " + purchaseResponse.getUserId();
		    setResult(result);
		    
		    if (receipt != null && purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
		    	((BaseActivity)mActivity).notifyPurchaseSuccess(receipt.getSku(), false);
		    } else if (purchaseResponse.getUserId() == null) {
			    	((BaseActivity)mActivity).notifyPurchaseFailed(mSku);
		    } else {
		    	if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.FAILED 
		    			|| purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.INVALID_SKU) {
				    	((BaseActivity)mActivity).notifyPurchaseFailed(mSku);	
			    } else {
			    		((BaseActivity)mActivity).notifyPurchaseFailed(mSku);	    	
			    }
		    }
	    }
	    
	}

	/**
	 * Called when the Purchasing Service responds to a purchaseUpdatesRequest.
	 * 
	 * Each returned receipt is reported as a restored purchase, and the
	 * initialized flag is stored afterwards.
	 */
	@Override
	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse)
	{
		String result = "purchaseUpdatesRequestStatus: " + purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus();
	    result += "\nreceipts: ";
	    int resultCnt=0;
	    
	    for (Receipt receipt : purchaseUpdatesResponse.getReceipts()) 
	    {
		    result += "\n   [sku: \"" + receipt.getSku() + "\""
		    + " itemType: " + receipt.getItemType()
		    + " token: \"" + receipt.getPurchaseToken() + "\""; 

		    if (receipt.getSubscriptionPeriod() != null) 
			{
	    	    result += ", subscriptionPeriod: " + receipt.getSubscriptionPeriod().getStartDate()
	    		+ " - " + receipt.getSubscriptionPeriod().getEndDate();
			}
	    	
		    result += "]";	
		    
		    resultCnt++;
		    
		    if (purchaseUpdatesResponse.getUserId() == null) {
		    	((BaseActivity)mActivity).notifyPurchaseFailed(receipt.getSku());	  
		    	return;
		    } else {
			    if (result.equalsIgnoreCase("Failed")) {
			    	((BaseActivity)mActivity).notifyPurchaseFailed(receipt.getSku());
			    	return;
			    } else {
			    	//Notify successful restore
			    	((BaseActivity)mActivity).notifyPurchaseSuccess(receipt.getSku(), true);
			    }
		    }
	    }

        result += "\nrevokedSkus: " + purchaseUpdatesResponse.getRevokedSkus().toString();
        result += "\nisMore: " + purchaseUpdatesResponse.isMore();
        result += "\noffset: " + purchaseUpdatesResponse.getOffset().toString();
        result += "\nuserId: " + purchaseUpdatesResponse.getUserId();
        setResult(result);
        
        //Purchase updates were handled, so mark the restore as done;
        //this is checked in onSdkAvailable()
        SharedPreferences settings = mActivity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(WMWAmazonPurchaseHandler.INITIALIZED, true);
		editor.commit();

	}

	/**
	 * Handles an item info request; bundle items go straight to purchase.
	 */
	public void requestItemInfo(final String itemID, final String itemName) {
		mSku = itemID;
		
		if (DEBUG) {
		    Log.d(TAG, "item data request: " + itemName);
		}
		
		if (itemName.equalsIgnoreCase("bundle01") || itemName.equalsIgnoreCase("crankypack01") || itemName.equalsIgnoreCase("mysteryduck01") || itemName.equalsIgnoreCase("alliepack01")) {
			requestPurchase(itemID);
		} else {
			//Report empty product info if it is not any of the bundles
			((BaseActivity)mActivity).notifyProductInfo(itemID, "", "");
		}
	}

	/**
	 * Send a purchase request.
	 * 
	 */
	public void requestPurchase(final String itemID) {
       	mSku = itemID;

		if (DEBUG) {
		    Log.d(TAG, "buying: " + mItemName + " sku: " + mSku);
		}
		
		//Initiate purchase request
		PurchasingManager.initiatePurchaseRequest(mSku);

		SharedPreferences settings = mActivity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(WMWAmazonPurchaseHandler.INITIALIZED, false);
		editor.commit();

	}

	/**
	 * Send a purchase updates request.
	 */
	public void requestPurchaseUpdate() {
	    if (DEBUG) {
		Log.d(TAG, "purchase updates request");
	    }

	    //Initiate purchase updates request from the beginning
	    PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString("BEGINNING"));
	}

	private static class CatalogEntry {
	    public String sku;
	    public String name;

	    public CatalogEntry(final String sku, final String name) {
		this.sku = sku;
		this.name = name;
	    }
	}
}
