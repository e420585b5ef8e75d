package com.norratix.jigngs202.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import lib.app.core.utils.AdHelper;
import lib.common.core.util.PermissionConstants;
import lib.common.core.util.PermissionUtils;
import lib.common.core.util.ToastUtils;
import lib.config.core.util.AppConfigUtils;
import lib.storage.prefs.SpUtils;
import lib.ui.core.common.utils.DensityUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.djkj.sddq.R;
import com.norratix.jigngs202.MyApplication;
import com.norratix.jigngs202.databinding.ActivityGetPositionBinding;
import com.norratix.jigngs202.entity.RefreshPositionEvent;
import com.norratix.jigngs202.entity.SettingConfig;
import com.norratix.jigngs202.net.CacheUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetPositionActivity extends BaseActivity<ActivityGetPositionBinding> implements LocationSource, AMapLocationListener {
    private MyLocationStyle myLocationStyle;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private GeocodeSearch geocodeSearch;
    private AMap aMap;
    public LatLng pickedPoint;
    public String strCopy = "";
    private OnLocationChangedListener mListener = null;
    /**
     * Set after the first full location update. Later updates then only refresh stored coordinates
     * once a city is known.
     */
    private boolean firstFlag;

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_get_position;
    }

    @Override
    public boolean isUserEvent() {
        return true;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView needs every activity lifecycle call forwarded, including onSaveInstanceState
        // below.
        viewBinding.mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewBinding.mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewBinding.mapView.onPause();
        // Stops and destroys the location client. The map calls activate again to build a new one.
        deactivate();
    }

    @Override
    public void init() {
        viewBinding.btnBack.setOnClickListener(this::onBackClick);
        viewBinding.btnLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //定位
                if (isPermiss()) {
                    // Only requests a reverse geocode. The marker and camera move when the result
                    // arrives.
                    setMapData(new LatLng(MyApplication.getInstance().getLocationInfo().getLatitude(), MyApplication.getInstance().getLocationInfo().getLongitude()));
                }
            }
        });
        viewBinding.btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制坐标
                if (copyStr(strCopy))
                    ToastUtils.show(GetPositionActivity.this, "复制成功");
            }
        });
        viewBinding.btnZoomOut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Zooms only while not already at the limit, so no animation is started at the
                // bounds.
                if (aMap.getMinZoomLevel() < aMap.getCameraPosition().zoom) {
                    aMap.animateCamera(CameraUpdateFactory.zoomOut());
                }
            }
        });
        viewBinding.btnZoomIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (aMap.getMaxZoomLevel() > aMap.getCameraPosition().zoom) {
                    aMap.animateCamera(CameraUpdateFactory.zoomIn());
                }
            }
        });

        // The map is fetched once and reused if init runs again.
        if (aMap == null) {
            aMap = viewBinding.mapView.getMap();
        }
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.showIndoorMap(true);

        myLocationStyle = new MyLocationStyle();
        // 20000 ms, so the my-location style refreshes every 20 seconds.
        myLocationStyle.interval(20000);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.radiusFillColor(Color.argb(50, 0, 0, 180));
        myLocationStyle.strokeColor(Color.argb(50, 0, 0, 255));
        aMap.setMyLocationStyle(myLocationStyle);
        //实时路况
        aMap.setTrafficEnabled(SettingConfig.isTrafficEnable());
        //是否启用缩放手势
        aMap.getUiSettings().setZoomGesturesEnabled(SettingConfig.isZoomGesturesEnabled());
        //是否启用倾斜手势
        aMap.getUiSettings().setTiltGesturesEnabled(SettingConfig.isOverlookEnable());
        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放按钮
        aMap.getUiSettings().setIndoorSwitchEnabled(false);//隐藏室内楼层切换
        aMap.getUiSettings().setCompassEnabled(false);//隐藏指南针

        viewBinding.layoutMapNo.setVisibility(AppConfigUtils.isShowMapNo() ? View.VISIBLE : View.INVISIBLE);
        viewBinding.tvMapNo.setText(SpUtils.getString(GetPositionActivity.this, "MAP_NO"));
        aMap.getUiSettings().setLogoLeftMargin(DensityUtils.dp2px(25f));//设置logo位置 高德
        aMap.getUiSettings().setLogoBottomMargin(DensityUtils.dp2px(-20));

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                float zoom = cameraPosition.zoom;
                // Above zoom 16, paying users are pulled back to zoom 14. The ad is shown for
                // every user. This callback can fire several times in one gesture, so
                // AdHelper.show may be called repeatedly.
                if (zoom > 16) {
                    try {
                        if (CacheUtils.isPay()) {// 收费用户  限制
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                        }
                        AdHelper.show(GetPositionActivity.this, () -> {

                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //地图被点击位置
                setMapData(latLng);
            }
        });
        //动态权限申请
        permission();

        //地理编码
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    // 1000 is the search success code. Any other code, or a result without a
                    // street number, shows the failure toast.
                    if (rCode == 1000) {
                        // A reply for an earlier point than the latest pick is dropped.
                        if (regeocodeResult != null && (regeocodeResult.getRegeocodeQuery().getPoint().getLatitude() != pickedPoint.latitude
                                || regeocodeResult.getRegeocodeQuery().getPoint().getLongitude() != pickedPoint.longitude)) {
                            return;
                        }
                        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                                && regeocodeResult.getRegeocodeAddress().getStreetNumber() != null) {
                            //现在经度，纬度
                            strCopy = "" + regeocodeResult.getRegeocodeAddress().getStreetNumber().getLatLonPoint().getLongitude() + "," + regeocodeResult.getRegeocodeAddress().getStreetNumber().getLatLonPoint().getLatitude();
                            viewBinding.tvAddress.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                            viewBinding.tvLatitude.setText("" + regeocodeResult.getRegeocodeAddress().getStreetNumber().getLatLonPoint().getLatitude());
                            viewBinding.tvLongitude.setText("" + regeocodeResult.getRegeocodeAddress().getStreetNumber().getLatLonPoint().getLongitude());
                            // Clears earlier markers so only the latest picked point is marked.
                            aMap.clear();
                            final MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(pickedPoint);
                            markerOptions.setInfoWindowOffset(0, 20);
                            aMap.addMarker(markerOptions);
                            if (aMap != null) {
                                aMap.moveCamera(CameraUpdateFactory.changeLatLng(pickedPoint));
                            }
                        } else {
                            ToastUtils.show(GetPositionActivity.this, "获得当前位置失败，请重新选择位置！");
                        }
                    } else {
                        ToastUtils.show(GetPositionActivity.this, "获得当前位置失败，请重新选择位置！");
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                    if (rCode == 1000) {
                        if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null) {
                            geocodeResult.getGeocodeAddressList().size();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map is centred only if the app already holds a location; otherwise it waits for a
        // tap or a fix.
        if (MyApplication.getInstance().getLocationInfo() != null) {
            setMapData(new LatLng(MyApplication.getInstance().getLocationInfo().getLatitude(), MyApplication.getInstance().getLocationInfo().getLongitude()));
        }
    }

    private void getAddressByLatlng(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Search radius is 1000 metres, and the input point is in the map's own coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.showAd(viewBinding.adContainer, this);
        if (aMap != null) {
            // mapView.onResume is forwarded only once init has obtained the map.
            viewBinding.mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        viewBinding.mapView.onSaveInstanceState(outState);
    }

    //激活
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls this when the my-location layer is enabled. A client is built only while
        // none exists, and deactivate nulls it so the next call builds a fresh one.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                mlocationClient.setLocationListener(this);
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // After deactivate, mListener is null, so late updates are ignored.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                // A zero or Double.MIN_VALUE coordinate is dropped silently, with no toast.
                if (amapLocation.getLongitude() != 0 && amapLocation.getLatitude() != 0 && amapLocation.getLongitude() != Double.MIN_VALUE && amapLocation.getLatitude() != Double.MIN_VALUE) {
                    MyApplication.getInstance().getLocationInfo().setLongitude(amapLocation.getLongitude());
                    MyApplication.getInstance().getLocationInfo().setLatitude(amapLocation.getLatitude());
                    // Coordinates are cached as strings made by concatenation.
                    CacheUtils.setLongitude(amapLocation.getLongitude() + "");
                    CacheUtils.setLatitude(amapLocation.getLatitude() + "");
                    // After the first full update, if a city is known, only coordinates are
                    // stored. Address fields, the location dot and the camera stay unchanged.
                    if (firstFlag && !TextUtils.isEmpty(MyApplication.getInstance().getLocationInfo().getCity())) {
                        return;
                    }
                    MyApplication.getInstance().getLocationInfo().setAdcode(amapLocation.getAdCode());
                    MyApplication.getInstance().getLocationInfo().setAddress(amapLocation.getAddress());
                    MyApplication.getInstance().getLocationInfo().setAccuracy(amapLocation.getAccuracy());
                    MyApplication.getInstance().getLocationInfo().setName("我的位置");
                    MyApplication.getInstance().getLocationInfo().setNewName(amapLocation.getStreet());
                    MyApplication.getInstance().getLocationInfo().setAltitude(amapLocation.getAltitude());
                    mListener.onLocationChanged(amapLocation);
                    if (aMap != null && MyApplication.getInstance().getLocationInfo().getLatitude() != 0 && MyApplication.getInstance().getLocationInfo().getLongitude() != 0 && MyApplication.getInstance().getLocationInfo().getLongitude() != Double.MIN_VALUE && MyApplication.getInstance().getLocationInfo().getLatitude() != Double.MIN_VALUE) {
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(MyApplication.getInstance().getLocationInfo().getLatitude(), MyApplication.getInstance().getLocationInfo().getLongitude())));
                        // On a full update the camera is recentred and set to zoom 14.
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                    }
                    firstFlag = true;
                }
            } else {
                // The toast shows the location error code and its message.
                ToastUtils.show(this, "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    private void setMapData(LatLng latLng) {
        // The point is stored before the asynchronous lookup, and the callback reads it for the
        // marker. A newer tap before the reply therefore makes the callback drop that reply.
        pickedPoint = latLng;
        getAddressByLatlng(latLng);
    }

    //复制剪贴板
    private boolean copyStr(String str) {
        boolean copy = true;
        try {
            // Any exception makes this return false, so no success toast appears.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("经纬度坐标：", str);
            cmb.setPrimaryClip(mClipData);
        } catch (Exception e) {
            copy = false;
        }
        return copy;
    }

    public void permission() {
        // A request is made only when isPermiss() is true. On grant, the my-location layer is
        // enabled, which leads the map to call activate.
        if (isPermiss())
            PermissionUtils.requestPermission(this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {//获取成功
                    aMap.setMyLocationEnabled(true);
                }

                @Override
                public void onDenied() {

                }
            });
    }

    /**
     * Reruns the permission flow on the main thread, and any exception is only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshPositionEvent messageEvent) {
        try {
            permission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
