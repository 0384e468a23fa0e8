package com.bravevan.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and tells its listener when the phone is shaken harder than the
 * sensitivity stored by the settings dialog ("shake_sensitivity" in the "setting" preferences).
 */
public class ListenShake implements SensorEventListener {

	public interface OnShakeListener {
		public void onShake();
	}

	// Readings closer together than this are skipped, so one jolt is measured over a whole step.
	private static final long MIN_INTERVAL_MS = 100;

	private SharedPreferences sharedread;
	private OnShakeListener onShakeListener;
	private long lastTime;
	private float lastX, lastY, lastZ;

	public ListenShake(Context context) {
		sharedread = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		SensorManager sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/**
	 * The shake force is how fast the summed acceleration changed since the last reading, scaled
	 * so that a change of 1 m/s^2 within 100 ms gives 100.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Sensor timestamps are in nanoseconds; this gives milliseconds.
		long now = event.timestamp / 1000000;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// A zero time marks that no reading has come yet, so the first reading only sets the
		// baseline.
		if (lastTime == 0) {
			lastTime = now;
			lastX = x;
			lastY = y;
			lastZ = z;
			return;
		}
		long interval = now - lastTime;
		if (interval < MIN_INTERVAL_MS)
			return;
		// Example: the summed axes change by 3 m/s^2 over 100 ms, giving 300, which does not
		// exceed the default sensitivity of 300.
		float force = Math.abs(x + y + z - lastX - lastY - lastZ) / interval
				* 10000;
		// The baseline moves only on measured readings, so skipped readings never shorten the next
		// interval.
		lastTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;
		// The sensitivity is read on every reading, so a change saved by the settings dialog
		// applies at once.
		if (force > sharedread.getInt(MainFragmentActivity.SHAKE_SENSITIVITY,
				300) && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
