package com.meldavel.android.cookbook.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Overlay that covers its bounds with a colour and leaves a clear circle in the middle: over a
 * square picture it shows the picture round (review avatars), over a crop area it darkens what
 * falls outside the circle. The colour is the view's own background colour (android:background,
 * e.g. a see-through black for a crop overlay), or the theme's background colour when it has none,
 * so the corners of an avatar blend into the screen.
 */
public class TransparentCircleView extends View
{
	private int miCoverColor = Color.WHITE;
	private Paint mCoverPaint;
	private Paint mClearPaint;

	public TransparentCircleView(Context context)
	{
		super(context);
		Init();
	}

	public TransparentCircleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init();
	}

	public TransparentCircleView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		Init();
	}

	private void Init()
	{
		// The background colour becomes the cover colour; drawn as a background it would fill the circle too
		if (getBackground() instanceof ColorDrawable)
		{
			miCoverColor = ((ColorDrawable) getBackground()).getColor();
			setBackground(null);
		}
		else
		{
			TypedValue tvBackground = new TypedValue();
			if (getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, tvBackground, true)
					&& tvBackground.type >= TypedValue.TYPE_FIRST_COLOR_INT && tvBackground.type <= TypedValue.TYPE_LAST_COLOR_INT)
			{
				miCoverColor = tvBackground.data;
			}
		}

		mCoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCoverPaint.setColor(miCoverColor);

		mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		int iWidth = getWidth();
		int iHeight = getHeight();
		if (iWidth == 0 || iHeight == 0)
		{
			return;
		}

		// Draw on a layer of its own, so clearing the circle lets the views below show through
		int iSaveCount = canvas.saveLayer(0, 0, iWidth, iHeight, null);
		canvas.drawRect(0, 0, iWidth, iHeight, mCoverPaint);
		canvas.drawCircle(iWidth / 2f, iHeight / 2f, Math.min(iWidth, iHeight) / 2f, mClearPaint);
		canvas.restoreToCount(iSaveCount);
	}
}
