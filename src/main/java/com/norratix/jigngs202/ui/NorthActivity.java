/*
 * Runs a compass screen from the accelerometer and magnetometer. Both sensors feed one listener,
 * which smooths each reading into mGravity or mGeomagnetic. The listener then turns the pair into
 * a rotation matrix and a heading in degrees, shown in compassView, directionText and degreeText.
 * Sensors are registered in onResume and unregistered in onPause, so readings stop while the
 * screen is hidden, while the smoothed arrays keep their values across pauses. A lock button
 * toggles the compass view's lock, and another button opens the level screen.
 */
package com.norratix.jigngs202.ui;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.ActivityNorthBinding;

public class NorthActivity extends BaseActivity<ActivityNorthBinding> {
    private SensorManager mSensorManager;
    /**
     * Smoothed gravity vector; it starts at zero and persists as filter state between events.
     */
    private float[] mGravity = new float[3];
    private float[] mGeomagnetic = new float[3];
    /**
     * Reused output buffers for getRotationMatrix.
     */
    private float[] rotationMatrix = new float[9];
    private float[] inclinationMatrix = new float[9];
    /**
     * Added to every heading before it wraps.
     */
    private float azimuthFix;
    private float azimuth;
    /**
     * Mirrors the lock state pushed to compassView.
     */
    private boolean isLock = false;

    private void initSensorManager() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    public static NorthActivity newInstance() {
        return new NorthActivity();
    }

    private void registerSensor() {
        if (mSensorManager != null) {
            //加速度传感器
            Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Both sensors use SENSOR_DELAY_GAME and the same listener.
            mSensorManager.registerListener(mSensorEventListener, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
            //磁场传感器
            Sensor magneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            mSensorManager.registerListener(mSensorEventListener, magneticField,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void unregisterSensor() {
        if (mSensorManager != null) {
            // Passing only the listener removes it from both sensors.
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        // Each event updates only the array for its own sensor, but the heading is recomputed from
        // both arrays every time. The smoothing is an exponential low-pass filter that keeps 0.97
        // of the old value and adds about 0.03 of the new reading. Starting from 0, a steady 9.81
        // first gives about 0.294, and the value then climbs toward the reading over many events.
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 获取加速度
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                //加速度传感器默认坐标自带了重力加速度的，根据值的变化对应手机的移动的方向变化，值的正负决定方向
                //用于平滑传感器数值，使变化更平缓。
                mGravity[0] = 0.97f * mGravity[0] + 0.029999971f * event.values[0];
                mGravity[1] = 0.97f * mGravity[1] + 0.029999971f * event.values[1];
                mGravity[2] = 0.97f * mGravity[2] + 0.029999971f * event.values[2];

            }
            // 获取磁场
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // Same filter as for gravity, applied to the magnetic field.
                mGeomagnetic[0] = 0.97f * mGeomagnetic[0] + 0.029999971f * event.values[0];
                mGeomagnetic[1] = 0.97f * mGeomagnetic[1] + 0.029999971f * event.values[1];
                mGeomagnetic[2] = 0.97f * mGeomagnetic[2] + 0.029999971f * event.values[2];
            }
            // 获取方位角
            boolean success = SensorManager.getRotationMatrix(rotationMatrix,
                    inclinationMatrix, mGravity, mGeomagnetic);
            // getRotationMatrix returns false when the smoothed gravity is too weak, as right
            // after start while mGravity is near zero; the display then stays as it was.
            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(rotationMatrix, orientation);
                azimuth = (float) Math.toDegrees(orientation[0]);
                // toDegrees of orientation[0] gives -180 to 180, and adding azimuthFix and 360
                // before % 360 moves it into 0 to 360. With a heading of -90 and a fix of 0: (-90
                // + 0 + 360) % 360 = 270.
                azimuth = (azimuth + azimuthFix + 360) % 360;
                viewBinding.compassView.setDegree(azimuth);
                String direction = "";
                // The labels use the degree the view reports back, not azimuth directly.
                float compassDegree = viewBinding.compassView.getDegree();
                double degree = compassDegree;
                // Eight 45° sectors centred on the compass points, with north wrapping around 0:
                // it covers 337.5 and above plus 22.5 and below. For example, 270 falls between
                // 247.5 and 292.5 and gives 西, while 30 gives 东北.
                if ((22.5 >= degree) || (degree >= 337.5)) {
                    direction = "北";
                } else if ((22.5 < degree) && (degree <= 67.5)) {
                    direction = "东北";
                } else if ((67.5 < degree) && (degree <= 112.5)) {
                    direction = "东";
                } else if ((112.5 < degree) && (degree <= 157.5)) {
                    direction = "东南";
                } else if ((157.5 < degree) && (degree <= 202.5)) {
                    direction = "南";
                } else if ((202.5 < degree) && (degree <= 247.5)) {
                    direction = "西南";
                } else if ((247.5 < degree) && (degree <= 292.5)) {
                    direction = "西";
                } else if ((292.5 < degree) && (degree <= 337.5)) {
                    direction = "西北";
                }
                viewBinding.directionText.setText(direction);
                // Rounded to whole degrees, so 44.6 shows as 45°.
                viewBinding.degreeText.setText(Math.round(compassDegree) + "°");
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    @Override
    public void init() {
        initSensorManager();
        viewBinding.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewBinding.lockText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the lock and updates both the view and the button label.
                isLock = !isLock;
                viewBinding.compassView.setLock(isLock);
                viewBinding.lockText.setText(isLock ? "已锁定" : "锁定");
            }
        });
        viewBinding.horizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NorthActivity.this, Hori19ntalActivity.class));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sensors stop whenever the activity leaves the foreground.
        sensorSet(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.showAd(viewBinding.adLayout, this);
        sensorSet(true);
    }

    /**
     * Single switch used by onPause and onResume.
     */
    public void sensorSet(boolean enabled) {
        if (enabled) {
            registerSensor();
        } else {
            unregisterSensor();
        }
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_north;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }
}
