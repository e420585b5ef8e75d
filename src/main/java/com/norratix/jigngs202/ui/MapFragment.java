/*
 * Shows an AMap map tab that follows the device location, applies stored map settings, and opens
 * search, transit and tool screens after a location-permission request. initViews wires the
 * buttons and sets up the map. Turning on the my-location layer makes the map call activate, which
 * starts an AMapLocationClient whose fixes arrive in onLocationChanged. Each valid fix is written
 * into the shared location info on MyApplication and into CacheUtils. The first fix with a city
 * starts a park search, whose result leads to a hotel search, and both results are reported to
 * MainActivity. Lifecycle callbacks are forwarded to the MapView, and onPause stops location
 * updates through deactivate.
 */
package com.norratix.jigngs202.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norratix.jigngs202.net.util.SharePreferenceUtils;
import lib.storage.prefs.SpUtils;
import lib.ui.core.common.utils.DensityUtils;
import lib.config.core.util.AppConfigUtils;
import lib.app.core.utils.AdHelper;
import lib.common.core.util.PermissionConstants;
import lib.common.core.util.PermissionUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.lbsapi.BMapManager;
import com.djkj.sddq.R;
import com.norratix.jigngs202.MyApplication;
import com.norratix.jigngs202.databinding.FragmentMaptab2Binding;
import com.norratix.jigngs202.dialog.StyleDialog;
import com.norratix.jigngs202.entity.DismissDialogEventBus;
import com.norratix.jigngs202.entity.LocationPermissionAwardEventBus;
import com.norratix.jigngs202.entity.RefreshPositionEvent;
import com.norratix.jigngs202.entity.SettingConfig;
import com.norratix.jigngs202.net.CacheUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the map's LocationSource, the location client's listener and the POI search listener,
 * so all three callback streams reach this one instance and share its fields.
 */
public class MapFragment extends BaseFragment<FragmentMaptab2Binding> implements LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener {
    /**
     * Chooses which branch of onPoiSearched runs. It is false while the park result is pending and
     * is set to true after the first accepted result, so later accepted results are handled as
     * hotels.
     */
    public boolean hotelSearch;
    public BMapManager bMapManager = null;
    /**
     * Taken from the MapView in initViews. The permission callbacks and applyMapSettings use it
     * without a null check, so they expect initViews to have run already.
     */
    public AMap aMap;
    /**
     * Set by the map in activate and cleared in deactivate. onLocationChanged ignores fixes while
     * it is null, so fixes only count between those two calls.
     */
    public OnLocationChangedListener locationChangedListener;
    /**
     * Created lazily in activate, then destroyed and set to null in deactivate, so each activate
     * after a pause builds a new client.
     */
    public AMapLocationClient locationClient;
    public PoiSearch poiSearch;
    /**
     * The latest query sent. onPoiSearched accepts a result only if its query equals this one, so
     * starting a newer search causes the older pending result to be dropped.
     */
    public PoiSearch.Query poiQuery;
    /**
     * Null until the first accepted search result arrives.
     */
    public List<PoiItem> poiItems;
    /**
     * Set after the first fix that passes the checks in onLocationChanged. After that, the full
     * update there runs only while the stored city is empty.
     */
    public boolean firstLocationDone;
    public String noResultText = "对不起，附近没有搜索数据！";
    /**
     * Read once when the fragment object is built, with true as the default. initViews uses it to
     * show either the tool buttons or the fallback view.
     */
    public boolean showMapButtons = CacheUtils.getConfigBoolean("mapvr_show_jiejing", true);

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public boolean isLazyLoad() {
        return true;//是否懒加载
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_maptab2;
    }

    /**
     * Runs only if canClick() allows it and location permission is granted. It animates one step
     * in only while the current zoom is below the map's maximum, so a tap at the maximum does
     * nothing.
     */
    private void zoomIn(View view) {
        if (!canClick()) {
            return;
        }
        PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                if (aMap.getMaxZoomLevel() > aMap.getCameraPosition().zoom) {
                    aMap.animateCamera(CameraUpdateFactory.zoomIn());
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * Works like zoomIn in reverse: it steps out only while the zoom is above the map's minimum
     * level.
     */
    private void zoomOut(View view) {
        if (!canClick()) {
            return;
        }

        PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                if (aMap.getMinZoomLevel() < aMap.getCameraPosition().zoom) {
                    aMap.animateCamera(CameraUpdateFactory.zoomOut());
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * If the shared location info already has a city, opens the transit web page with mode 2.
     * Otherwise it turns on the my-location layer so a fix can fill in the city, and the user must
     * tap again.
     */
    private void onSubwayBusClick(View view) {
        if (!canClick()) {
            return;
        }

        PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                EventBus.getDefault().post(new LocationPermissionAwardEventBus());
                if (!TextUtils.isEmpty(MyApplication.getInstance().getLocationInfo().getCity())) {
                    SubwayBusWebViewActivity.startIntent(context, 2);
                } else {
                    aMap.setMyLocationEnabled(true);
                }
            }

            @Override
            public void onDenied() {

            }
        });

    }


    /**
     * Follows the same flow as onSubwayBusClick but passes mode 1 to SubwayBusWebViewActivity.
     */
    private void onBusClick(View view) {
        if (!canClick()) {
            return;
        }

        PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                EventBus.getDefault().post(new LocationPermissionAwardEventBus());
                if (!TextUtils.isEmpty(MyApplication.getInstance().getLocationInfo().getCity())) {
                    SubwayBusWebViewActivity.startIntent(MapFragment.this.context, 1);
                } else {
                    aMap.setMyLocationEnabled(true);
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }

    private void openLevelPage(View view) {
        startActivity(new Intent(context, Hori19ntalActivity.class));
    }

    /**
     * Flips the map's current traffic layer, saves the new value through SettingConfig so
     * applyMapSettings restores it on resume, and swaps the icon. For example, traffic off becomes
     * on and the icon becomes set_lk_s. Does nothing before the map exists.
     */
    private void toggleTraffic(View view) {
        if (aMap != null) {
            boolean isNewTrafficEnabled = !aMap.isTrafficEnabled();
            aMap.setTrafficEnabled(isNewTrafficEnabled);
            SettingConfig.setTrafficEnable(isNewTrafficEnabled);
            viewBinding.trafficImage.setImageResource(isNewTrafficEnabled ? R.mipmap.set_lk_s : R.mipmap.set_lk);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The MapView must receive onCreate with the saved state before initViews calls getMap()
        // on it.
        viewBinding.mapView.onCreate(savedInstanceState);
    }

    /**
     * Requests up to 20 parks (page 0) within 5000 m of the stored location, in the stored city.
     * It is skipped when results already exist, or when latitude is still 0, which here means
     * there is no fix yet.
     */
    public void searchParks() {
        if (poiItems != null && poiItems.size() != 0) {
            return;
        }
        poiQuery = new PoiSearch.Query("公园", "", MyApplication.getInstance().getLocationInfo().getCity());
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(0);
        if (MyApplication.getInstance().getLocationInfo().getLatitude() != 0) {
            try {
                LatLonPoint llp = new LatLonPoint(MyApplication.getInstance().getLocationInfo().getLatitude(), MyApplication.getInstance().getLocationInfo().getLongitude());
                poiSearch = new PoiSearch(requireActivity(), poiQuery);
                poiSearch.setOnPoiSearchListener(this);
                // The third argument asks for results sorted by distance from the centre.
                poiSearch.setBound(new PoiSearch.SearchBound(llp, 5000, true));//设置搜索区域为以当前经纬坐标为中心点的，5000米的派出范围
                // The result arrives later in onPoiSearched. An AMapException from building the
                // search or setting the bound is only printed.
                poiSearch.searchPOIAsyn(); // 异步poi查询API
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same query shape as searchParks with the hotel keyword, but has no early return on
     * existing results, so it always replaces poiQuery. It is started from onPoiSearched once the
     * park result has been handled.
     */
    public void searchHotel() {
        poiQuery = new PoiSearch.Query("酒店", "", MyApplication.getInstance().getLocationInfo().getCity());
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(0);
        if (MyApplication.getInstance().getLocationInfo().getLatitude() != 0) {
            try {
                LatLonPoint llp = new LatLonPoint(MyApplication.getInstance().getLocationInfo().getLatitude(), MyApplication.getInstance().getLocationInfo().getLongitude());
                poiSearch = new PoiSearch(requireActivity(), poiQuery);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.setBound(new PoiSearch.SearchBound(llp, 5000, true));//设置搜索区域为以当前经纬坐标为中心点的，5000米的派出范围
                poiSearch.searchPOIAsyn(); // 异步poi查询API
            } catch (AMapException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Creates the BMapManager once but calls init on every call. A false return shows a long
     * toast, and the callback passed to init ignores its error.
     */
    public void initBMap(Context activity) {
        if (bMapManager == null) {
            bMapManager = new BMapManager(activity);
        }
        /**
         * 如果BMapManager没有初始化则初始化BMapManager
         */
        if (!bMapManager.init(iError -> {
        })) {
            Toast.makeText(MyApplication.getInstance(), "BMapManager  初始化错误!",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 启动用户设备的定位功能
     */
    public void enableMyLocation() {
        // Requests permission on the fragment itself rather than the activity. On grant it posts
        // LocationPermissionAwardEventBus and turns on the my-location layer, which makes the map
        // call activate and start location updates.
        if (canClick()) {
            PermissionUtils.requestPermission(this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    EventBus.getDefault().post(new LocationPermissionAwardEventBus());
                    aMap.setMyLocationEnabled(true);

                }

                @Override
                public void onDenied() {

                }
            });

        }
    }

    /**
     * Animates the camera tilt to 45 degrees for the overlook view, or back to 0 for a flat view.
     */
    public final void setTilt(boolean overlooking) {
        if (overlooking) {
            aMap.animateCamera(CameraUpdateFactory.changeTilt(45));
        } else {
            aMap.animateCamera(CameraUpdateFactory.changeTilt(0));
        }
    }

    /**
     * Copies the stored preferences from SettingConfig onto the map: gestures, traffic, tilt
     * (overlook flag 1 means 45 degrees) and map type. It runs from initViews, from onResume once
     * the map exists, and when a DismissDialogEventBus event arrives.
     */
    public final void applyMapSettings() {
        try {
            aMap.getUiSettings().setZoomGesturesEnabled(SettingConfig.isZoomGesturesEnabled());
            aMap.getUiSettings().setTiltGesturesEnabled(SettingConfig.isOverlookEnable());
            aMap.setTrafficEnabled(SettingConfig.isTrafficEnable());
            aMap.getUiSettings().setRotateGesturesEnabled(SettingConfig.isRotateEnable());
            setTilt(SettingConfig.getMapTagOverLook() == 1);
            viewBinding.trafficImage.setImageResource(SettingConfig.isTrafficEnable() ? R.mipmap.set_lk_s : R.mipmap.set_lk);
            // Map tag 0 selects the normal map and 2 selects satellite. Any other value leaves the
            // current map type unchanged.
            if (SettingConfig.getMapTag() == 0) {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            } else if (SettingConfig.getMapTag() == 2) {
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            }
            // The traffic button listener is attached only after the steps above. If an earlier
            // step throws, the button is left without a listener.
            viewBinding.trafficButton.setOnClickListener(this::toggleTraffic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        // The tool, search and extra views are shown exactly when showMapButtons is true, and the
        // fallback view exactly when it is false.
        viewBinding.searchButton.setVisibility(showMapButtons ? View.VISIBLE : View.GONE);

        viewBinding.toolsButton.setVisibility(showMapButtons ? View.VISIBLE : View.GONE);
        viewBinding.styleButton.setVisibility(showMapButtons ? View.VISIBLE : View.GONE);
        viewBinding.extraLayout.setVisibility(showMapButtons ? View.VISIBLE : View.GONE);
        viewBinding.extraView.setVisibility(showMapButtons ? View.VISIBLE : View.GONE);

        viewBinding.fallbackView.setVisibility(!showMapButtons ? View.VISIBLE : View.GONE);

        viewBinding.styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens StyleDialog with the current overlook flag (1 means overlook) as its
                // starting state.
                StyleDialog.newInstance(SettingConfig.getMapTagOverLook() == 1).show(getChildFragmentManager(), "StyleDialog");
            }
        });

        viewBinding.locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToLocation();
            }
        });
        // Reuses the map across repeated initViews calls. setLocationSource(this) makes the map
        // call activate and deactivate on this fragment.
        if (aMap == null) {
            aMap = viewBinding.mapView.getMap();
        }
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.showIndoorMap(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The location dot refreshes every 60 s and rotates with the device without recentring the
        // camera, so centring is left to moveToLocation.
        myLocationStyle.interval(60 * 1000);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setIndoorSwitchEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);

        applyMapSettings();

        // Visibility comes from AppConfigUtils and the text from the MAP_NO preference. INVISIBLE
        // keeps the view's space in the layout.
        viewBinding.configView.setVisibility(AppConfigUtils.isShowMapNo() ? View.VISIBLE : View.INVISIBLE);
        viewBinding.mapNoText.setText(SpUtils.getString(context, "MAP_NO"));

        aMap.getUiSettings().setLogoLeftMargin(DensityUtils.dp2px(25));// 设置logo位置
        // A negative bottom margin of 20 dp pushes the logo below its default position.
        aMap.getUiSettings().setLogoBottomMargin(DensityUtils.dp2px(-20));// 设置logo位置


        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Runs on every camera change. Above zoom 16, if CacheUtils.isPay() is true the
                // camera is pulled back to 14, and AdHelper.show is called either way. For
                // example, pinching to 16.5 with isPay true snaps back to 14, while exactly 16.0
                // triggers nothing.
                if (cameraPosition.zoom > 16) {
                    try {
                        if (CacheUtils.isPay()) {
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                        }
                        AdHelper.show(getActivity(), () -> {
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

        // On the first visit, tracked by the IS_FIRST_IN_MAIN preference, it records the visit and
        // centres on the stored location through moveToLocation. Later visits only turn on the
        // location layer.
        if (SharePreferenceUtils.get("IS_FIRST_IN_MAIN", true)) {
            SharePreferenceUtils.put("IS_FIRST_IN_MAIN", false);
            moveToLocation();
        } else {
            enableMyLocation();
        }

        viewBinding.zoomInButton.setOnClickListener(this::zoomIn);

        viewBinding.zoomOutButton.setOnClickListener(this::zoomOut);

        // The search and search2 buttons share one flow: when a city is known they open
        // SearchActivityMain2 with an empty string, otherwise they turn on location so a city can
        // be found.
        viewBinding.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canClick()) {
                    return;
                }

                PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        EventBus.getDefault().post(new LocationPermissionAwardEventBus());
                        if (!TextUtils.isEmpty(MyApplication.getInstance().getLocationInfo().getCity())) {
                            SearchActivityMain2.startAc(requireActivity(), "");
                        } else {
                            aMap.setMyLocationEnabled(true);
                        }
                    }

                    @Override
                    public void onDenied() {

                    }
                });

            }
        });

        // Opens the tools screen after permission is granted, without needing a city.
        viewBinding.toolsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canClick()) {
                    return;
                }
                PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        EventBus.getDefault().post(new LocationPermissionAwardEventBus());
                        startActivity(new Intent(requireActivity(), AppToolsActivity.class));
                    }

                    @Override
                    public void onDenied() {

                    }
                });
            }
        });
        viewBinding.search2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canClick()) {
                    return;
                }
                PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        EventBus.getDefault().post(new LocationPermissionAwardEventBus());
                        if (!TextUtils.isEmpty(MyApplication.getInstance().getLocationInfo().getCity())) {
                            SearchActivityMain2.startAc(requireActivity(), "");
                        } else {
                            aMap.setMyLocationEnabled(true);
                        }

                    }

                    @Override
                    public void onDenied() {

                    }
                });

            }
        });

        viewBinding.subwayButton.setOnClickListener(this::onSubwayBusClick);
        viewBinding.busButton.setOnClickListener(this::onBusClick);
        viewBinding.levelButton.setOnClickListener(this::openLevelPage);
    }


    /**
     * After permission, clears every earlier marker and overlay, then centres the camera on the
     * stored location at zoom 14 with a single marker. With no usable fix it turns on the location
     * layer instead, and the first accepted fix calls this method again from onLocationChanged.
     */
    public void moveToLocation() {
        if (!canClick()) {
            return;
        }
        PermissionUtils.requestPermission(this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                EventBus.getDefault().post(new LocationPermissionAwardEventBus());
                if (aMap != null) {
                    // A latitude or longitude equal to 0, or to Double.MIN_VALUE (the smallest
                    // positive double), counts as no fix. For example, (0, 116.4) is rejected.
                    if (MyApplication.getInstance().getLocationInfo().getLatitude() != 0 && MyApplication.getInstance().getLocationInfo().getLongitude() != 0 && MyApplication.getInstance().getLocationInfo().getLongitude() != Double.MIN_VALUE && MyApplication.getInstance().getLocationInfo().getLatitude() != Double.MIN_VALUE) {
                        aMap.clear();
                        aMap.addMarker((new MarkerOptions()).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_icon))).position(new LatLng(MyApplication.getInstance().getLocationInfo().getLatitude(), MyApplication.getInstance().getLocationInfo().getLongitude())));
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(MyApplication.getInstance().getLocationInfo().getLatitude(), MyApplication.getInstance().getLocationInfo().getLongitude())));
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                    } else {
                        aMap.setMyLocationEnabled(true);
                    }
                }
            }

            @Override
            public void onDenied() {

            }
        });

    }


    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(requireActivity());
                AMapLocationClientOption clientOption = new AMapLocationClientOption();
                locationClient.setLocationListener(this);
                clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                clientOption.setInterval(60 * 1000L);
                locationClient.setLocationOption(clientOption);
                locationClient.startLocation();
            } catch (Exception e) {
                // If the client constructor throws, locationClient stays null, so the next
                // activate tries again.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (locationChangedListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                if (aMapLocation.getLongitude() != 0 && aMapLocation.getLatitude() != 0 && aMapLocation.getLongitude() != Double.MIN_VALUE && aMapLocation.getLatitude() != Double.MIN_VALUE) {
                    MyApplication.getInstance().getLocationInfo().setLongitude(aMapLocation.getLongitude());
                    MyApplication.getInstance().getLocationInfo().setLatitude(aMapLocation.getLatitude());
                    CacheUtils.setLongitude(aMapLocation.getLongitude() + "");
                    CacheUtils.setLatitude(aMapLocation.getLatitude() + "");
                    // The rest of this block runs for the first accepted fix, and after that only
                    // while no city is stored. Once a city is set, later fixes update only the
                    // coordinates, and the map's location dot gets nothing more.
                    if (!firstLocationDone || TextUtils.isEmpty(MyApplication.getInstance().getLocationInfo().getCity())) {
                        if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                            MyApplication.getInstance().getLocationInfo().setCity(aMapLocation.getCity());
                            CacheUtils.setCity(aMapLocation.getCity());
                            // Parks are searched only once a city is known, because the query is
                            // limited to that city.
                            searchParks();
                        }
                        MyApplication.getInstance().getLocationInfo().setAdcode(aMapLocation.getAdCode());
                        MyApplication.getInstance().getLocationInfo().setAddress(aMapLocation.getAddress());
                        MyApplication.getInstance().getLocationInfo().setAccuracy(aMapLocation.getAccuracy());
                        MyApplication.getInstance().getLocationInfo().setName("我的位置");
                        MyApplication.getInstance().getLocationInfo().setNewName(aMapLocation.getStreet());
                        MyApplication.getInstance().getLocationInfo().setAltitude(aMapLocation.getAltitude());
                        // This is the only place the map's location dot is fed. moveToLocation
                        // then recentres the camera on the new fix.
                        locationChangedListener.onLocationChanged(aMapLocation);
                        firstLocationDone = true;
                        moveToLocation();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        // aMap is null until initViews has run, so before then the MapView is not resumed and no
        // settings are applied.
        super.onResume();
        if (aMap != null) {
            viewBinding.mapView.onResume();
            applyMapSettings();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        viewBinding.mapView.onPause();
        // Location updates stop on every pause and restart once the map calls activate again.
        deactivate();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        viewBinding.mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets up the BMapManager with the application context before the fragment's own onCreate
        // runs.
        initBMap(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewBinding.mapView.onDestroy();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // 1000 is the AMap search success code. Any other code, a null result, or a result without
        // a query is logged with noResultText and ignored.
        if (rCode != 1000) {

            Log.e("MapFragment", noResultText);

            return;
        }
        if (poiResult == null || poiResult.getQuery() == null) {

            Log.e("MapFragment", noResultText);

            return;
        }
        // Query equality filters out results from a query that poiQuery no longer holds.
        if (poiResult.getQuery().equals(poiQuery)) {
            // poiItems is overwritten by each accepted result, including the hotel one. Once it is
            // non-empty, searchParks() returns early.
            poiItems = poiResult.getPois(); // 取得第一页的poiitem数据，页数从数字0开始
            // A park result is passed to MainActivity when it is not empty, and the hotel search
            // then starts even if no parks were found. The hotel result arrives asynchronously,
            // after hotelSearch has been set below, so it takes the other branch.
            if (!hotelSearch) {
                if (poiItems != null && poiItems.size() > 0) {
                    MainActivity mainActivity = ((MainActivity) getActivity());
                    if (mainActivity != null) {
                        mainActivity.showNearbyParks();
                    }
                }
                searchHotel();

            } else {
                if (poiItems != null && poiItems.size() > 0) {
                    MainActivity mainActivity = ((MainActivity) getActivity());
                    if (mainActivity != null) {
                        mainActivity.showNearbyHotels();
                    }
                }
            }
            // Set in both branches and never cleared in this class.
            hotelSearch = true;
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {

    }


    /**
     * Re-enables location on the main thread when a RefreshPositionEvent arrives. Any exception is
     * printed and dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshPositionEvent event) {
        try {
            enableMyLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(DismissDialogEventBus event) {
        try {
            applyMapSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
