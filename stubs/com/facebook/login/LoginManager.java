// Stand-in for the Facebook SDK's sign-in: opens the sign-in screen (request code 64206), whose
// answer holds the account's "id" and "name" in its extras; no Facebook server is reached.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager
{
	public static final int REQUEST_CODE = 64206;
	static final LoginManager sInstance = new LoginManager();

	CallbackManager mCallbackManager;
	FacebookCallback<LoginResult> mCallback;

	public static LoginManager getInstance()
	{
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
	{
		mCallbackManager = callbackManager;
		mCallback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
	{
		mCallbackManager.opened(REQUEST_CODE, mCallback, data -> data.hasExtra("id")
				? new LoginResult(new AccessToken(data.getStringExtra("id"), data.getStringExtra("name"))) : null);
		activity.startActivityForResult(new Intent("com.facebook.LOGIN")
				.putStringArrayListExtra("permissions", new ArrayList<String>(permissions)), REQUEST_CODE);
	}
}
