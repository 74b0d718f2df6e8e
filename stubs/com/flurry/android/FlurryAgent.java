// Stand-in for Flurry analytics: no analytics server is reached; each call goes to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent
{
	static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context)
	{
		Log.i(TAG, "onStartSession");
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "onEndSession");
	}

	public static void setUserId(String userId)
	{
		Log.i(TAG, "setUserId " + userId);
	}

	public static void logEvent(String eventId)
	{
		Log.i(TAG, "logEvent " + eventId);
	}

	/**
	 * Ignores timed; the SDK times such events.
	 */
	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed)
	{
		Log.i(TAG, "logEvent " + eventId + " " + parameters);
	}
}
