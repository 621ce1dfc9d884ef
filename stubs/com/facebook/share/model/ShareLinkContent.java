// Stand-in for the Facebook SDK's ShareLinkContent: a link to share, built by its Builder and then unused
// (the stand-in ShareDialog never shows).
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent
{
	public static class Builder
	{
		public Builder setContentTitle(String strTitle)
		{
			return this;
		}

		public Builder setContentDescription(String strDescription)
		{
			return this;
		}

		public Builder setContentUrl(Uri contentUrl)
		{
			return this;
		}

		public Builder setImageUrl(Uri imageUrl)
		{
			return this;
		}

		public ShareLinkContent build()
		{
			return new ShareLinkContent();
		}
	}
}
