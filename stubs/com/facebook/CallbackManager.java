// Stand-in for the Facebook SDK's callback manager: hands the answer of each screen that the
// stand-in opened (sign-in, share) to that screen's callback, once.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;

public class CallbackManager
{
	public static class Factory
	{
		public static CallbackManager create()
		{
			return new CallbackManager();
		}
	}

	public interface Screen
	{
		void onResult(int resultCode, Intent data);
	}

	final HashMap<Integer, Screen> mOpened = new HashMap<Integer, Screen>();

	public void opened(int requestCode, Screen screen)
	{
		mOpened.put(requestCode, screen);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Screen screen = mOpened.remove(requestCode);
		if(screen == null)
		{
			return false;
		}
		screen.onResult(resultCode, data);
		return true;
	}
}
