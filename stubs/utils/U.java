// Stand-in for the ads helper: no ad network is reached; each call goes to the log.
package utils;

import android.app.Activity;
import android.util.Log;

public class U
{
	public static void init(Activity activity)
	{
		Log.i("U", "init");
	}

	public static void onClickInterstitial()
	{
		Log.i("U", "onClickInterstitial: interstitial ad shown");
	}
}
