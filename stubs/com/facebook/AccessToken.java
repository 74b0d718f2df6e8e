// Stand-in for the Facebook SDK's access token: the signed-in account.
package com.facebook;

public class AccessToken
{
	final String mUserId;
	final String mName;

	public AccessToken(String userId, String name)
	{
		mUserId = userId;
		mName = name;
	}

	public String getUserId()
	{
		return mUserId;
	}
}
