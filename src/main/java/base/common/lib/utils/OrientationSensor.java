/*
 * Reports the device's compass heading to one listener. start registers for the rotation-vector
 * sensor or, without it, for the accelerometer and magnetometer together. Each reading is turned
 * into a rotation matrix and then an azimuth, and stop unregisters from every sensor. Nothing is
 * reported until setListener and start have been called.
 */
package base.common.lib.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The device's heading: azimuth in degrees (0 north, 90 east, up to 360) from the rotation-vector
 * sensor, or from the accelerometer and the magnetic field sensor where there is none.
 */
public class OrientationSensor implements SensorEventListener {

    public interface OrientationListener {
        void onOrientationChanged(float azimuthDegrees);
    }

    private final SensorManager sensorManager;
    private OrientationListener listener;
    /**
     * The last accelerometer and magnetometer readings, used only on the fallback path.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * These flags stay set after stop, so after a restart the older readings are used until both
     * sensors report again.
     */
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    /**
     * Rotation matrix, rebuilt on every usable event and then read by getOrientation.
     */
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];

    public OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    public void start() {
        Sensor rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotationVector != null) {
            sensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_UI);
            return;
        }
        // Reached only without a rotation-vector sensor; if either of these two sensors is also
        // missing, nothing is registered and the listener is never called.
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (accelerometer != null && magnetic != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * One unregister call removes this listener from all the sensors it was registered with.
     */
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
        } else {
            if (type == Sensor.TYPE_ACCELEROMETER) {
                System.arraycopy(event.values, 0, gravity, 0, 3);
                hasGravity = true;
            } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                System.arraycopy(event.values, 0, geomagnetic, 0, 3);
                hasGeomagnetic = true;
            }
            // The heading needs both readings, and getRotationMatrix returns false for readings it
            // cannot use; such events are dropped.
            if (!hasGravity || !hasGeomagnetic
                    || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
                return;
            }
        }
        SensorManager.getOrientation(rotation, orientation);
        // orientation[0] is in radians from -π to π, so adding 360 and taking the remainder maps
        // e.g. -90° to 270° and 45° to 45°.
        float azimuth = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
        if (listener != null) {
            listener.onOrientationChanged(azimuth);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
