/*
 * Checks the compass screens against simulated sensor readings from a device lying flat. For
 * LuoPa2Activity it checks field strength, declination, inclination and dial degree, and that its
 * GPS requests end when it closes. For NorthActivity it checks the direction word and degree text,
 * the lock that freezes them, and all eight 45 degree sectors.
 */
package com.norratix.jigngs202;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;

import com.norratix.jigngs202.ui.LuoPa2Activity;
import com.norratix.jigngs202.ui.NorthActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CompassTest extends AppTestCase {
    private ShadowSensorManager sensors;
    private final Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @Before
    public void addSensors() {
        sensors = shadowOf(app.getSystemService(SensorManager.class));
        sensors.addSensor(gravity);
        sensors.addSensor(magnetic);
        // A pressure sensor is registered too, but no readings are ever sent to it.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
    }

    private void face(double heading) {
        double h = Math.toRadians(heading);
        // Gravity lies along z, so the device is flat. The horizontal field part is 30 µT, placed
        // where magnetic north lies for a device whose top points along heading h, and the
        // vertical part is -40 µT. The total is sqrt(30² + 40²) = 50 µT at any heading; at h = 270
        // the reading is (30, 0, -40).
        for (int i = 0; i < 400; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0, 0, 9.8f}).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic,
                    new float[]{(float) (-30 * Math.sin(h)), (float) (30 * Math.cos(h)), -40}).build());
        }
    }

    private static double angle(CharSequence text, String label) {
        assertTrue(text.toString(), text.toString().startsWith(label) && text.toString().endsWith("°"));
        // Strips the label and the trailing degree sign, then parses the rest: "磁偏角： -7.5°" gives
        // -7.5.
        return Double.parseDouble(text.toString().substring(label.length(), text.length() - 1));
    }

    @Test
    public void magneticTextsAndDegreeFromSensors() {
        // The fix is given before the screen starts, so declination and inclination refer to that
        // place.
        gpsFix(39.9, 116.4);
        LuoPa2Activity activity = Robolectric.buildActivity(LuoPa2Activity.class).setup().get();
        idle();
        face(270);
        // The strength text is the 50 µT magnitude that face builds in.
        assertEquals("磁场强度： 50.0uT", activity.viewBinding.magneticIntensityText.getText().toString());
        // Beijing: about 7.5 degrees west declination and 59.5 degrees inclination.
        assertEquals(-7.5, angle(activity.viewBinding.declinationText.getText(), "磁偏角： "), 0.5);
        assertEquals(59.5, angle(activity.viewBinding.inclinationText.getText(), "磁倾角： "), 0.5);
        assertEquals(270, activity.viewBinding.compassView.getDegree(), 0.1);
    }

    @Test
    public void locationStopsWhenTheCompassCloses() {
        ActivityController<LuoPa2Activity> compass = Robolectric.buildActivity(LuoPa2Activity.class).setup();
        LocationManager locations = app.getSystemService(LocationManager.class);
        // Setup must have started GPS updates, and destroying the screen must leave none.
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        compass.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void northShowsDirectionAndDegreeAndKeepsThemWhenLocked() {
        NorthActivity activity = Robolectric.buildActivity(NorthActivity.class).setup().get();
        face(90);
        assertEquals("东", activity.viewBinding.directionText.getText().toString());
        assertEquals("90°", activity.viewBinding.degreeText.getText().toString());
        // Locked at 90, turning to 200 changes neither the word nor the dial. Once unlocked, 200
        // falls in the south sector.
        tap(activity.viewBinding.lockText);
        assertEquals("已锁定", activity.viewBinding.lockText.getText().toString());
        face(200);
        assertEquals("东", activity.viewBinding.directionText.getText().toString());
        assertEquals(90, activity.viewBinding.compassView.getDegree(), 0.1);
        tap(activity.viewBinding.lockText);
        face(200);
        assertEquals("南", activity.viewBinding.directionText.getText().toString());
    }

    @Test
    public void northDirectionSectors() {
        NorthActivity activity = Robolectric.buildActivity(NorthActivity.class).setup().get();
        String[] texts = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        for (int i = 0; i < 16; i++) {
            // i / 2 is integer division, so each sector k = 0..7 is visited at its centre k * 45,
            // minus and plus 20 degrees. i = 0 gives -20 and i = 1 gives 20, both north; i = 3
            // gives 65, north-east. 20 stays inside the 22.5 degree half-width of a sector.
            face(i / 2 * 45 + (i % 2 == 0 ? -20 : 20));
            assertEquals(texts[i / 2], activity.viewBinding.directionText.getText().toString());
        }
    }
}
