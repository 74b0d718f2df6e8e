// Stand-in for the Facebook SDK's sharer: the result of a share.
package com.facebook.share;

public interface Sharer
{
	class Result
	{
		final String mPostId;

		public Result(String postId)
		{
			mPostId = postId;
		}

		public String getPostId()
		{
			return mPostId;
		}
	}
}
