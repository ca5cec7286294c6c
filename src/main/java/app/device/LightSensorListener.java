/*
 * Turns light sensor readings into ScreenLockHelper tasks posted on a Handler, passing true for
 * dim readings and false for bright ones.
 */
package app.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import app.dispatch.ScreenLockHelper;

import com.journeyapps.barcodescanner.camera.CameraManager;

public final class LightSensorListener implements SensorEventListener {
    public CameraManager sensorCallback;

    /**
     * Must be assigned before the first reading that crosses a threshold, because onSensorChanged
     * posts through it without a null check.
     */
    public Handler handler;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For a light sensor, values[0] holds the ambient light level in lux.
        float luminance = event.values[0];

        // Lux thresholds: dark enough posts true, bright enough posts false.
        if (luminance <= 45) {
            handler.post(new ScreenLockHelper(this, true, 4));
        } else if (luminance >= 450) {
            handler.post(new ScreenLockHelper(this, false, 4));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Tidak digunakan
    }
}
