// Stand-in for the billing helper's purchase: a pack (sku) bought with the app's payload.
package com.example.android.trivialdrivesample.util;

public class Purchase
{
	String mSku;
	String mDeveloperPayload;

	/**
	 * The library's Purchase is built from the store's JSON and signature.
	 */
	public Purchase(String sku, String developerPayload)
	{
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String toString()
	{
		return "Purchase: " + mSku + " (payload: " + mDeveloperPayload + ")";
	}
}
