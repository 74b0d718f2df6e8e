// Stand-in for the Facebook SDK's sign-in result.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult
{
	final AccessToken mAccessToken;

	LoginResult(AccessToken accessToken)
	{
		mAccessToken = accessToken;
	}

	public AccessToken getAccessToken()
	{
		return mAccessToken;
	}
}
