package com.meldavel.android.cookbook;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports shakes: a shake is a reading above about 2.7 g,
 * counted again at most every 500 ms; the count starts over after 3 s without a shake.
 */
public class ShakeDetector implements SensorEventListener
{
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
	private static final int SHAKE_SLOP_TIME_MS = 500;
	private static final int SHAKE_COUNT_RESET_TIME_MS = 3000;

	private OnShakeListener mListener;
	private long mlShakeTimestamp;
	private int miShakeCount;

	public interface OnShakeListener
	{
		void onShake(int count);
	}

	public ShakeDetector()
	{
	}

	public void setOnShakeListener(OnShakeListener listener)
	{
		this.mListener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		// not used
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (mListener == null)
		{
			return;
		}

		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;

		// gForce is about 1 when the device lies still
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);

		if (gForce > SHAKE_THRESHOLD_GRAVITY)
		{
			final long lNow = System.currentTimeMillis();
			// ignore readings too close to the last shake
			if (mlShakeTimestamp + SHAKE_SLOP_TIME_MS > lNow)
			{
				return;
			}

			// start counting again after a quiet spell
			if (mlShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < lNow)
			{
				miShakeCount = 0;
			}

			mlShakeTimestamp = lNow;
			miShakeCount++;

			mListener.onShake(miShakeCount);
		}
	}
}
