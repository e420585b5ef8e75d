/*
 * Shows a home panel with a list of up to ten recent routes and a set of tool buttons, each of
 * which asks for location permission before opening its screen. refreshRouteHistory reads
 * RouteHistoryStore and builds the RecyclerView adapter on its first call, then only swaps the
 * adapter's data; it runs from initViews and again on every onStart. setupClickListeners wires the
 * buttons, and the navigation and satellite buttons share one paywall check whose usage counter
 * and first-use flag sit in SharePreferenceUtils under keys common to both. Taps on a history row
 * come back through the OnRouteHistoryListener callbacks and open the saved destination.
 */
package com.norratix.jigngs202.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import lib.config.core.util.AppConfigUtils;
import lib.common.core.dialog.ActivityDialog;
import lib.common.core.util.ToastUtils;
import lib.common.core.util.PermissionConstants;
import app.nav.core.util.RouteHistoryStore;
import lib.common.core.util.PermissionUtils;

import com.djkj.sddq.R;
import com.norratix.jigngs202.MyApplication;
import com.norratix.jigngs202.databinding.FragmentMainydBinding;
import com.norratix.jigngs202.entity.PoiBean;
import com.norratix.jigngs202.entity.RefreshPositionEvent;
import com.norratix.jigngs202.entity.RouteHistoryBean;
import com.norratix.jigngs202.net.CacheUtils;
import com.norratix.jigngs202.net.constants.FeatureEnum;
import com.norratix.jigngs202.net.util.SharePreferenceUtils;
import com.norratix.jigngs202.ui.adapter.RouteHistoryAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainYD1Fragment extends BaseFragment<FragmentMainydBinding> implements RouteHistoryAdapter.OnRouteHistoryListener {
    public static MainYD1Fragment newInstance() {
        return new MainYD1Fragment();
    }
    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_mainyd;
    }

    @Override
    public boolean isEnabledLayout() {
        return true;
    }


    /**
     * Rebuilds the history list from RouteHistoryStore and switches between the list and
     * emptyView. The adapter is created only when the routeHistoryAdapter field is still null.
     * Later calls reuse it through setData(..., true) plus notifyDataSetChanged, so the layout
     * manager and listener are attached once. Any exception is caught and printed, so a failed
     * refresh leaves the previous list on screen.
     */
    public final void refreshRouteHistory() {
        try {
            List<RouteHistoryBean> routeHistories = RouteHistoryStore.getRouteHistories();
            // A null result and an empty list are handled the same way: the adapter gets null data
            // and only emptyView is shown.
            if (routeHistories == null || routeHistories.size() <= 0) {

                if (routeHistoryAdapter == null) {
                    viewBinding.routeHistoryList.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    routeHistoryAdapter = new RouteHistoryAdapter(requireActivity(), null);
                    routeHistoryAdapter.setOnRouteHistoryDeleteListener(this);
                    viewBinding.routeHistoryList.setAdapter(routeHistoryAdapter);
                } else {
                    routeHistoryAdapter.setData(null, true);
                    routeHistoryAdapter.notifyDataSetChanged();
                }
                viewBinding.routeHistoryList.setVisibility(View.GONE);
                viewBinding.emptyView.setVisibility(View.VISIBLE);
            } else {
                // Only the first 10 entries are shown
                List<RouteHistoryBean> showRouteHistoryList = new ArrayList<>();
                // The loop copies indices 0 to 9 and skips the rest. With 15 stored routes,
                // entries 0 through 9 are shown and 10 through 14 are dropped. With 4 stored
                // routes, all 4 are shown.
                for (int i = 0; i < routeHistories.size(); i++) {
                    if (i < 10) showRouteHistoryList.add(routeHistories.get(i));
                }
                if (routeHistoryAdapter == null) {
                    viewBinding.routeHistoryList.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    routeHistoryAdapter = new RouteHistoryAdapter(requireActivity(), showRouteHistoryList);
                    routeHistoryAdapter.setOnRouteHistoryDeleteListener(this);
                    viewBinding.routeHistoryList.setAdapter(routeHistoryAdapter);
                } else {
                    routeHistoryAdapter.setData(showRouteHistoryList, true);
                    routeHistoryAdapter.notifyDataSetChanged();
                }
                viewBinding.routeHistoryList.setVisibility(View.VISIBLE);
                viewBinding.emptyView.setVisibility(View.GONE);
            }
            viewBinding.routeHistoryList.setVisibility(routeHistories == null || routeHistories.size() <= 0 ? View.GONE : View.VISIBLE);
            viewBinding.emptyView.setVisibility(routeHistories == null || routeHistories.size() <= 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each handler first checks canClick(), so a rejected tap neither asks for permission nor
     * opens anything. The target screen is opened only from onGranted.
     */
    public final void setupClickListeners() {
        viewBinding.testSpeedButton.setOnClickListener(v -> {
            if (!canClick())
                return;
            PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION , new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    startActivity(new Intent(requireActivity(), TestSpeedActivity.class));
                }
                @Override
                public void onDenied() {

                }
            });
        });

        viewBinding.measureDistanceButton.setOnClickListener(v -> {
            if (!canClick())
                return;
            PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION , new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    // The same activity serves both measure buttons. This button passes 0 and
                    // measureAreaButton passes 1.
                    MeasureUse1Activity.startAc(requireActivity(), 0);
                }
                @Override
                public void onDenied() {

                }
            });
        });

        viewBinding.measureAreaButton.setOnClickListener(v -> {
            if (!canClick())
                return;
            PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION , new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    MeasureUse1Activity.startAc(requireActivity(), 1);
                }
                @Override
                public void onDenied() {

                }
            });
        });

        viewBinding.navButton.setOnClickListener(v -> {
            if (!canClick())
                return;
            PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION , new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    // Gate for opening RadNsActivity. If CacheUtils.canUse(FeatureEnum.MAP_VR) is
                    // true, it opens with nothing recorded. If neither charging nor payment
                    // applies, the final else opens it freely, also with nothing recorded.
                    // Otherwise the first use is free when AppConfigUtils.isFirstFree() holds, and
                    // later uses are limited by the stored counter against
                    // CacheUtils.getNumbers().
                    if (CacheUtils.canUse(FeatureEnum.MAP_VR)) {
                        MainYD1Fragment.this.startActivity(new Intent(MainYD1Fragment.this.requireActivity(), RadNsActivity.class));
                        return;
                    } else if (AppConfigUtils.isChargeEnabled() || CacheUtils.isNeedPay()) {
                        // usedCount is the number of charged launches recorded so far, shared with
                        // the satellite button. It defaults to 0 when the key was never written.
                        int usedCount = SharePreferenceUtils.get("IS_FIRST_NAVIGATION_ADD", 0);
                        boolean isFirstNavigation = SharePreferenceUtils.get("IS_FIRST_NAVIGATION", true);
                        if (AppConfigUtils.isFirstFree() && isFirstNavigation){
                            MainYD1Fragment.this.startActivity(new Intent(MainYD1Fragment.this.requireActivity(), RadNsActivity.class));
                        } else {
                            if (CacheUtils.getNumbers() > 0) {
                                // Worked example: getNumbers() returns 3. A stored count of 2
                                // passes, the screen opens, and the count becomes 3. On the next
                                // tap 3 < 3 fails, so the user is sent to login or shown the
                                // dialog.
                                if (usedCount < CacheUtils.getNumbers()) {
                                    MainYD1Fragment.this.startActivity(new Intent(MainYD1Fragment.this.requireActivity(), RadNsActivity.class));
                                } else {
                                    // The quota is used up here. A user with no user id is sent to
                                    // LoginDH19Activity, and a logged-in user sees ActivityDialog.
                                    // The return skips the bookkeeping below, so blocked attempts
                                    // are not counted.
                                    if (TextUtils.isEmpty(CacheUtils.getLoginData().getUserId())) {
                                        MainYD1Fragment.this.startActivity(new Intent(MainYD1Fragment.this.requireActivity(), LoginDH19Activity.class));
                                    } else {
                                        new ActivityDialog(MainYD1Fragment.this.requireActivity()).show();
                                    }
                                    return;
                                }
                            } else {
                                // A non-positive allowance means no free launches at all. This
                                // branch takes the same login-or-dialog route as an exhausted
                                // quota and also returns before recording anything.
                                if (TextUtils.isEmpty(CacheUtils.getLoginData().getUserId())) {
                                    MainYD1Fragment.this.startActivity(new Intent(MainYD1Fragment.this.requireActivity(), LoginDH19Activity.class));
                                } else {
                                    new ActivityDialog(MainYD1Fragment.this.requireActivity()).show();
                                }
                                return;
                            }
                        }
                        // Reached only after a launch in the charged path, including the free
                        // first use. So the first free launch also clears the first-use flag and
                        // raises the counter from 0 to 1, and that launch counts against
                        // getNumbers().
                        SharePreferenceUtils.put("IS_FIRST_NAVIGATION", false);

                        // The stored value is read again rather than reusing usedCount. The result
                        // is the same because nothing writes the key in between.
                        SharePreferenceUtils.put("IS_FIRST_NAVIGATION_ADD", SharePreferenceUtils.get("IS_FIRST_NAVIGATION_ADD",0) + 1);
                    } else {
                        MainYD1Fragment.this.startActivity(new Intent(MainYD1Fragment.this.requireActivity(), RadNsActivity.class));

                    }
                }
                @Override
                public void onDenied() {

                }
            });
        });

        viewBinding.satelliteButton.setOnClickListener(v -> {
            if (!canClick())
                return;
            PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION , new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    // Same gate as the navigation button, but it opens WeiXingInfoActivity. It
                    // reads and writes the same IS_FIRST_NAVIGATION and IS_FIRST_NAVIGATION_ADD
                    // keys, so a launch from either button uses the other's first free use and
                    // quota.
                    if (CacheUtils.canUse(FeatureEnum.MAP_VR)) {
                        MainYD1Fragment.this.startActivity(new Intent(MainYD1Fragment.this.requireActivity(), WeiXingInfoActivity.class));
                        return;
                    } else if (AppConfigUtils.isChargeEnabled() || CacheUtils.isNeedPay()) {
                        int usedCount = SharePreferenceUtils.get("IS_FIRST_NAVIGATION_ADD", 0);
                        boolean isFirstNavigation = SharePreferenceUtils.get("IS_FIRST_NAVIGATION", true);
                        if (AppConfigUtils.isFirstFree() && isFirstNavigation){
                            MainYD1Fragment.this.startActivity(new Intent(MainYD1Fragment.this.requireActivity(), WeiXingInfoActivity.class));
                        } else {
                            if (CacheUtils.getNumbers() > 0) {
                                if (usedCount < CacheUtils.getNumbers()) {
                                    MainYD1Fragment.this.startActivity(new Intent(MainYD1Fragment.this.requireActivity(), WeiXingInfoActivity.class));
                                } else {
                                    if (TextUtils.isEmpty(CacheUtils.getLoginData().getUserId())) {
                                        MainYD1Fragment.this.startActivity(new Intent(MainYD1Fragment.this.requireActivity(), LoginDH19Activity.class));
                                    } else {
                                        new ActivityDialog(MainYD1Fragment.this.requireActivity()).show();
                                    }
                                    return;
                                }
                            } else {
                                if (TextUtils.isEmpty(CacheUtils.getLoginData().getUserId())) {
                                    MainYD1Fragment.this.startActivity(new Intent(MainYD1Fragment.this.requireActivity(), LoginDH19Activity.class));
                                } else {
                                    new ActivityDialog(MainYD1Fragment.this.requireActivity()).show();
                                }
                                return;
                            }
                        }
                        // Counts the launch just made in the charged path, exactly as the
                        // navigation handler does.
                        SharePreferenceUtils.put("IS_FIRST_NAVIGATION", false);

                        SharePreferenceUtils.put("IS_FIRST_NAVIGATION_ADD", SharePreferenceUtils.get("IS_FIRST_NAVIGATION_ADD",0) + 1);
                    } else {
                        MainYD1Fragment.this.startActivity(new Intent(MainYD1Fragment.this.requireActivity(), WeiXingInfoActivity.class));

                    }

                }
                @Override
                public void onDenied() {

                }
            });
        });

        viewBinding.horizontalButton.setOnClickListener(v -> {
            if (!canClick())
                return;
            PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    startActivity(new Intent(requireActivity(), Hori19ntalActivity.class));
                }
                @Override
                public void onDenied() {

                }
            });
        });

        viewBinding.northButton.setOnClickListener(v -> {
            if (!canClick())
                return;
            PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION , new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    startActivity(new Intent(requireActivity(), NorthActivity.class));
                }
                @Override
                public void onDenied() {

                }
            });
        });

        viewBinding.subwayButton.setOnClickListener(v -> {
            if (!canClick())
                return;
            PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION , new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    // Both transit buttons open SubwayBusWebViewActivity. This one passes 2 and
                    // busButton passes 1.
                    SubwayBusWebViewActivity.startIntent(requireActivity(), 2);
                }
                @Override
                public void onDenied() {

                }
            });
        });

        viewBinding.busButton.setOnClickListener(v -> {
            if (!canClick())
                return;
            PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION , new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    SubwayBusWebViewActivity.startIntent(requireActivity(), 1);
                }
                @Override
                public void onDenied() {

                }
            });
        });
    }

    @Override
    public void initViews() {
        refreshRouteHistory();
        viewBinding.searchButton.setOnClickListener(v -> {
            openSearch("");
        });
        setupClickListeners();
    }

    /**
     * Opens search only when the application's stored location has a non-empty city. Otherwise it
     * shows a toast and posts RefreshPositionEvent on the default EventBus, and the user must tap
     * again once a location arrives. str is passed unchanged to SearchActivityMain2.
     */
    public final void openSearch(String str) {
        if (!canClick())
            return;
        PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                if (!TextUtils.isEmpty(MyApplication.getInstance().getLocationInfo().getCity())) {
                    SearchActivityMain2.startAc(requireActivity(),str);
                } else {
                    ToastUtils.show(requireActivity(), "正在获取位置信息，请稍后再试.");
                    EventBus.getDefault().post(new RefreshPositionEvent());
                }
            }
            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Null until the first refreshRouteHistory call. After that the same instance is kept and only
     * its data is replaced.
     */
    public RouteHistoryAdapter routeHistoryAdapter;
    @Override
    public void onRouteHistoryRemoved(RouteHistoryBean model) {
    }

    @Override
    public void onRouteHistoryClick(final RouteHistoryBean routeHistory) {
        if (!canClick())
            return;
        PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION , new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                PoiBean poi = new PoiBean();
                poi.setName(routeHistory.getNameEnd());
                poi.setLatitude(routeHistory.getLatEnd());
                poi.setLongitude(routeHistory.getLngEnd());
                poi.setAddress(routeHistory.getAddressEnd());
                PoiSearchDetailsActivity.startAc(requireActivity(), poi);
            }
            @Override
            public void onDenied() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity. The ad is requested again on each resume.
        MainActivity mainActivity = (MainActivity) requireActivity();
        adControl.showAd(viewBinding.adContainer,mainActivity);

    }

    @Override
    public void onStart() {
        super.onStart();
        refreshRouteHistory();
    }
}
