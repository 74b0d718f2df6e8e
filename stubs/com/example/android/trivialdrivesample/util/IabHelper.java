// Stand-in for the in-app billing helper of the store's sample code: neither the store nor its billing
// service can be had here. The stand-in store answers unpaid, unless a test's own call sets sPays.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// only tests set it: the stand-in store then takes payment
	public static boolean sPays = false;
	// the purchases that the stand-in store holds as owned and not consumed
	public static final ArrayList<Purchase> sOwned = new ArrayList<Purchase>();

	String mAsyncOperation = "";
	int mRequestCode;
	Purchase mRequest;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey)
	{
	}

	public void enableDebugLogging(boolean enable)
	{
	}

	public void dispose()
	{
	}

	/**
	 * This stub finishes setup at once; the sample's helper binds the billing service and answers
	 * later.
	 */
	public void startSetup(OnIabSetupFinishedListener listener)
	{
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
				new Inventory(new ArrayList<Purchase>(sOwned)));
	}

	public String getAsyncOperation()
	{
		return mAsyncOperation;
	}

	// opens the store's purchase screen; its answer comes through handleActivityResult
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData)
	{
		mAsyncOperation = "launchPurchaseFlow";
		mRequestCode = requestCode;
		mRequest = new Purchase(sku, extraData);
		mPurchaseListener = listener;
		// The sample's helper asks the billing service for a buy intent and starts it as an
		// IntentSender.
		act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE")
				.putExtra("sku", sku).putExtra("payload", extraData), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(mPurchaseListener == null || requestCode != mRequestCode)
		{
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		mAsyncOperation = "";
		if(sPays && resultCode == Activity.RESULT_OK)
		{
			sOwned.add(mRequest);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), mRequest);
		}
		else
		{
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		listener.onConsumeFinished(purchase, sOwned.remove(purchase)
				? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.mSku)
				: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.mSku));
	}
}
