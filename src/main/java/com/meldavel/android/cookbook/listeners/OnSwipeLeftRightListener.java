package com.meldavel.android.cookbook.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that reports a mostly sideways fling as a left or a right swipe
 * (left: the finger moved from right to left).
 */
public abstract class OnSwipeLeftRightListener extends GestureDetector.SimpleOnGestureListener
{
	private static final int iSWIPE_DISTANCE_THRESHOLD = 100;
	private static final int iSWIPE_VELOCITY_THRESHOLD = 100;

	public abstract void onSwipeLeft();

	public abstract void onSwipeRight();

	@Override
	public boolean onDown(MotionEvent e)
	{
		// A fling is only reported after the down event was accepted
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (e1 == null || e2 == null)
		{
			return false;
		}

		float fDistanceX = e2.getX() - e1.getX();
		float fDistanceY = e2.getY() - e1.getY();

		if (Math.abs(fDistanceX) > Math.abs(fDistanceY)
				&& Math.abs(fDistanceX) > iSWIPE_DISTANCE_THRESHOLD
				&& Math.abs(velocityX) > iSWIPE_VELOCITY_THRESHOLD)
		{
			if (fDistanceX < 0)
			{
				onSwipeLeft();
			}
			else
			{
				onSwipeRight();
			}
			return true;
		}
		return false;
	}
}
