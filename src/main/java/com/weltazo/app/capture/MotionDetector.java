/*
 * Watches the accelerometer and tells a listener when the device has held still after moving.
 * Events are thinned to one per 100 ms, and each becomes a speed that extends a run of calm or
 * shaky samples. register arms the detector, three calm samples in a row fire onMotionStable once,
 * and two shaky samples in a row re-arm it.
 */
package com.weltazo.app.capture;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class MotionDetector implements SensorEventListener {
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private long lastUpdate;
	float lastX, lastY, lastZ;
	private static final int SHAKE_THRESHOLD = 20;
	private Listener listener;
	
	/**
	 * Positive values count consecutive calm samples and negative values consecutive shaky ones;
	 * each switch restarts the run at 1 or -1.
	 */
	private int counter;
	/**
	 * true means armed: the next run of STABLE_COUNT calm samples notifies the listener and
	 * disarms.
	 */
	private boolean stable;
	private static final int STABLE_COUNT = 3;
	private static final int STABLE_WINDOW = 2;

	public MotionDetector( Context context ){
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	
    public interface Listener {
        void onMotionStable();
    }
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public void register(){
		stable = true;
		counter = 0;
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	public void unregister(){
		sensorManager.unregisterListener(this, accelerometer);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			long curTime = System.currentTimeMillis();
			if( lastUpdate + 100 > curTime ){
				return;
			}
			long diffTime = (curTime - lastUpdate);
			lastUpdate = curTime;
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			float dx = x - lastX;
			float dy = y - lastY;
			float dz = z - lastZ;
			// Change per millisecond scaled by 10000: a change of 0.5 across 100 ms gives 0.5 /
			// 100 * 10000 = 50, above the threshold of 20. The first event sees a huge elapsed
			// time from lastUpdate 0, so it counts as calm.
			float speed = (float) ((Math.sqrt(dx * dx + dy * dy + dz * dz) / diffTime) * 10000);
			
			lastX = x;
			lastY = y;
			lastZ = z;

			if (speed > SHAKE_THRESHOLD) {
				counter = (counter < 0) ? (counter - 1) : -1;
				if( (counter + STABLE_WINDOW) <= 0 ){
					stable = true;
				}
			} else {
				counter = (counter > 0) ? (counter + 1) : 1;
				if( stable && counter >= STABLE_COUNT ){
					stable = false;
					if ( listener != null ){
						listener.onMotionStable();
					}
				}
			}
		}
	}

}
