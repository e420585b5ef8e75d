/*
 * Shows one destination POI on an AMap map, with favourite, street-view, zoom, traffic and
 * map-style controls and the user's live location. startAc passes the PoiBean under "endPoi"; init
 * reads it, records it in route history, wires the views and asks for location permission, and
 * only a granted request runs mapInit, which configures the map, adds the destination marker and
 * enables my-location. Enabling my-location makes the map call activate, which starts an
 * AMapLocationClient whose fixes arrive in onLocationChanged and update the application-wide
 * location info. A background Baidu panorama lookup sets mFlagHasJieJing, which the street-view
 * button and marker click read later. onPause stops location through deactivate.
 */
package com.norratix.jigngs202.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lib.storage.prefs.SpUtils;
import lib.ui.core.common.utils.DensityUtils;
import lib.config.core.util.AppConfigUtils;
import app.nav.core.pano.BaiduPanoHelper;
import app.nav.core.dialog.PoiDetailDialog;
import app.nav.core.module.poi.PoiSelectHelper;
import lib.app.core.utils.AdHelper;
import lib.common.core.util.PermissionConstants;
import lib.common.core.util.PermissionUtils;
import app.nav.core.util.RouteHistoryStore;
import lib.common.core.util.ToastUtils;
import app.nav.core.util.coord.CoordConvertUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.djkj.sddq.R;
import com.norratix.jigngs202.MyApplication;
import com.norratix.jigngs202.databinding.ActivityLineDetailsBinding;
import com.norratix.jigngs202.dialog.DialogHintStreet;
import com.norratix.jigngs202.dialog.PublicDialog;
import com.norratix.jigngs202.dialog.StyleDialog;
import com.norratix.jigngs202.entity.BusRouteModel;
import com.norratix.jigngs202.entity.BusType;
import com.norratix.jigngs202.entity.DismissDialogEventBus;
import com.norratix.jigngs202.entity.IDialogCallBack;
import com.norratix.jigngs202.entity.ListCacheConfig;
import com.norratix.jigngs202.entity.PoiBean;
import com.norratix.jigngs202.entity.RouteHistoryBean;
import com.norratix.jigngs202.entity.SchemeBusStep;
import com.norratix.jigngs202.entity.SettingConfig;
import com.norratix.jigngs202.net.AppExecutors;
import com.norratix.jigngs202.net.CacheUtils;
import com.norratix.jigngs202.ui.adapter.BusDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class PoiSearchDetailsActivity extends BaseActivity<ActivityLineDetailsBinding> implements PoiSelectHelper.PoiSelectListener, LocationSource, AMapLocationListener, AMap.OnMarkerClickListener {

    /**
     * The destination shown by this screen; set from the launching intent and replaced by
     * setPoiEnd.
     */
    private PoiBean endPoi;
    /**
     * Mirrors whether endPoi is stored as a favourite with tag 0; set in init and flipped by the
     * collect button so the icon and the next click's branch agree.
     */
    public  boolean mFlagIsCollect;
    /**
     * Written by the background panorama lookup in hasStreetView; stays false until that lookup
     * succeeds, so an early tap is treated as no street view.
     */
    private boolean mFlagHasJieJing;

    /**
     * True between onResume and onPause.
     */
    private boolean mFlagOnResume;//是否onResume状态
    /**
     * Set in activate and cleared in deactivate; onLocationChanged ignores fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Becomes true after the first valid fix, so the one-time address fields and initial camera
     * move happen once per activity instance.
     */
    private boolean firstFlag;
    private MyLocationStyle myLocationStyle;
    private String poiName;


    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_line_details;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    public int getImmersionTag() {
        return 4;
    }

    @Override
    public boolean isUserEvent() {
        return true;
    }


    private void registerListener() {

    }

    /**
     * The PoiBean goes under the "endPoi" extra, the same key init reads back with
     * getParcelableExtra.
     */
    public static void startAc(Context ac, PoiBean poiBean) {
        Intent it = new Intent(ac, PoiSearchDetailsActivity.class);
        it.putExtra("endPoi", poiBean);
        ac.startActivity(it);
    }

    @Override
    public void init() {
        if (getIntent() != null) {
            // Stays null if the intent carries no "endPoi" extra.
            endPoi = getIntent().getParcelableExtra("endPoi");
        }
        // Each opening of the screen adds the destination's name, address and coordinates to
        // RouteHistoryStore; a JSONException from the store is only printed.
        RouteHistoryBean history = new RouteHistoryBean();
        history.setAddressEnd(endPoi.getAddress());
        history.setNameEnd(endPoi.getName());
        history.setLatEnd(endPoi.getLatitude());
        history.setLngEnd(endPoi.getLongitude());
        try {
            RouteHistoryStore.add(history);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        viewBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewBinding.tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The map is set up only from this permission callback, so aMap remains null until
        // location permission is granted.
        permission();
        //初始化终点
        if (endPoi != null) {
            viewBinding.tvTitle.setText(endPoi.getName());
        }
        viewBinding.layoutContent.setVisibility(View.VISIBLE);
        viewBinding.ivZoomIn.setOnClickListener(this::onZoomInClick);
        viewBinding.ivZoomOut.setOnClickListener(this::onZoomOutClick);
        viewBinding.ivLocation.setOnClickListener(this::onLocateClick);
        viewBinding.ivMapStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The style dialog receives true when the stored overlook setting is 1, the same
                // test setLayerSet uses for tilting.
                boolean tilt = SettingConfig.getMapTagOverLook() == 1;
                StyleDialog.newInstance(tilt).show(getSupportFragmentManager(), "StyleDialog");
            }
        });
        viewBinding.layoutTraffic.setOnClickListener(this::onTrafficToggleClick);
        if(endPoi!=null){
            viewBinding.layoutTools.setVisibility(View.VISIBLE);
            viewBinding.ivLocation.setVisibility(View.VISIBLE);
            viewBinding.layoutActions.setVisibility(View.VISIBLE);
            viewBinding.layoutInfo.setVisibility(View.VISIBLE);
            viewBinding.layoutTraffic.setVisibility(View.VISIBLE);
            viewBinding.ivCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not yet a favourite: a confirmation dialog opens first and the favourite is
                    // added only from its ok callback.
                    if (!mFlagIsCollect) {
                        PublicDialog dialog = PublicDialog.newInstance(5);
                        dialog.setCallBack(new IDialogCallBack() {
                            @Override
                            public void ok(String content) {
                                // addFavorite reports success with a value above 0; any other
                                // value leaves mFlagIsCollect false and the message suggests
                                // changing the name.
                                if (ListCacheConfig.addFavorite(endPoi, 0) > 0) {
                                    ToastUtils.show(PoiSearchDetailsActivity.this, "收藏成功");
                                    mFlagIsCollect = true;
                                    viewBinding.ivCollect.setImageResource(R.mipmap.coll_img);
                                } else {
                                    ToastUtils.show(PoiSearchDetailsActivity.this, "收藏失败，请尝试修改名称");
                                }
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "PublicDialog");
                    } else {
                        // Already a favourite: removal happens at once without a dialog, and the
                        // flag and icon change only when deleteFavorite returns true.
                        if (ListCacheConfig.deleteFavorite(endPoi, 0)) {
                            viewBinding.ivCollect.setImageResource(R.mipmap.coll_img_n);
                            mFlagIsCollect = false;
                        } else {
                            ToastUtils.show(PoiSearchDetailsActivity.this, "取消收藏失败，请重试！");
                        }
                    }

                }
            });
            viewBinding.layoutStreetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The street-view flow starts only when isPermiss() returns true, then
                    // requests location permission and, once granted, passes openPanorama as the
                    // callback to AdHelper.show.
                    if (isPermiss()) {
                        PermissionUtils.requestPermission(PoiSearchDetailsActivity.this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                AdHelper.show(PoiSearchDetailsActivity.this, () -> {
                                    openPanorama();
                                });
                            }

                            @Override
                            public void onDenied() {

                            }

                            private void openPanorama() {
                                if (mFlagHasJieJing) {
                                    //标记为有街景，跳转街景
                                    Bundle mBundle = new Bundle();
                                    // The destination's coordinates and address go to
                                    // PanoramaActivity under the key "poi".
                                    PoiBean destination = new PoiBean();
                                    // Only latitude, longitude and address are copied into a new
                                    // PoiBean, so PanoramaActivity receives none of the
                                    // destination's other fields under "poi".
                                    destination.setLatitude(endPoi.getLatitude());
                                    destination.setLongitude(endPoi.getLongitude());
                                    destination.setAddress(endPoi.getAddress());
                                    mBundle.putParcelable("poi", destination);
                                    Intent it = new Intent(PoiSearchDetailsActivity.this, PanoramaActivity.class);
                                    it.putExtras(mBundle);
                                    startActivity(it);
                                } else {
                                    //标记为无街景
                                    DialogHintStreet dialogHintStreet = DialogHintStreet.newInstance();
                                    dialogHintStreet.show(getSupportFragmentManager(), "DialogHintStreet");
                                }
                            }
                        });
                    }

                }
            });

            // At this point aMap is normally still null, because mapInit waits for the permission
            // result, so this call does nothing unless the map already exists.
            setLayerSet();
        }
        viewBinding.layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoiDetailDialog poiDetailDialog = new PoiDetailDialog(PoiSearchDetailsActivity.this);
                poiDetailDialog.setPoi(endPoi);
                poiDetailDialog.show();
            }
        });
        // Read after the views are wired so the collect icon starts in the stored state; runs even
        // when endPoi is null.
        mFlagIsCollect = ListCacheConfig.isContainerFavorite(endPoi, 0);
        viewBinding.ivCollect.setImageResource(mFlagIsCollect?R.mipmap.coll_img:R.mipmap.coll_img_n);//收藏

        if (endPoi != null) {
            viewBinding.tvName.setText(endPoi.getName());
            viewBinding.tvAddress.setText(endPoi.getAddress());
            // Starts the asynchronous panorama check that decides later street-view behaviour.
            hasStreetView();
        }
    }



    private BusDetailsAdapter mRouteDetailsAdapter;
    private AMap aMap;
    /**
     * Created lazily by initEngineManager and kept for the activity's lifetime.
     */
    private BMapManager mBMapManager = null;

    /**
     * Creates the Baidu manager on first call and initialises it with an empty state listener;
     * when init returns false a long toast reports the error using the application context.
     */
    public void initEngineManager(Context context) {
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }
        if (!mBMapManager.init(state -> {

        })) {
            Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                    "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the Baidu engine is initialised first; mapView.onCreate
        // follows it because viewBinding is used only after super.onCreate returns.
        initEngineManager(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        viewBinding.mapView.onCreate(savedInstanceState);
    }

    /**
     * EventBus subscriber on the main thread; each DismissDialogEventBus reapplies the stored map
     * settings, and any exception is only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(DismissDialogEventBus d) {
        try {
            setLayerSet();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies stored SettingConfig values to an existing map: traffic layer and its icon, rotate
     * gestures, tilt, and map type; with aMap null nothing changes.
     */
    private void setLayerSet() {
        try {
            if (aMap != null) {
                viewBinding.ivTraffic.setImageResource(SettingConfig.isTrafficEnable() ? R.mipmap.set_lk_s : R.mipmap.set_lk);//开启
                aMap.setTrafficEnabled(SettingConfig.isTrafficEnable());
                aMap.getUiSettings().setRotateGesturesEnabled(SettingConfig.isRotateEnable());//旋转
                setTilt(SettingConfig.getMapTagOverLook() == 1);
                // Map tag 0 selects the normal map and 2 the satellite map; any other value leaves
                // the current type as it is.
                if (SettingConfig.getMapTag() == 0) {
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);//标准地图
                } else if (SettingConfig.getMapTag() == 2) {
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns a BusPath into the adapter's row list: a start sentinel, then for each step one row
     * per present part (walk only when its distance is above 0, then bus line, railway, taxi),
     * then an end sentinel. For two steps, a 300 m walk plus a bus and a 0 m walk with nothing
     * else, the list is start, walk, bus, end, four rows.
     */
    private void setBusDetails(BusPath busPath) {
        try {
            List<SchemeBusStep> list = new ArrayList<>();
            SchemeBusStep start = new SchemeBusStep(null);
            start.setStart(true);
            list.add(start);
            for (BusStep step : busPath.getSteps()) {
                if (step.getWalk() != null && step.getWalk().getDistance() > 0) {
                    SchemeBusStep bt = new SchemeBusStep(step);
                    bt.setWalk(true);
                    list.add(bt);
                }
                if (step.getBusLine() != null) {
                    SchemeBusStep bt = new SchemeBusStep(step);
                    bt.setBus(true);
                    list.add(bt);
                }
                if (step.getRailway() != null) {
                    SchemeBusStep bt = new SchemeBusStep(step);
                    bt.setRailway(true);
                    list.add(bt);
                }
                if (step.getTaxi() != null) {
                    SchemeBusStep bt = new SchemeBusStep(step);
                    bt.setTaxi(true);
                    list.add(bt);
                }
            }

            SchemeBusStep end = new SchemeBusStep(null);
            end.setEnd(true);
            list.add(end);

            // The adapter is built once and then reused through setData, so repeated calls replace
            // rows rather than creating adapters; exceptions are only printed.
            if (mRouteDetailsAdapter == null) {
                mRouteDetailsAdapter = new BusDetailsAdapter(this, list);
            } else {
                mRouteDetailsAdapter.setData(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //按顺序添加线路名称，线路之间插入箭头图标
    private void addRouteView(ViewGroup group, List<BusRouteModel> routes) {
        // For n routes this adds n text views and n-1 arrows; with 3 routes the group gains 5
        // children in the order route, arrow, route, arrow, route.
        for (int i = 0; i < routes.size(); i++) {
            group.addView(getBusTextView(group, i, routes.get(i)));
            if (i != routes.size() - 1) {
                ImageView arrow = new ImageView(this);
                arrow.setImageDrawable(getResources().getDrawable(R.mipmap.white_positionbus));
                arrow.setPadding(0, DensityUtils.dp2px(8), 0, 0);
                group.addView(arrow);
            }
        }
    }

    /**
     * Subway routes get white text, with the start background for index 0 and the end background
     * for every later index; other bus types use the c_1344b5 colour on the primary background.
     */
    private TextView getBusTextView(View parent, int index, BusRouteModel route) {
        TextView tv = new TextView(parent.getContext());
        tv.setPadding(DensityUtils.dp2px(6), DensityUtils.dp2px(3), DensityUtils.dp2px(6), DensityUtils.dp2px(3));
        tv.setText(route.getRouteName());
        tv.setTextSize(DensityUtils.dp2px(6));
        if (route.getBusType() == BusType.subway) {
            tv.setTextColor(parent.getContext().getResources().getColor(R.color.white));
            if (index == 0) {
                tv.setBackground(parent.getContext().getResources().getDrawable(R.drawable.subway_start_bg));
            } else {
                tv.setBackground(parent.getContext().getResources().getDrawable(R.drawable.subway_end_bg));
            }
        } else {
            tv.setTextColor(parent.getContext().getResources().getColor(R.color.c_1344b5));
            tv.setBackground(parent.getContext().getResources().getDrawable(R.drawable.primary_bg));
        }
        return tv;
    }

    private void onZoomOutClick(View view) {
        // Zooms out one level only while the current zoom is strictly above the map minimum, so
        // taps at the limit are ignored; with no map the tap does nothing.
        if (aMap != null && aMap.getMinZoomLevel() < aMap.getCameraPosition().zoom) {
            aMap.animateCamera(CameraUpdateFactory.zoomOut());//地图缩小一级
        }
    }

    /**
     * Tilt is animated to 45 degrees when enabled and back to 0 otherwise.
     */
    private void setTilt(boolean isOpen) {
        if (aMap != null) {
            if (isOpen) {
                aMap.animateCamera(CameraUpdateFactory.changeTilt(45.0f));
            } else {
                aMap.animateCamera(CameraUpdateFactory.changeTilt(0.0f));
            }
        }

    }

    private void onTrafficToggleClick(View view) {
        if (aMap != null) {
            // The new state is the inverse of what the map currently shows, and it is saved to
            // SettingConfig so setLayerSet and later screens use the same value.
            boolean isTraffic = !aMap.isTrafficEnabled();
            aMap.setTrafficEnabled(isTraffic);
            SettingConfig.setTrafficEnable(isTraffic);
            viewBinding.ivTraffic.setImageResource(isTraffic ? R.mipmap.set_lk_s : R.mipmap.set_lk);
        }
    }

    /**
     * Recentres on the destination, not on the user's position.
     */
    private void onLocateClick(View view) {
        zoomMarker();
    }

    private void onZoomInClick(View view) {
        // Mirror of zoom-out: zooms in only while the current zoom is strictly below the map
        // maximum.
        if (aMap != null && aMap.getMaxZoomLevel() > aMap.getCameraPosition().zoom) {
            aMap.animateCamera(CameraUpdateFactory.zoomIn());//地图放大一级
        }
    }


    /**
     * Reached only from the permission callback; the map object is fetched once and reused on
     * later calls.
     */
    private void mapInit() {
        if (aMap == null) {
            aMap = viewBinding.mapView.getMap();
        }
        registerListener();


        // Registering this activity as the location source is what makes the map call activate and
        // deactivate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.showIndoorMap(true);
        myLocationStyle = new MyLocationStyle();
        // Location style with a 60000 ms interval and a rotating marker that does not recentre the
        // camera, so the view stays on the destination.
        myLocationStyle.interval(60000);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setIndoorSwitchEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.setTrafficEnabled(SettingConfig.isTrafficEnable());//实时路况
        aMap.getUiSettings().setZoomGesturesEnabled(SettingConfig.isZoomGesturesEnabled());
        aMap.getUiSettings().setTiltGesturesEnabled(SettingConfig.isOverlookEnable());
        // INVISIBLE keeps the zoom layout's space when hidden; the map number text comes from the
        // "MAP_NO" preference.
        viewBinding.layoutZoom.setVisibility(AppConfigUtils.isShowMapNo() ? View.VISIBLE : View.INVISIBLE);//缩放控件
        viewBinding.tvMapNo.setText(SpUtils.getString(this, "MAP_NO"));
        aMap.getUiSettings().setLogoLeftMargin(DensityUtils.dp2px(25));
        aMap.getUiSettings().setLogoBottomMargin(DensityUtils.dp2px(-20));
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Fires on every camera change above zoom 16: when CacheUtils.isPay() is true the
                // camera jumps back to 14, and AdHelper.show is called with an empty callback in
                // either case; errors are only printed.
                if (cameraPosition.zoom > 16) {
                    try {
                        if (CacheUtils.isPay()) {

                            aMap.moveCamera(CameraUpdateFactory.zoomTo(14f));
                        }
                        AdHelper.show(PoiSearchDetailsActivity.this, () -> {

                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });
        // The destination marker is added before my-location is enabled, which comes last because
        // it triggers activate and the start of location updates.
        if (endPoi != null) {
            addEndMarker();
        }
        aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
    }

    /**
     * Only when isPermiss() is true and permission is granted: requires a stored location that is
     * neither 0 nor Double.MIN_VALUE in each coordinate, then clears every marker, including the
     * destination's, places a marker at the user and centres there at zoom 14.
     */
    public void toPosition() {
        if (isPermiss()) {
            PermissionUtils.requestPermission(PoiSearchDetailsActivity.this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    if (aMap != null && MyApplication.getInstance().getLocationInfo().getLatitude() != 0 &&
                            MyApplication.getInstance().getLocationInfo().getLongitude() != 0 && MyApplication.getInstance().getLocationInfo().getLongitude() != Double.MIN_VALUE && MyApplication.getInstance().getLocationInfo().getLatitude() != Double.MIN_VALUE) {
                        aMap.clear();
                        aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_icon)))
                                .position(new com.amap.api.maps.model.LatLng(MyApplication.getInstance().getLocationInfo().getLatitude(),
                                        MyApplication.getInstance().getLocationInfo().getLongitude())));
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new com.amap.api.maps.model.LatLng(MyApplication.getInstance().getLocationInfo().getLatitude(), MyApplication.getInstance().getLocationInfo().getLongitude())));
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(14f));
                    }
                }

                @Override
                public void onDenied() {

                }
            });
        }
    }

    //移动到终点位置
    private void zoomMarker() {
        // Centres on the destination's raw coordinates at zoom 14.
        if (aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new com.amap.api.maps.model.LatLng(endPoi.getLatitude(), endPoi.getLongitude())));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14f));
        }
    }

    /**
     * The marker is placed at the point converted by CoordConvertUtils, while the camera moves to
     * the unconverted latitude and longitude.
     */
    private void addEndMarker() {
        aMap.addMarker((new MarkerOptions())
                .position(CoordConvertUtils.convert(new LatLonPoint(endPoi.getLatitude(), endPoi.getLongitude())))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon)));
        //设置终点
        if (aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new com.amap.api.maps.model.LatLng(endPoi.getLatitude(), endPoi.getLongitude())));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14f));
        }
    }

    /**
     * Creates the location client only when none exists, in high-accuracy mode with this activity
     * as listener; an exception during setup is only printed.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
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
                mlocationClient.startLocation();//启动定位
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and destroys the client and clears the reference, so the next activate builds a new
     * client; also called from onPause.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();//停止定位
            mlocationClient.onDestroy();//销毁定位客户端
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are handled only while a map listener is registered; a non-zero error code shows a
        // toast with the code and error text.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // A coordinate equal to 0 or Double.MIN_VALUE counts as no fix; valid ones update
                // the shared location info and are cached as strings through CacheUtils.
                if (amapLocation.getLongitude() != 0 && amapLocation.getLatitude() != 0 && amapLocation.getLongitude() != Double.MIN_VALUE && amapLocation.getLatitude() != Double.MIN_VALUE) {
                    MyApplication.getInstance().getLocationInfo().setLongitude(amapLocation.getLongitude());
                    MyApplication.getInstance().getLocationInfo().setLatitude(amapLocation.getLatitude());
                    CacheUtils.setLongitude(amapLocation.getLongitude() + "");
                    CacheUtils.setLatitude(amapLocation.getLatitude() + "");
                    // Address, adcode, accuracy, names and altitude are filled in only on the
                    // first valid fix.
                    if (!firstFlag) {
                        MyApplication.getInstance().getLocationInfo().setAdcode(amapLocation.getAdCode());
                        MyApplication.getInstance().getLocationInfo().setAddress(amapLocation.getAddress());
                        MyApplication.getInstance().getLocationInfo().setAccuracy(amapLocation.getAccuracy());
                        MyApplication.getInstance().getLocationInfo().setName("我的位置");
                        MyApplication.getInstance().getLocationInfo().setNewName(amapLocation.getStreet());
                        MyApplication.getInstance().getLocationInfo().setAltitude(amapLocation.getAltitude());
                        // Without a destination the first fix centres the map on the user at zoom
                        // 14 and adds a location marker there.
                        if (endPoi == null && aMap != null && MyApplication.getInstance().getLocationInfo().getLatitude() != 0 &&
                                MyApplication.getInstance().getLocationInfo().getLongitude() != 0 && MyApplication.getInstance().getLocationInfo().getLongitude() != Double.MIN_VALUE && MyApplication.getInstance().getLocationInfo().getLatitude() != Double.MIN_VALUE) {
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new com.amap.api.maps.model.LatLng(MyApplication.getInstance().getLocationInfo().getLatitude(), MyApplication.getInstance().getLocationInfo().getLongitude())));
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(14f));
                            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_icon))).position(new com.amap.api.maps.model.LatLng(MyApplication.getInstance().getLocationInfo().getLatitude(),
                                    MyApplication.getInstance().getLocationInfo().getLongitude())));
                        }
                        firstFlag = true;
                    }
                }

            } else {
                ToastUtils.show(this, "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    public void setPoiStart(PoiBean poiBean) {

    }


    /**
     * Lifecycle callbacks below forward to mapView so the map view follows the activity's create,
     * save, resume, pause and destroy sequence.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        viewBinding.mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        mFlagOnResume = true;
        viewBinding.mapView.onResume();
        // An ad is shown into adContainer on every resume.
        adControl.showAd(viewBinding.adContainer, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mFlagOnResume = false;
        viewBinding.mapView.onPause();
        // Location updates stop on every pause; they restart only if the map calls activate again.
        deactivate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewBinding.mapView.onDestroy();
    }

    /**
     * Replaces the destination and its texts, clears all map markers and centres on the new point
     * at zoom 14; no new marker is added here.
     */
    @Override
    public void setPoiEnd(PoiBean poiBean) {
        endPoi = poiBean;
        viewBinding.tvName.setText(poiBean.getName());
        viewBinding.tvAddress.setText(endPoi.getAddress());
        if (aMap != null) {
            aMap.clear();
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new com.amap.api.maps.model.LatLng(endPoi.getLatitude(), endPoi.getLongitude())));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14f));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // With a panorama available this opens PanoramaActivity at the user's current location,
        // not at the clicked marker; otherwise a toast says there is no street view.
        if (mFlagHasJieJing) {
            //标记为有街景，跳转街景
            Bundle mBundle = new Bundle();
            PoiBean start = new PoiBean();
            start.setLatitude(MyApplication.getInstance().getLocationInfo().getLatitude());
            start.setLongitude(MyApplication.getInstance().getLocationInfo().getLongitude());
            mBundle.putParcelable("poi", start);
            Intent it = new Intent(this, PanoramaActivity.class);
            it.putExtras(mBundle);
            startActivity(it);
        } else {
            //标记为无街景
            ToastUtils.show(this, "暂无街景");
        }
        // Returning false leaves the click unconsumed by this handler.
        return false;
    }


    /**
     * On grant the map is initialised; a denial does nothing, leaving aMap null so zoom, traffic
     * and locate taps have no effect.
     */
    public void permission() {
        if (isPermiss()) {
            PermissionUtils.requestPermission(PoiSearchDetailsActivity.this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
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

    /**
     * Queries Baidu panorama data for the destination on the network executor, passing longitude
     * before latitude; the result's hasStreetPano value becomes mFlagHasJieJing, and an exception
     * leaves the flag unchanged.
     */
    private void hasStreetView() {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(new LatLng(endPoi.getLatitude(), endPoi.getLongitude()));
        final double lat = endPoi.getLatitude();
        final double lng = endPoi.getLongitude();
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                try {
                    BaiduPanoData panoData = BaiduPanoHelper.getHelper(PoiSearchDetailsActivity.this).getPanoData(lng, lat);
                    mFlagHasJieJing = panoData.hasStreetPano();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
