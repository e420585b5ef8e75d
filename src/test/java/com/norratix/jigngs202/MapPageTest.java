/*
 * Robolectric tests for the map tab of MainActivity, with AMap's camera and marker calls routed to
 * the Cam shadow, which keeps the last target, zoom and marker options in plain fields. start()
 * builds the activity, lets queued work run, then takes the shadow bound to the fragment's map so
 * each test reads fresh state. Tests then feed a GPS fix or tap fragment buttons through click(),
 * which idles the main looper after every tap so posted work lands before the asserts. Results are
 * checked in the shadow, in SettingConfig, in the app's location info, in dialogs and in
 * activities started from the application.
 */
package com.norratix.jigngs202;

import android.app.AlertDialog;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.norratix.jigngs202.entity.SettingConfig;
import com.norratix.jigngs202.ui.MainActivity;
import com.norratix.jigngs202.ui.MapFragment;
import com.norratix.jigngs202.ui.SearchActivityMain2;
import com.norratix.jigngs202.ui.SubwayBusWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.autonavi.amap.mapcore.AbstractCameraUpdateMessage.Type.zoomBy;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * instrumentedPackages is needed because Robolectric only applies shadows to classes it
 * instruments, and AMap sits outside the Android framework packages.
 */
@Config(instrumentedPackages = "com.amap.api.maps", shadows = MapPageTest.Cam.class)
public class MapPageTest extends AppTestCase {
    @Implements(AMap.class)
    public static class Cam {
        /**
         * Holds the delegate's raw geoPoint rather than a LatLng, so tests compare it with the
         * geoPoint of another factory-made update.
         */
        Object target;
        /**
         * Starts at 10 so a zoomBy update has a base level before any zoomTo arrives.
         */
        float zoom = 10;
        /**
         * Options in the order addMarker received them; clear() empties the list.
         */
        List<MarkerOptions> markers = new ArrayList<>();

        @Implementation
        protected void moveCamera(CameraUpdate u) {
            AbstractCameraUpdateMessage m = u.getCameraUpdateFactoryDelegate();
            // The target changes only when the update carries a point, so a pure zoom update keeps
            // the previous centre.
            if (m.geoPoint != null) target = m.geoPoint;
            // zoomBy adds its amount (at 19, an amount of 1 gives 20); any other update takes its
            // zoom, unless that zoom is NaN, in which case the current level stays.
            zoom = m.nowType == zoomBy ? zoom + m.amount : Float.isNaN(m.zoom) ? zoom : m.zoom;
        }

        @Implementation
        protected void animateCamera(CameraUpdate u) {
            // Animations are applied at once as moves, so the end state can be asserted without
            // waiting.
            moveCamera(u);
        }

        @Implementation
        protected CameraPosition getCameraPosition() {
            // Only the zoom is real here; the centre is always 0,0, so code reading the camera
            // position learns nothing from it but the level.
            return new CameraPosition(new LatLng(0, 0), zoom, 0, 0);
        }

        @Implementation
        protected void clear() {
            markers.clear();
        }

        @Implementation
        protected Marker addMarker(MarkerOptions o) {
            markers.add(o);
            // No Marker is built; the call only records the options and hands back null.
            return null;
        }
    }

    private MapFragment map;
    private Cam cam;

    @Before
    public void start() {
        // setup() runs the full create-start-resume lifecycle before the map fragment is taken
        // from the activity.
        map = Robolectric.buildActivity(MainActivity.class).setup().get().mapFragment;
        idle();
        // Shadow.extract returns the Cam instance attached to this fragment's AMap object, so the
        // fields start empty for every test.
        cam = Shadow.extract(map.aMap);
    }

    private void click(View v) {
        tap(v);
        idle();
    }

    @Test
    public void firstFixStoresLocationAndCentresWithMarker() {
        gpsFix(39.9254, 116.3968);
        idle();
        assertEquals("北京市", app.getLocationInfo().getCity());
        assertEquals(39.9254, app.getLocationInfo().getLatitude(), 1e-9);
        assertEquals(116.3968, app.getLocationInfo().getLongitude(), 1e-9);
        LatLng fix = new LatLng(39.9254, 116.3968);
        // changeLatLng builds the same internal point form that target stores, which makes the two
        // directly comparable.
        assertEquals(CameraUpdateFactory.changeLatLng(fix).getCameraUpdateFactoryDelegate().geoPoint, cam.target);
        // The first fix moves the camera from the starting 10 to level 14.
        assertEquals(14, cam.zoom, 0);
        assertEquals(1, cam.markers.size());
        assertEquals(fix, cam.markers.get(0).getPosition());
    }

    @Test
    public void trafficToggleKeptInSettings() {
        click(map.viewBinding.trafficButton);
        assertTrue(SettingConfig.isTrafficEnable());
    }

    @Test
    public void zoomButtonsStopAtTheMapsLimits() {
        // getMaxZoomLevel is not shadowed, so the limit comes from AMap itself; from there,
        // zoom-in is expected to stay at 20 and zoom-out to step down by one.
        map.aMap.moveCamera(CameraUpdateFactory.zoomTo(map.aMap.getMaxZoomLevel()));
        click(map.viewBinding.zoomInButton);
        assertEquals(20, cam.zoom, 0);
        click(map.viewBinding.zoomOutButton);
        assertEquals(19, cam.zoom, 0);
        map.aMap.moveCamera(CameraUpdateFactory.zoomTo(map.aMap.getMinZoomLevel()));
        // At the minimum level, zoom-out is expected to stay at 3 and the following zoom-in to
        // reach 4.
        click(map.viewBinding.zoomOutButton);
        assertEquals(3, cam.zoom, 0);
        click(map.viewBinding.zoomInButton);
        assertEquals(4, cam.zoom, 0);
    }

    @Test
    public void styleChoiceAppliedWhenTheDialogCloses() {
        click(map.viewBinding.styleButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // The satellite entry is found by its label text, so the test does not depend on the
        // dialog's layout.
        dialog.getWindow().getDecorView().findViewsWithText(found, "卫星地图", View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
        // Choosing an item alone leaves the map type unchanged; the choice is applied only after
        // the dialog is dismissed.
        assertEquals(AMap.MAP_TYPE_NORMAL, map.aMap.getMapType());
        dialog.dismiss();
        idle();
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.aMap.getMapType());
        // After the dismiss, the satellite choice is saved as map tag 2.
        assertEquals(2, SettingConfig.getMapTag());
    }

    @Test
    public void buttonsWithCityOpenTheirScreens() {
        app.getLocationInfo().setCity("北京市");
        // Starts made during setup are cleared, so each assertStarted sees only the activity
        // opened by the tap before it.
        shadowOf(app).clearNextStartedActivities();
        click(map.viewBinding.subwayButton);
        // The subway button passes type 2 and the bus button type 1 to the same web view screen.
        assertEquals(2, assertStarted(SubwayBusWebViewActivity.class).getIntExtra("type", 0));
        click(map.viewBinding.busButton);
        assertEquals(1, assertStarted(SubwayBusWebViewActivity.class).getIntExtra("type", 0));
        click(map.viewBinding.searchButton);
        assertStarted(SearchActivityMain2.class);
    }

    @Test
    public void buttonsWithoutCityTurnOnLocation() {
        shadowOf(app).clearNextStartedActivities();
        for (View b : new View[]{map.viewBinding.subwayButton, map.viewBinding.busButton, map.viewBinding.searchButton}) {
            // Location is switched off before each tap, so every button on its own must turn it
            // back on.
            map.aMap.setMyLocationEnabled(false);
            click(b);
            assertTrue(map.aMap.isMyLocationEnabled());
        }
        // With no city known, none of the three buttons may open a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
