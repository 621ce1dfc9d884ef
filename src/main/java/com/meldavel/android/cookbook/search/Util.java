package com.meldavel.android.cookbook.search;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

/**
 * Small helpers for the search bar views.
 */
public class Util
{
	/**
	 * Tints the image the view holds; does nothing when it holds none.
	 */
	public static void setIconColor(ImageView iconHolder, int iColor)
	{
		Drawable drawable = iconHolder.getDrawable();
		if (drawable == null)
		{
			return;
		}
		Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
		DrawableCompat.setTint(wrappedDrawable, iColor);
		iconHolder.setImageDrawable(wrappedDrawable);
	}
}
