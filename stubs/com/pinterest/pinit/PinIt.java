// Stand-in for the Pinterest PinIt SDK: the pin is accepted and kept as the last pin (no Pinterest screen opens).
package com.pinterest.pinit;

import android.content.Context;

public class PinIt
{
	public static PinIt mLastPin;

	public String mstrUrl, mstrDescription;

	public static void setPartnerId(String strPartnerId)
	{
	}

	public void setImageUrl(String strImageUrl)
	{
	}

	public void setUrl(String strUrl)
	{
		mstrUrl = strUrl;
	}

	public void setDescription(String strDescription)
	{
		mstrDescription = strDescription;
	}

	public void doPinIt(Context context)
	{
		mLastPin = this;
	}
}
