// Stand-in for the Facebook SDK's callback manager: hands the answer of each screen that the
// stand-in opened (sign-in, share) to that screen's callback, once.
package com.facebook;

import android.app.Activity;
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

	public interface Screen<RESULT>
	{
		// the screen's result read from its answer, or null when the answer holds none
		RESULT result(Intent data);
	}

	interface Answer
	{
		void onResult(int resultCode, Intent data);
	}

	final HashMap<Integer, Answer> mOpened = new HashMap<Integer, Answer>();

	// RESULT_CANCELED gives onCancel, RESULT_OK with a result onSuccess, any other answer onError
	public <RESULT> void opened(int requestCode, final FacebookCallback<RESULT> callback, final Screen<RESULT> screen)
	{
		mOpened.put(requestCode, new Answer()
		{
			public void onResult(int resultCode, Intent data)
			{
				RESULT result = resultCode == Activity.RESULT_OK && data != null ? screen.result(data) : null;
				if(resultCode == Activity.RESULT_CANCELED)
				{
					callback.onCancel();
				}
				else if(result != null)
				{
					callback.onSuccess(result);
				}
				else
				{
					callback.onError(new FacebookException("the screen answered without a result"));
				}
			}
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Removed after one answer; the SDK's manager keeps a request code's callback for later
		// answers.
		Answer answer = mOpened.remove(requestCode);
		if(answer == null)
		{
			return false;
		}
		answer.onResult(resultCode, data);
		return true;
	}
}
