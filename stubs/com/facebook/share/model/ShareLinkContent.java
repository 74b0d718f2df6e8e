// Stand-in for the Facebook SDK's link to share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent
{
	public String mContentTitle;
	public String mContentDescription;
	public Uri mImageUrl;
	public Uri mContentUrl;

	public static class Builder
	{
		final ShareLinkContent mContent = new ShareLinkContent();

		public Builder setContentTitle(String contentTitle)
		{
			mContent.mContentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription)
		{
			mContent.mContentDescription = contentDescription;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl)
		{
			mContent.mImageUrl = imageUrl;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl)
		{
			mContent.mContentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build()
		{
			// Gives back the builder's own object, unlike the SDK, which builds a new one.
			return mContent;
		}
	}
}
