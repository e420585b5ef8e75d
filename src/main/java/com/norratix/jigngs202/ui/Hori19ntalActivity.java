/*
 * Turns each accelerometer reading into two tilt angles and writes them to two labels. The sensor
 * is looked up once in init. It is registered in onResume and unregistered in onPause, so readings
 * arrive only while the screen is in the foreground.
 */
package com.norratix.jigngs202.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.ActivityHori19ntalBinding;

import java.util.Locale;

/**
 * A level: the tilt angles of the device from the accelerometer, left-right and front-back.
 */
public class Hori19ntalActivity extends BaseActivity<ActivityHori19ntalBinding> implements SensorEventListener {
    /**
     * Null when the sensor service is unavailable; init then leaves accelerometer null as well.
     */
    private SensorManager sensorManager;
    /**
     * Null on devices without an accelerometer; the resume and pause hooks then skip registration
     * and the labels keep their layout text.
     */
    private Sensor accelerometer;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_hori19ntal;
    }

    @Override
    public void init() {
        getCustomTitle("水平仪");
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (accelerometer != null) {
            // SENSOR_DELAY_UI gives a rate suited to updating text views.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (accelerometer != null) {
            // Unregistering here stops sensor delivery while the screen is not visible.
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0..2] are acceleration in m/s² along the device's x, y and z axes, gravity
        // included.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Angle of each axis against the plane: 0 when the device lies flat.
        double angleX = Math.toDegrees(Math.atan2(x, Math.sqrt(y * y + z * z)));
        // Example: a phone held upright in portrait reads about x=0, y=9.8, z=0. That gives angleY
        // = atan2(9.8, 0) = 90° and angleX = atan2(0, 9.8) = 0°.
        double angleY = Math.toDegrees(Math.atan2(y, Math.sqrt(x * x + z * z)));
        viewBinding.tvAngleX.setText(String.format(Locale.CHINA, "左右倾角：%.1f°", angleX));
        viewBinding.tvAngleY.setText(String.format(Locale.CHINA, "前后倾角：%.1f°", angleY));
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
