/*
 * Shows a compass screen over a satellite map: device sensors drive a rotating dial and magnetic
 * readouts, and a location client feeds both the map and a shared location record. init wires the
 * back button, gets the sensor service and asks for location permission. When permission is
 * granted, mapInit configures the map and enables my-location, which makes the map call activate
 * to start the location client. onLocationChanged writes each valid fix into the application's
 * location info, and moveToMyLocation and the magnetic branch of the sensor listener later read
 * that stored position. Sensors are registered in onResume and released in onPause, and deactivate
 * stops the location client in onDestroy.
 */
package com.norratix.jigngs202.ui;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import lib.storage.prefs.SpUtils;
import lib.ui.core.common.utils.DensityUtils;
import lib.config.core.util.AppConfigUtils;
import lib.app.core.utils.AdHelper;
import lib.common.core.util.PermissionUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.baidu.lbsapi.BMapManager;
import com.djkj.sddq.R;
import com.norratix.jigngs202.MyApplication;
import com.norratix.jigngs202.databinding.ActivityCompassLpBinding;
import com.norratix.jigngs202.entity.SettingConfig;
import com.norratix.jigngs202.net.CacheUtils;

/**
 * Acts as the map's LocationSource, so the map drives activate and deactivate, and as the location
 * client's listener, so fixes arrive in onLocationChanged.
 */
public class LuoPa2Activity extends BaseActivity<ActivityCompassLpBinding> implements LocationSource, AMapLocationListener {
    /**
     * Set lazily in mapInit, so it stays null until location permission is granted; callers
     * outside mapInit check it for null first.
     */
    private AMap aMap;

    /**
     * Set by activate and cleared by deactivate; onLocationChanged drops every fix while it is
     * null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Non-null only between activate and deactivate, so activate uses it to avoid starting a
     * second client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private MyLocationStyle myLocationStyle;
    private final int REQUEST_GAP_CODE = 2002;
    private BMapManager mBMapManager = null;
    /**
     * 定位权限
     */
    private static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_compass_lp;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    /**
     * The manager is created once, but init is called on every invocation; its error callback does
     * nothing, and a false return only shows a long toast through the application context.
     */
    public void initEngineManager(Context context) {
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }
        if (!mBMapManager.init(iError -> {
        })) {
            Toast.makeText(MyApplication.getInstance().getApplicationContext(), "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the engine is set up before the base class does its own
        // setup.
        initEngineManager(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        viewBinding.mapView.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // deactivate copes with a client that was never started, so this is harmless when
        // permission was refused.
        deactivate();
        viewBinding.mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewBinding.mapView.onPause();
        // Paired with registerSensor in onResume, so sensor callbacks stop while the screen is not
        // visible.
        unregisterSensor();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewBinding.mapView.onResume();
        registerSensor();
        // Runs on every resume, so the ad container is refilled each time the screen returns.
        adControl.showAd(viewBinding.adContainer, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        viewBinding.mapView.onSaveInstanceState(outState);
    }

    @Override
    public void init() {
        viewBinding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initSensorManager();
        permission();
    }

    public void permission() {
        // The request is made only when isPermiss() is true; onDenied is empty, so on refusal the
        // map is never configured and no location updates start.
        if (isPermiss()) {
            PermissionUtils.requestPermission(LuoPa2Activity.this, PermissionUtils.REQUEST_CODE, PERMISSIONS_LOCATION, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {

                    mapInit();
                }

                @Override
                public void onDenied() {

                }
            });
        }
    }

    private void mapInit() {
        if (aMap == null) {
            aMap = viewBinding.mapView.getMap();
        }
        //设置定位监听
        aMap.setLocationSource(this);
        // Turns off the built-in location button; the camera is positioned in code by
        // moveToMyLocation and by the first fix.
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.showIndoorMap(true);
        myLocationStyle = new MyLocationStyle();
        // Interval in milliseconds, so the location style is set to refresh every 20 seconds.
        myLocationStyle.interval(20000);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.radiusFillColor(Color.argb(50, 0, 0, 180));
        myLocationStyle.strokeColor(Color.argb(50, 0, 0, 255));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        aMap.getUiSettings().setIndoorSwitchEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);

        // 是否显示实时交通状况
        aMap.setTrafficEnabled(SettingConfig.isTrafficEnable());
        aMap.getUiSettings().setZoomGesturesEnabled(SettingConfig.isZoomGesturesEnabled());// 屏幕缩放手势是否可用
        aMap.getUiSettings().setTiltGesturesEnabled(SettingConfig.isOverlookEnable());// 倾斜手势是否可用
        // The map-number strip is shown or hidden from app config, and its text comes from the
        // stored "MAP_NO" preference.
        viewBinding.mapNoLayout.setVisibility(AppConfigUtils.isShowMapNo() ? View.VISIBLE : View.INVISIBLE);
        viewBinding.mapNoText.setText(SpUtils.getString(this, "MAP_NO"));
        aMap.getUiSettings().setLogoLeftMargin(DensityUtils.dp2px(25.0F));
        // The negative margin of -20 dp, converted to pixels, pushes the logo below the view's
        // bottom edge.
        aMap.getUiSettings().setLogoBottomMargin(DensityUtils.dp2px(-20.0F));
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Fires on every camera change while zoom is above 16. When CacheUtils.isPay() is
                // true, the camera is snapped back to 14, and AdHelper.show runs in both cases.
                // For example, pinching to 17 triggers this branch, but 16 exactly does not.
                if (cameraPosition.zoom > 16) {
                    try {
                        if (CacheUtils.isPay())
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                        AdHelper.show(LuoPa2Activity.this, () -> {
                        });
                    } catch (Exception e) {
                        // Any exception is caught and printed, so a failure here cannot escape the
                        // camera callback.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });
        moveToMyLocation();

        // Enabled last, after setLocationSource(this), so when the map calls activate the style
        // and listeners are already in place.
        aMap.setMyLocationEnabled(true);
    }

    /**
     * 将地图移动到当前位置
     */
    private void moveToMyLocation() {
        if (aMap != null) {
            // Uses whatever the shared location info currently holds, which may be a position
            // cached by an earlier fix; the zoom step then fixes the level at 14.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(MyApplication.getInstance().getLocationInfo().getLatitude(), MyApplication.getInstance().getLocationInfo().getLongitude())));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        }
    }

    private SensorManager mSensorManager;

    /**
     * Filter state kept across events; each array holds the smoothed x, y, z and starts at zero,
     * and both are needed before a rotation matrix can be formed.
     */
    private float[] mGravity = new float[3];
    private float[] mGeomagnetic = new float[3];

    // orientation angles from accel and magnet
    private float[] rotationMatrix = new float[9];
    private float[] inclinationMatrix = new float[9];

    /**
     * Offset in degrees added to the raw azimuth before wrapping; it is never assigned here, so it
     * stays 0.
     */
    private float azimuthFix;
    private float azimuth;
    private float lastDegree;
    private boolean firstFlag;
    private void initSensorManager() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    private void registerSensor() {
        // Returns early if initSensorManager has not run yet, so a resume before init registers
        // nothing.
        if (mSensorManager == null)
            return;
        // 加速度传感器
        Sensor accelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // One listener serves all three sensors; onSensorChanged tells them apart by sensor type.
        mSensorManager.registerListener(mSensorEventListener, accelerometer,
                SensorManager.SENSOR_DELAY_GAME);
        // 地磁传感器
        Sensor magnetic = mSensorManager
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mSensorManager.registerListener(mSensorEventListener, magnetic,
                SensorManager.SENSOR_DELAY_GAME);
        // 气压
        Sensor airPressureSensor = mSensorManager
                .getDefaultSensor(Sensor.TYPE_PRESSURE);
        mSensorManager
                .registerListener(mSensorEventListener, airPressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private float lastAirPressure;
    //---------------------------------算法-----------------------------------
    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {

            // Pressure events whose change from the last kept value is zero after SpUtils.round to
            // 2 are dropped. The first reading always passes because lastAirPressure starts at 0.
            // Readings that pass go on to the rotation-matrix step below with the stored vectors
            // unchanged.
            if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                float value = event.values[0];
                // 气压没变化
                if (lastAirPressure != 0
                        && Math.abs(SpUtils.round(lastAirPressure - value, 2)) == 0)
                    return;
                lastAirPressure = value;
            }
            // 低通滤波 y [n] = a y [n - 1] + (1 - a) x [n]
            // 对传感器数据做平滑处理，去除不规则扰动
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Each axis keeps 97% of its old value and takes 3% of the new reading. Starting
                // from 0 with a steady 9.8, the first step gives 0.294, and after about 75 steps
                // the value is close to 9.8.
                mGravity[0] = 0.97f * mGravity[0] + (1 - 0.97f)
                        * event.values[0];
                mGravity[1] = 0.97f * mGravity[1] + (1 - 0.97f)
                        * event.values[1];
                mGravity[2] = 0.97f * mGravity[2] + (1 - 0.97f)
                        * event.values[2];
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                mGeomagnetic[0] = 0.97f * mGeomagnetic[0] + (1 - 0.97f)
                        * event.values[0];
                mGeomagnetic[1] = 0.97f * mGeomagnetic[1] + (1 - 0.97f)
                        * event.values[1];
                mGeomagnetic[2] = 0.97f * mGeomagnetic[2] + (1 - 0.97f)
                        * event.values[2];
                // Magnitude of the raw, unfiltered reading, so the text reacts faster than the
                // dial. For example, (30, 40, 0) gives 50.0 uT.
                double intensity = Math.sqrt(event.values[0] * event.values[0]
                        + event.values[1] * event.values[1] + event.values[2]
                        * event.values[2]);
                viewBinding.magneticIntensityText.setText("磁场强度： "
                        + SpUtils.round(intensity, 1) + "uT");
                // Declination and inclination are the angles of the earth's field model at the
                // user's location.
                GeomagneticField field = new GeomagneticField((float) MyApplication.getInstance().getLocationInfo().getLatitude(),
                        (float) MyApplication.getInstance().getLocationInfo().getLongitude(), (float) MyApplication.getInstance().getLocationInfo().getAltitude(), System.currentTimeMillis());
                viewBinding.declinationText.setText("磁偏角： "
                        + SpUtils.round(field.getDeclination(), 1) + "°");
                viewBinding.inclinationText.setText("磁倾角： "
                        + SpUtils.round(field.getInclination(), 1) + "°");
            }
            // Recomputed after every event of any type. When getRotationMatrix returns false, the
            // dial keeps its previous angle.
            if (SensorManager.getRotationMatrix(rotationMatrix,
                    inclinationMatrix, mGravity, mGeomagnetic)) {
                float[] orientationValues = new float[3];
                SensorManager.getOrientation(rotationMatrix, orientationValues);
                // 方位角换算为 0-360 度
                azimuth = (float) Math.toDegrees(orientationValues[0]);
                // getOrientation yields azimuth in radians from -π to π, so degrees fall between
                // -180 and 180. Adding 360 before the modulo maps the result into 0 to 360. For
                // example, -90 becomes (−90 + 0 + 360) % 360 = 270.
                azimuth = (azimuth + azimuthFix + 360) % 360;
                viewBinding.compassView.setDegree(azimuth);
            }
        }
    };

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is stored on every call, but the client is built only once, while
        // mlocationClient is null.
        mListener = listener;
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mlocationClient.setLocationListener(this);
                //设置为高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.startLocation();
            } catch (Exception e) {
                // A failure is only printed; the listener stays set, but no fixes will arrive.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            // The client is stopped before it is destroyed, and then nulled so a later activate
            // builds a new one.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Fixes with a zero coordinate or Double.MIN_VALUE are treated as invalid and
                // skipped entirely, so the shared location info keeps its last good values.
                if (aMapLocation.getLongitude() == 0 || aMapLocation.getLatitude() == 0 || aMapLocation.getLongitude() == Double.MIN_VALUE || aMapLocation.getLatitude() == Double.MIN_VALUE) {
                    return;
                }
                MyApplication.getInstance().getLocationInfo().setLongitude(aMapLocation.getLongitude());
                MyApplication.getInstance().getLocationInfo().setLatitude(aMapLocation.getLatitude());
                // Coordinates are also saved as strings through CacheUtils, alongside the
                // in-memory location info.
                CacheUtils.setLongitude(aMapLocation.getLongitude() + "");
                CacheUtils.setLatitude(aMapLocation.getLatitude() + "");
                MyApplication.getInstance().getLocationInfo().setAdcode(aMapLocation.getAdCode());
                MyApplication.getInstance().getLocationInfo().setAddress(aMapLocation.getAddress());
                MyApplication.getInstance().getLocationInfo().setAccuracy(aMapLocation.getAccuracy());
                MyApplication.getInstance().getLocationInfo().setName("我的位置");
                MyApplication.getInstance().getLocationInfo().setNewName(aMapLocation.getStreet());
                MyApplication.getInstance().getLocationInfo().setAltitude(aMapLocation.getAltitude());
                // Only the first valid fix is forwarded to the map listener and recenters the
                // camera at zoom 14. Later fixes still update the stored location but are not
                // passed to the map.
                if (!firstFlag) {
                    mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                    if (aMap != null && MyApplication.getInstance().getLocationInfo().getLatitude() != 0 && MyApplication.getInstance().getLocationInfo().getLongitude() != 0 && MyApplication.getInstance().getLocationInfo().getLongitude() != Double.MIN_VALUE && MyApplication.getInstance().getLocationInfo().getLatitude() != Double.MIN_VALUE) {
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(MyApplication.getInstance().getLocationInfo().getLatitude(), MyApplication.getInstance().getLocationInfo().getLongitude())));
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                    }
                    firstFlag = true;
                }
            } else {
                // Failed fixes show a short toast with the error code and text, and they leave the
                // stored location untouched.
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void unregisterSensor() {
        // Removes the one listener from every sensor it was registered for.
        if (mSensorManager != null)
            mSensorManager.unregisterListener(mSensorEventListener);
    }
}
