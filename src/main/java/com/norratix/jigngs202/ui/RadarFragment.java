/*
 * Shows a compass-and-satellite radar. Headings from an orientation sensor are posted to the UI
 * thread and passed to updateDirection, which redraws the radar view with the current satellite
 * list and writes an eight-way direction label. Satellite data comes from GnssStatus callbacks on
 * API 24+ and from the legacy GpsStatus listener on older versions, and both rebuild the shared
 * satellites list and counters. Satellite listeners are registered only after initLocationManager
 * has set locationManager, which happens once location permission is granted, possibly after the
 * user has turned GPS on in system settings. onResume starts the sensors and onPause stops them.
 */
package com.norratix.jigngs202.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import base.common.lib.utils.OrientationSensor;
import lib.common.core.util.PermissionUtils;
import lib.common.core.util.PermissionConstants;
import base.log.lib.utils.LogUtils;
import base.ui.lib.dialog.ConfirmDialog;

import com.djkj.sddq.R;
import com.kevin.viewtools.SatelliteInfo;
import com.norratix.jigngs202.databinding.FragmentRadarBinding;
import com.norratix.jigngs202.entity.LocationPermissionAwardEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class RadarFragment extends BaseFragment<FragmentRadarBinding> {
    /**
     * These counters and the satellites list are cleared and rebuilt on every satellite status
     * update: satelliteTotal counts every satellite reported, usedSatelliteCount only those used
     * in the current fix.
     */
    public int usedSatelliteCount;
    public List<SatelliteInfo> satellites = new ArrayList<>();
    /**
     * The last heading applied by updateDirection; while it is 0, the unchanged-heading shortcut
     * there is disabled.
     */
    public float azimuth;
    /**
     * Stays null until initLocationManager runs, and registering or unregistering satellite
     * listeners does nothing while it is null, so no listener exists before permission is granted.
     */
    public LocationManager locationManager;
    public int satelliteTotal;
    public OrientationSensor orientationSensor;
    /**
     * Saved by getLocation so that the permission request can resume with the same callback after
     * the user returns from the location settings screen (request code 2002).
     */
    public PermissionUtils.PermissionCallback pendingPermissionCallback;

    @RequiresApi(api = Build.VERSION_CODES.N)
    public class SatelliteStatusCallback extends GnssStatus.Callback {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);
            int count = status.getSatelliteCount();
            satelliteTotal = count;
            // Reset before the loop so the numbers describe only this snapshot; for example, 12
            // satellites reported with 7 used in the fix gives satelliteTotal 12 and
            // usedSatelliteCount 7.
            usedSatelliteCount = 0;
            satellites.clear();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    if (status.usedInFix(i)) {
                        usedSatelliteCount++;
                    }
                    satellites.add(new SatelliteInfo(status.getSvid(i),status.getConstellationType(i), status.getElevationDegrees(i), status.getAzimuthDegrees(i), status.getCn0DbHz(i),status.hasAlmanacData(i), status.hasEphemerisData(i), status.usedInFix(i)));
                }
            }
            LogUtils.log("卫星个数", "卫星个数：" + count);

        }
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_radar;
    }

    @Override
    public void initViews() {
        setupViews();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    private final void applyAzimuth(float value) {
        updateDirection(value);
    }

    /**
     * updateDirection changes views, so the heading from the sensor listener is posted to the UI
     * thread.
     */
    private final void postAzimuth(float f) {
        getActivity().runOnUiThread(() -> applyAzimuth(f));
    }

    /**
     * Acts only on GPS_EVENT_SATELLITE_STATUS and ignores every other event code; legacy entries
     * carry only PRN, elevation and azimuth.
     */
    public final void updateSatellites(int i, GpsStatus gpsStatus) {
        if (i == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            int maxSatellites = gpsStatus.getMaxSatellites();
            Iterator<GpsSatellite> it = gpsStatus.getSatellites().iterator();
            satellites.clear();
            satelliteTotal = 0;
            usedSatelliteCount = 0;
            int count = 0;
            while (it.hasNext() && count <= maxSatellites) {
                GpsSatellite next = it.next();
                if (next.usedInFix()) {
                    usedSatelliteCount++;
                }
                satelliteTotal++;
                satellites.add(new SatelliteInfo(next.getPrn(), next.getElevation(), next.getAzimuth()));
                count++;
            }
            LogUtils.log("卫星个数", "卫星个数：" + satelliteTotal);
        }
    }

    /**
     * Called by the legacy listener; it returns early unless both coarse and fine location are
     * granted, then reads a fresh GpsStatus snapshot.
     */
    private void onGpsStatusChanged(int i) {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        GpsStatus gpsStatus = locationManager.getGpsStatus(null);
        updateSatellites(i, gpsStatus);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));

        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        }
        return true;
    }

    /**
     * On API 23+ with the GPS provider off, the dialog's confirm opens location settings and
     * onActivityResult continues from there; cancel does nothing, so no permission is requested.
     */
    private void getLocation(final PermissionUtils.PermissionCallback callback) {
        pendingPermissionCallback = callback;
        // Ask the user to switch GPS on before requesting the location permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!isGpsEnabled(context))) {
            ConfirmDialog.Builder dialogBuilder = new ConfirmDialog.Builder(context, "提示", "您的GPS未打开，某些功能不能使用，请打开GPS", "打开");
            dialogBuilder.setCancelText("取消");
            dialogBuilder.setListener(new ConfirmDialog.Listener() {
                @Override
                public void onConfirm() {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2002);
                }

                @Override
                public void onCancel() {
                }
            });
            dialogBuilder.show(false);
        } else {
            requestLocationPermission(callback);
        }
    }

    private final void onLocationClick(View view) {
        getLocation(new PermissionUtils.DefaultPermissionCallback());
    }

    /**
     * The location manager is set up before the caller's callback runs, so listeners are already
     * registered when onGranted is forwarded.
     */
    private final void requestLocationPermission(final PermissionUtils.PermissionCallback callback) {
        PermissionUtils.requestPermission(this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                initLocationManager();
                callback.onGranted();
            }

            @Override
            public void onDenied() {
                callback.onDenied();
            }
        });
    }

    /**
     * Reached from a permission grant, from request code 9001 and from the event subscriber; the
     * null check makes repeat calls no-ops, including the one triggered when the event posted here
     * comes back to this fragment.
     */
    public final void initLocationManager(){
        if (locationManager!=null)return;
        locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
        startSensors();
        EventBus.getDefault().post(new LocationPermissionAwardEventBus());
    }

    private void hideProgress(){
        viewBinding.notLocationText.setVisibility(View.GONE);
    }

    /**
     * The satellite-type legend and the radar's type colouring are enabled only on API 24+, where
     * the constellation type is available.
     */
    public final void setupViews(){
        viewBinding.satelliteTypeLayout.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? View.VISIBLE : View.GONE);
        viewBinding.compassRadarView.setHaveSatelliteType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
        viewBinding.notLocationText.setOnClickListener(this::onLocationClick);
        startCompass();
    }

    public final void hideProgressSafely(){
        PermissionUtils.runOnUiThread(this::hideProgress);
    }

    /**
     * Only creates the sensor and attaches the heading listener; the sensor starts in
     * startSensors.
     */
    public final void startCompass(){
        orientationSensor = new OrientationSensor(context);
        orientationSensor.setListener(createAzimuthListener());
    }

    /**
     * Paired with stopSensors through onResume and onPause; the satellite part is skipped until
     * locationManager exists.
     */
    public final void startSensors(){
        if (orientationSensor!=null){
            orientationSensor.start();
        }
        registerSatelliteListeners();
    }

    public final void stopSensors(){
        if (orientationSensor!=null){
            orientationSensor.stop();
        }
        unregisterSatelliteListeners();
    }

    public final OrientationSensor.OrientationListener createAzimuthListener(){

        return f -> postAzimuth(f);
    }

    /**
     * Kept in a field so the same listener instance is removed again in
     * unregisterSatelliteListeners.
     */
    public final GpsStatus.Listener gpsStatusListener = i -> onGpsStatusChanged(i);

    public final void registerSatelliteListeners(){
        if (locationManager==null)return;
        PermissionUtils.runOnUiThread(this::registerSatelliteCallback);
    }

    public final void unregisterSatelliteListeners(){
        if (locationManager==null)return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            locationManager.unregisterGnssStatusCallback(satelliteCallback);
        }else {
            locationManager.removeGpsStatusListener(gpsStatusListener);
        }
    }

    /**
     * Hides the "not located" prompt once listening begins, and reuses one SatelliteStatusCallback
     * so that unregistering removes the instance that was registered.
     */
    private void registerSatelliteCallback(){
        hideProgressSafely();
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            if (satelliteCallback==null){
                satelliteCallback = new SatelliteStatusCallback();
            }
            locationManager.registerGnssStatusCallback(satelliteCallback);
        }else {
            locationManager.addGpsStatusListener(gpsStatusListener);
        }
    }

    public SatelliteStatusCallback satelliteCallback;

    public final void updateDirection(float a){
        // Skip redraws while the rounded heading has not changed
        if (azimuth!=0&& Math.abs(Math.round(azimuth-a))==0)return;
        azimuth = a;
        viewBinding.compassRadarView.setData(a,satellites);

        // Map the heading to one of eight compass directions
        String direction;
        // Each sector is 45° wide and centred on a compass point; for example, 100 falls in (67.5,
        // 112.5] and gives 东, and 350 gives 北 through the wraparound test.
        if (22.5>=a || a>=337.5){
            direction="北";
        }else if (22.5<a&&a<=67.5){
            direction="东北";
        }else if (67.5<a&&a<=112.5){
            direction="东";
        }else if (112.5<a&&a<=157.5){
            direction="东南";
        }else if (157.5<a&&a<=202.5){
            direction="南";
        }else if (202.5<a&&a<=247.5){
            direction="西南";
        }else if (247.5<a&&a<=292.5){
            direction="西";
        }else if (292.5<a&&a<=337.5){
            direction="西北";
        }else {
            direction=null;
        }
        // The label joins the sector name with the rounded heading, for example 东 and 100°.
        viewBinding.directionText.setText(direction+ Math.round(a)+"°");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002: back from the location source settings screen
        if(requestCode == 2002){
            if(isGpsEnabled(context)){
                requestLocationPermission(pendingPermissionCallback);
            }
        }else if (requestCode==9001){
            if (PermissionUtils.hasPermissions(context,PermissionConstants.LOCATION)){
                initLocationManager();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the compass and removes the satellite listeners while the fragment is not visible.
        stopSensors();
    }

    @Override
    public void onResume() {
        super.onResume();
        startSensors();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void locationPermission(LocationPermissionAwardEventBus event){
        initLocationManager();
    }
}
