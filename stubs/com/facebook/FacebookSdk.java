// Stand-in for the Facebook SDK, whose sign-in and sharing can't be had here.
package com.facebook;

import android.content.Context;

public class FacebookSdk
{
	/**
	 * Does nothing here, unlike the SDK, which sets itself up.
	 */
	public static void sdkInitialize(Context applicationContext)
	{
	}
}
