/*
 * Robolectric tests for the radar fragment hosted in RadNsActivity and on MainActivity's fourth
 * tab. start() sets whether the GPS provider is enabled before the activity is built, so the
 * fragment sees that state while it is created. Tests feed sensor readings or call updateDirection
 * directly to check the direction text, walk through the GPS-off dialog into the location
 * settings, and push a GNSS status to check the satellite counts.
 */
package com.norratix.jigngs202;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.provider.Settings;

import com.djkj.sddq.R;
import com.norratix.jigngs202.ui.MainActivity;
import com.norratix.jigngs202.ui.RadNsActivity;
import com.norratix.jigngs202.ui.RadarFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RadarTest extends AppTestCase {
    private RadarFragment start(boolean gps) {
        // Must run before the activity is built, because the fragment reads the provider state
        // during setup.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        RadNsActivity activity = Robolectric.buildActivity(RadNsActivity.class).setup().get();
        idle();
        // The fragment is found by its container id in the activity's support fragment manager.
        return (RadarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.radar_container);
    }

    @Test
    public void headingFromTheSensorsShowsDirection() {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Sensors are added before the fragment starts so it can find and register for them.
        sensors.addSensor(gravity);
        sensors.addSensor(magnetic);
        RadarFragment radar = start(true);
        // The target heading is 91.6°, expected on screen as 东92° after rounding to whole degrees.
        double h = Math.toRadians(91.6);
        // Gravity along z alone means the device lies flat.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0, 0, 9.8f}).build());
        // The magnetic x and y parts are −30·sin h and 30·cos h, so the heading worked out from
        // the two readings is h.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic,
                new float[]{(float) (-30 * Math.sin(h)), (float) (30 * Math.cos(h)), -40}).build());
        idle();
        assertEquals("东92°", radar.viewBinding.directionText.getText().toString());
    }

    @Test
    public void directionSectorsAndSmallTurnsIgnored() {
        RadarFragment radar = start(true);
        // Expected texts show rounding to whole degrees (22.5 gives 23, 359.9 gives 360). A 0.4°
        // change from 337.4 to 337.8 leaves the text at 337. The sector can also lag at a
        // boundary: 67.6 reached from 112.5 still reads 东.
        float[] headings = {22.5f, 67.5f, 22.6f, 112.5f, 67.6f, 157.5f, 202.5f, 247.5f, 292.5f, 337.5f, 300f, 337.4f, 337.8f, 359.9f};
        String[] texts = {"北23°", "东北68°", "东北23°", "东113°", "东68°", "东南158°", "南203°", "西南248°", "西293°", "北338°",
                "西北300°", "西北337°", "西北337°", "北360°"};
        for (int i = 0; i < headings.length; i++) {
            radar.updateDirection(headings[i]);
            assertEquals(texts[i], radar.viewBinding.directionText.getText().toString());
        }
    }

    @Test // on the radar tab the prompt shows; with GPS off a tap asks to open the location settings
    public void gpsOffAsksToOpenLocationSettings() {
        // Writes false to this key in app_config before MainActivity is built, so its setup reads
        // the value.
        app.getSharedPreferences("app_config", 0).edit().putBoolean("mapvr_show_jiejing", false).commit();
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.viewBinding.tabLayout4);
        idle();
        // The radar tab's fragment is taken from the pager adapter at index 3.
        RadarFragment radar = (RadarFragment) ((MainActivity.MyPagerAdapter) main.viewBinding.viewPager.getAdapter()).fragments.get(3);
        tap(radar.viewBinding.notLocationText);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的GPS未打开，某些功能不能使用，请打开GPS", shadowOf(dialog).getMessage().toString());
        confirmDialog();
        // Confirming the GPS dialog opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // No location manager has been taken yet and the prompt stays visible, since GPS remains
        // off.
        assertNull(radar.locationManager);
        assertTrue(radar.viewBinding.notLocationText.isShown());
    }

    @Test // the home's 卫星雷达 button opens the radar; a tap on the prompt listens to the satellites
    public void satellitesFromTheGnssStatus() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        tap(main.viewBinding.radNsButton);
        Intent intent = assertStarted(RadNsActivity.class);
        RadNsActivity activity = Robolectric.buildActivity(RadNsActivity.class, intent).setup().get();
        idle();
        RadarFragment radar = (RadarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.radar_container);
        tap(radar.viewBinding.notLocationText);
        idle();
        // GPS is on here, so tapping the prompt hides it and listening starts.
        assertFalse(radar.viewBinding.notLocationText.isShown());
        // Satellites 3 and 9 are marked as used in the fix and 7 is not, so the fragment should
        // list 3 satellites and count 2 as used.
        shadowOf(app.getSystemService(LocationManager.class)).simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 3, 30, 45, 90, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 7, 20, 10, 200, true, true, false, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_BEIDOU, 9, 25, 60, 300, true, true, true, false, 0, false, 0).build());
        idle();
        assertEquals(3, radar.satellites.size());
        assertEquals(2, radar.usedSatelliteCount);
    }
}
