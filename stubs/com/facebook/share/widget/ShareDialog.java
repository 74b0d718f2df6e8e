// Stand-in for the Facebook SDK's share dialog: opens the share screen (request code 64207), whose
// answer holds the "post_id" in its extras; no Facebook server is reached.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog
{
	public static final int REQUEST_CODE = 64207;

	final Activity mActivity;
	CallbackManager mCallbackManager;
	FacebookCallback<Sharer.Result> mCallback;

	public ShareDialog(Activity activity)
	{
		mActivity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback)
	{
		mCallbackManager = callbackManager;
		mCallback = callback;
	}

	/**
	 * Links only, unchecked; the SDK also checks a dialog can show.
	 */
	public static boolean canShow(Class<?> contentType)
	{
		return contentType == ShareLinkContent.class;
	}

	public void show(ShareLinkContent content)
	{
		mCallbackManager.opened(REQUEST_CODE, mCallback,
				data -> data.hasExtra("post_id") ? new Sharer.Result(data.getStringExtra("post_id")) : null);
		mActivity.startActivityForResult(new Intent("com.facebook.SHARE")
				.putExtra("title", content.mContentTitle)
				.putExtra("url", String.valueOf(content.mContentUrl)), REQUEST_CODE);
	}
}
