// Stand-in for the billing helper's inventory: the owned purchases that the stand-in store answered.
package com.example.android.trivialdrivesample.util;

import java.util.List;

public class Inventory
{
	List<Purchase> mPurchases;

	Inventory(List<Purchase> purchases)
	{
		mPurchases = purchases;
	}

	public Purchase getPurchase(String sku)
	{
		for(Purchase purchase : mPurchases)
		{
			if(purchase.mSku.equals(sku))
			{
				return purchase;
			}
		}
		return null;
	}
}
