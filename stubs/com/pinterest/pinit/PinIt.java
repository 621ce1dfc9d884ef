// Stand-in for the Pinterest PinIt SDK: the pin is accepted and doPinIt does nothing (no Pinterest screen opens).
package com.pinterest.pinit;

import android.content.Context;

public class PinIt
{
	public static void setPartnerId(String strPartnerId)
	{
	}

	public void setImageUrl(String strImageUrl)
	{
	}

	public void setUrl(String strUrl)
	{
	}

	public void setDescription(String strDescription)
	{
	}

	public void doPinIt(Context context)
	{
	}
}
