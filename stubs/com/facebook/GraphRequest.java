// Stand-in for the Facebook SDK's Graph request: answers "me" with the requested fields that it
// knows of the signed-in account (id, name); no Graph server is reached.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest
{
	public interface GraphJSONObjectCallback
	{
		void onCompleted(JSONObject object, GraphResponse response);
	}

	final AccessToken mToken;
	final GraphJSONObjectCallback mCallback;
	Bundle mParameters = new Bundle();

	GraphRequest(AccessToken token, GraphJSONObjectCallback callback)
	{
		mToken = token;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback)
	{
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters)
	{
		mParameters = parameters;
	}

	/**
	 * Calls back before returning, unlike the SDK, which answers later.
	 */
	public void executeAsync()
	{
		JSONObject me = new JSONObject();
		try
		{
			for(String field : mParameters.getString("fields", "id").split(","))
			{
				if(field.equals("id"))
				{
					me.put("id", mToken.mUserId);
				}
				else if(field.equals("name"))
				{
					me.put("name", mToken.mName);
				}
			}
		}
		catch(JSONException e)
		{
			throw new FacebookException(e.toString());
		}
		mCallback.onCompleted(me, new GraphResponse());
	}
}
