/*
 * Runs the app's main screen: a five-page ViewPager2 changed only through a custom bottom tab bar,
 * a row of feature buttons over the first page, and a mini music bar that mirrors the player held
 * on MyApplication. The isShowJiejing config flag is read once and decides which fragments fill
 * pages 1 to 3, how tabs 2 to 4 are labelled and drawn, and whether the feature row can appear.
 * Every feature button checks isPermiss() and asks for location permission, then opens another
 * screen; two of them share a use counter kept in SharePreferenceUtils. The music bar is refreshed
 * by a Handler loop on message 1, which onResume starts, onPause and onDestroy cancel, and the
 * play, previous and next controls restart when they start playback.
 */
package com.norratix.jigngs202.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import lib.config.core.util.AppConfigUtils;
import lib.common.core.dialog.ActivityDialog;
import lib.common.core.util.PermissionConstants;
import lib.common.core.util.PermissionUtils;
import lib.common.core.util.ToastUtils;

import com.djkj.sddq.R;
import com.amap.api.services.core.PoiItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.norratix.jigngs202.MyApplication;
import com.norratix.jigngs202.databinding.ActivityMainBinding;
import com.norratix.jigngs202.dialog.DialogExit;
import com.norratix.jigngs202.dialog.PublicDialog;
import com.norratix.jigngs202.entity.IDialogCallBack;
import com.norratix.jigngs202.entity.PoiBean;
import com.norratix.jigngs202.entity.RefreshPositionEvent;
import com.norratix.jigngs202.net.CacheUtils;
import com.norratix.jigngs202.net.constants.FeatureEnum;
import com.norratix.jigngs202.net.util.SharePreferenceUtils;
import com.norratix.jigngs202.ui.adapter.MainTccRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity<ActivityMainBinding> {
    /**
     * Pages in tab order, filled once by viewPagerSet. Position n here is tab index n in
     * selectTab, and the adapter hands out these same instances.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    //首页地图
    public MapFragment mapFragment;
    //我的
    public MineFragment mineFragment;
    public MainYD1Fragment mainYD1Fragment;
    /**
     * Both adapters are rebuilt on each showNearbyParks or showNearbyHotels call, over the map
     * fragment's poiItems at that moment.
     */
    public MainTccRecyclerViewAdapter parkAdapter, hotelAdapter;

    /**
     * Read once when the activity object is built, defaulting to true when the config holds no
     * value. Every later check uses this copy, so a config change only shows after the activity is
     * recreated. True selects the three DataLisFragment pages; false selects the earth, moon and
     * radar pages.
     */
    private boolean isShowJiejing = CacheUtils.getConfigBoolean("mapvr_show_jiejing", true);

    /**
     * Bound to the main looper so handleMessage can touch views. Message 1 is a one-second
     * progress tick whose handler re-posts itself for as long as playback continues.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // While playing, the tick refreshes the progress and track name and then re-posts
            // itself one second later. A position of zero leaves the progress view unchanged.
            if (MyApplication.getInstance().mediaPlayer != null && MyApplication.getInstance().mediaPlayer.isPlaying()) {
                if (MyApplication.getInstance().mediaPlayer.getCurrentPosition() != 0) {
                    viewBinding.musicProgressView.updateProgress(MyApplication.getInstance().mediaPlayer.getCurrentPosition(), MyApplication.getInstance().mediaPlayer.getDuration());
                }
                viewBinding.musicNameText.setText(MyApplication.getInstance().currentMusic.getName());
                // Removing before sending keeps at most one pending tick, even when a button
                // handler has already queued one.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
//                当前播放点  总时长  两者相减  还有两秒执行即可
                if (MyApplication.getInstance().mediaPlayer != null && MyApplication.getInstance().currentMusic != null && MyApplication.getInstance().mediaPlayer.getDuration() != 0 && (MyApplication.getInstance().mediaPlayer.getDuration() / 1000 - MyApplication.getInstance().mediaPlayer.getCurrentPosition() / 1000 < 2)) {
                    // When not playing, both values are cut to whole seconds before subtracting.
                    // With a duration of 185400 ms and a position of 184100 ms the gap is 185 -
                    // 184 = 1, so the next track starts; at 183900 ms the gap is 2 and nothing
                    // happens. Outside that window, for example when paused mid-track, no tick is
                    // re-posted and the loop stays stopped until a control or onResume restarts
                    // it.
                    MyApplication.getInstance().playNext();
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    @Override
    public int getImmersionTag() {
        return 4;
    }

    @Override
    public boolean isUserEvent() {
        return false;
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    /**
     * Wires the music controls, the tabs, the pages and the feature buttons, then applies
     * isShowJiejing to the feature row and to the labels and icons of tabs 2 and 3. selectTab
     * redraws the same icons from the same flag, so both places have to agree.
     */
    @Override
    public void init() {
        //首页搜索按钮
        viewBinding.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location permission request runs only when isPermiss() returns true;
                // otherwise the tap does nothing here.
                if (isPermiss()) {
                    PermissionUtils.requestPermission(MainActivity.this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // With a known city the search screen opens with an empty keyword.
                            // Without a city a RefreshPositionEvent asks for a new position and
                            // the user must tap again. Unlike the park and hotel buttons, this
                            // path shows no toast.
                            if (!TextUtils.isEmpty(MyApplication.getInstance().getLocationInfo().getCity())) {
                                SearchActivityMain2.startAc(MainActivity.this, "");
                            } else {
                                EventBus.getDefault().post(new RefreshPositionEvent());
                            }
                        }

                        // A denial is ignored here, as in every permission callback in this class.
                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }
        });
        viewBinding.closeMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is stopped only from the dialog's ok callback; until it is called, the
                // music bar and the player are left as they are.
                PublicDialog dialog = PublicDialog.newInstance(16);
                dialog.setCallBack(new IDialogCallBack() {
                    @Override
                    public void ok(String text) {
                        // Hides the bar, cancels the tick, then stops and releases the player.
                        // onResume shows the bar again only if mediaPlayer and currentMusic are
                        // still non-null afterwards.
                        viewBinding.musicBarLayout.setVisibility(View.GONE);
                        handler.removeMessages(1);
                        MyApplication.getInstance().stopMusic();
                        MyApplication.getInstance().releasePlayer();
                    }
                });
                dialog.show(getSupportFragmentManager(), "PublicDialog");
            }
        });
        viewBinding.musicListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LocalMusicActivity.class);
                startActivity(intent);
            }
        });
        viewBinding.playPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases. If playing, it pauses and cancels the tick. If paused mid-track
                // (non-zero position and duration), it resumes in place. Otherwise it starts the
                // first entry of musicList, and does nothing when that list is null or empty.
                if (MyApplication.getInstance().mediaPlayer != null && MyApplication.getInstance().currentMusic != null && MyApplication.getInstance().mediaPlayer.isPlaying()) {
                    handler.removeMessages(1);
                    MyApplication.getInstance().mediaPlayer.pause();
                    viewBinding.playPauseImage.setImageResource(R.mipmap.main_music_start);
                } else if (MyApplication.getInstance().mediaPlayer != null && MyApplication.getInstance().currentMusic != null && MyApplication.getInstance().mediaPlayer.getCurrentPosition() != 0 && MyApplication.getInstance().mediaPlayer.getDuration() != 0) {
                    MyApplication.getInstance().mediaPlayer.start();
                    viewBinding.playPauseImage.setImageResource(R.mipmap.main_music_pause);
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    if (MyApplication.getInstance().musicList != null && MyApplication.getInstance().musicList.size() > 0) {
                        // Starting from scratch always begins at index 0, not at currentMusic.
                        MyApplication.getInstance().playMusic(MyApplication.getInstance().musicList.get(0));
                        viewBinding.playPauseImage.setImageResource(R.mipmap.main_music_pause);
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        });
        viewBinding.previousMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playPrevious and playNext report success. On false the icon and the tick are
                // left unchanged.
                if (MyApplication.getInstance().playPrevious()) {
                    viewBinding.playPauseImage.setImageResource(R.mipmap.main_music_pause);
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
        viewBinding.nextMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().playNext()) {
                    viewBinding.playPauseImage.setImageResource(R.mipmap.main_music_pause);
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
        // The pager gets its adapter inside viewPagerSet, before setCurrentItem(0). selectTab is
        // not called here, so the tab bar keeps its layout state until the first tab tap.
        tabClick();
        viewPagerSet();
        initFeatureButtons();
        viewBinding.viewPager.setCurrentItem(0);

        // The feature row appears only when isShowJiejing is true; onPageSelected below narrows
        // this further to page 0.
        viewBinding.featureLayout.setVisibility(isShowJiejing ? View.VISIBLE : View.GONE);
        viewBinding.tabText2.setText(isShowJiejing ? "VR" : "探索地球");
        viewBinding.tabIcon2.setImageResource(isShowJiejing ? R.mipmap.maintab_icons_2_n : R.drawable.ic_earth);
        viewBinding.tabText3.setText(isShowJiejing ? "国内街景" : "探索月球");
        viewBinding.tabIcon3.setImageResource(isShowJiejing ? R.mipmap.maintab_icons_3_n : R.drawable.ic_moon);
        // Looked up by id rather than through viewBinding. It starts hidden, and nothing in this
        // class shows it again.
        BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet));
        //首次隐藏该界面
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        viewBinding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // selectTab's setCurrentItem triggers this callback, which is how the feature row
                // hides when another tab is chosen and returns on tab 0.
                viewBinding.featureLayout.setVisibility(isShowJiejing && position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }


    /**
     * Always builds exactly five pages. Their positions 0 to 4 match the tab indexes in selectTab,
     * and the middle three depend on isShowJiejing.
     */
    private void viewPagerSet() {
        mapFragment = MapFragment.newInstance();
        mineFragment = MineFragment.newInstance();
        mainYD1Fragment = MainYD1Fragment.newInstance();
        mFragments.add(mapFragment);
        // Pages 1 to 3 here and the icons for tabs 2 and 3 in selectTab switch on the same flag.
        // Tab 4's label is set in this branch rather than in init.
        if (isShowJiejing) {
            mFragments.add(DataLisFragment.newInstance(3));
            mFragments.add(DataLisFragment.newInstance(1));
            mFragments.add(DataLisFragment.newInstance(2));
            viewBinding.tabText4.setText("全球街景");
        } else {
            mFragments.add(new EarthFragment());
            mFragments.add(new MoonFragment());
            mFragments.add(new RadarFragment());
            viewBinding.tabText4.setText("卫星雷达");
        }
        // The mine page is always last, at index 4, matching the fifth tab.
        mFragments.add(mineFragment);

        MyPagerAdapter adapter = new MyPagerAdapter(this);
        adapter.setFragments(mFragments);
        viewBinding.viewPager.setAdapter(adapter);
        // A limit of 5 with five pages keeps every created page within range. With swipes
        // disabled, the tab bar is the only way to change pages.
        viewBinding.viewPager.setOffscreenPageLimit(5);
        viewBinding.viewPager.setUserInputEnabled(false);
    }

    /**
     * Highlights tab index 0 to 4 in colour and icon, resets the other four, then moves to that
     * page. The icons for tabs 2 and 3 follow isShowJiejing, matching the unselected icons chosen
     * in init.
     */
    private void selectTab(int index) {
        viewBinding.tabText1.setTextColor(index == 0 ? Color.parseColor("#92b19d") : Color.parseColor("#515151"));
        viewBinding.tabText2.setTextColor(index == 1 ? Color.parseColor("#92b19d") : Color.parseColor("#515151"));
        viewBinding.tabText3.setTextColor(index == 2 ? Color.parseColor("#92b19d") : Color.parseColor("#515151"));
        viewBinding.tabText4.setTextColor(index == 3 ? Color.parseColor("#92b19d") : Color.parseColor("#515151"));
        viewBinding.tabText5.setTextColor(index == 4 ? Color.parseColor("#92b19d") : Color.parseColor("#515151"));
        viewBinding.tabIcon1.setImageResource(index == 0 ? R.mipmap.maintab_icons_1_s : R.mipmap.maintab_icons_1_n);
        if (isShowJiejing) {
            viewBinding.tabIcon2.setImageResource(index == 1 ? R.mipmap.maintab_icons_2_s : R.mipmap.maintab_icons_2_n);
            viewBinding.tabIcon3.setImageResource(index == 2 ? R.mipmap.maintab_icons_3_s : R.mipmap.maintab_icons_3_n);
        } else {
            viewBinding.tabIcon2.setImageResource(index == 1 ? R.drawable.ic_earth1 : R.drawable.ic_earth);
            viewBinding.tabIcon3.setImageResource(index == 2 ? R.drawable.ic_moon1 : R.drawable.ic_moon);
        }
        viewBinding.tabIcon4.setImageResource(index == 3 ? R.mipmap.maintab_icons_4_s : R.mipmap.maintab_icons_4_n);
        viewBinding.tabIcon5.setImageResource(index == 4 ? R.mipmap.maintab_icons_5_s : R.mipmap.maintab_icons_5_n);
        // false jumps to the page without the scroll animation.
        viewBinding.viewPager.setCurrentItem(index, false);
    }

    private void tabClick() {
        // Each tab layout maps to a fixed index; the five handlers differ only in that number.
        viewBinding.tabLayout1.setOnClickListener(this::onFirstTabClick);
        viewBinding.tabLayout2.setOnClickListener(this::onSecondTabClick);
        viewBinding.tabLayout3.setOnClickListener(this::onThirdTabClick);
        viewBinding.tabLayout4.setOnClickListener(this::onFourthTabClick);
        viewBinding.tabLayout5.setOnClickListener(this::onFifthTabClick);
    }

    private void onFirstTabClick(View view) {
        selectTab(0);
    }

    private void onSecondTabClick(View view) {
        selectTab(1);
    }

    private void onThirdTabClick(View view) {
        selectTab(2);
    }

    private void onFourthTabClick(View view) {
        selectTab(3);
    }

    private void onFifthTabClick(View view) {
        selectTab(4);
    }

    /**
     * Serves pages from a list passed in after construction. Until setFragments is called,
     * getItemCount returns 0.
     */
    public static class MyPagerAdapter extends FragmentStateAdapter {
        public List<Fragment> fragments;

        public MyPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the pre-built instance held in the list rather than constructing a new
            // fragment.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero pages rather than a NullPointerException.
            return fragments == null ? 0 : fragments.size();
        }
    }

    //导航功能块
    private void initFeatureButtons() {
        // Every feature button follows the same gate: isPermiss() first, then a location
        // permission request, with the action run only from onGranted.
        viewBinding.measureFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPermiss()) {
                    PermissionUtils.requestPermission(MainActivity.this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Both measure buttons open MeasureUse1Activity and differ only in the
                            // int passed: 0 here, 1 below.
                            MeasureUse1Activity.startAc(MainActivity.this, 0);
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }
        });
        viewBinding.measureSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPermiss()) {
                    PermissionUtils.requestPermission(MainActivity.this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            MeasureUse1Activity.startAc(MainActivity.this, 1);

                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }
        });
        viewBinding.radNsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPermiss()) {
                    PermissionUtils.requestPermission(MainActivity.this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Opens at once when canUse(MAP_VR) passes. Otherwise, when charging
                            // is on, access comes from a first-use pass or from the stored count
                            // compared with getNumbers(). When charging is off, the screen opens
                            // without counting.
                            if (CacheUtils.canUse(FeatureEnum.MAP_VR)) {
                                startActivity(new Intent(MainActivity.this, RadNsActivity.class));
                            } else {
                                if (AppConfigUtils.isChargeEnabled() || CacheUtils.isNeedPay()) {
                                    // These two keys are shared with weiXingButton, so opening
                                    // either screen draws on the same allowance.
                                    int usedCount = SharePreferenceUtils.get("IS_FIRST_NAVIGATION_ADD", 0);
                                    boolean isFirstNavigation = SharePreferenceUtils.get("IS_FIRST_NAVIGATION", true);
                                    if (AppConfigUtils.isFirstFree() && isFirstNavigation) {
                                        startActivity(new Intent(MainActivity.this, RadNsActivity.class));
                                    } else {
                                        // Example with getNumbers() = 3 and first-free on: tap 1
                                        // uses the first-use pass and leaves the count at 1; taps
                                        // 2 and 3 see counts of 1 and 2 and open; tap 4 sees 3,
                                        // which is not below 3. When getNumbers() is 0, this
                                        // branch never opens the screen.
                                        if (CacheUtils.getNumbers() > 0 && usedCount < CacheUtils.getNumbers()) {
                                            startActivity(new Intent(MainActivity.this, RadNsActivity.class));
                                        } else if (TextUtils.isEmpty(CacheUtils.getLoginData().getUserId())) {
                                            startActivity(new Intent(MainActivity.this, LoginDH19Activity.class));
                                            return;
                                        } else {
                                            new ActivityDialog(MainActivity.this).show();
                                            return;
                                        }
                                    }
                                    // Reached only after the screen has opened. The first-use pass
                                    // is spent, and the increment re-reads the stored count
                                    // instead of reusing usedCount.
                                    SharePreferenceUtils.put("IS_FIRST_NAVIGATION", false);
                                    SharePreferenceUtils.put("IS_FIRST_NAVIGATION_ADD", SharePreferenceUtils.get("IS_FIRST_NAVIGATION_ADD", 0) + 1);
                                } else {
                                    // With charging off the screen opens and neither key changes.
                                    startActivity(new Intent(MainActivity.this, RadNsActivity.class));
                                }
                            }
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }
        });
        viewBinding.weiXingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPermiss()) {
                    PermissionUtils.requestPermission(MainActivity.this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Same gate and shared counters as radNsButton. The two blocks are
                            // copies that differ only in the screen they open, WeiXingInfoActivity
                            // here.
                            if (CacheUtils.canUse(FeatureEnum.MAP_VR)) {
                                startActivity(new Intent(MainActivity.this, WeiXingInfoActivity.class));
                            } else {
                                if (AppConfigUtils.isChargeEnabled() || CacheUtils.isNeedPay()) {
                                    int usedCount = SharePreferenceUtils.get("IS_FIRST_NAVIGATION_ADD", 0);
                                    boolean isFirstNavigation = SharePreferenceUtils.get("IS_FIRST_NAVIGATION", true);
                                    if (AppConfigUtils.isFirstFree() && isFirstNavigation) {
                                        startActivity(new Intent(MainActivity.this, WeiXingInfoActivity.class));
                                    } else {
                                        if (CacheUtils.getNumbers() > 0 && usedCount < CacheUtils.getNumbers()) {
                                            startActivity(new Intent(MainActivity.this, WeiXingInfoActivity.class));
                                        } else if (TextUtils.isEmpty(CacheUtils.getLoginData().getUserId())) {
                                            startActivity(new Intent(MainActivity.this, LoginDH19Activity.class));
                                            return;
                                        } else {
                                            new ActivityDialog(MainActivity.this).show();
                                            return;
                                        }
                                    }
                                    SharePreferenceUtils.put("IS_FIRST_NAVIGATION", false);
                                    SharePreferenceUtils.put("IS_FIRST_NAVIGATION_ADD", SharePreferenceUtils.get("IS_FIRST_NAVIGATION_ADD", 0) + 1);
                                } else {
                                    startActivity(new Intent(MainActivity.this, WeiXingInfoActivity.class));
                                }
                            }
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }
        });
        viewBinding.horizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isPermiss()) {
                    PermissionUtils.requestPermission(MainActivity.this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            startActivity(new Intent(MainActivity.this, Hori19ntalActivity.class));

                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }
        });
        viewBinding.northButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPermiss()) {
                    PermissionUtils.requestPermission(MainActivity.this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            startActivity(new Intent(MainActivity.this, NorthActivity.class));

                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }
        });
        viewBinding.subwayBusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPermiss()) {
                    PermissionUtils.requestPermission(MainActivity.this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            SubwayBusWebViewActivity.startIntent(MainActivity.this, 2);
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }
        });
        viewBinding.toolsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPermiss()) {
                    PermissionUtils.requestPermission(MainActivity.this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {

                            startActivity(new Intent(MainActivity.this, AppToolsActivity.class));
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }
        });
        viewBinding.parkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isPermiss()) {
                    PermissionUtils.requestPermission(MainActivity.this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Park and hotel searches open SearchActivityMain2 with a fixed
                            // keyword. Without a city yet, they show a toast and post
                            // RefreshPositionEvent, and the user has to tap again once a position
                            // arrives.
                            if (!TextUtils.isEmpty(MyApplication.getInstance().getLocationInfo().getCity())) {
                                SearchActivityMain2.startAc(MainActivity.this, "公园");
                            } else {
                                ToastUtils.show(MainActivity.this, "正在获取位置信息，请稍后再试.");
                                EventBus.getDefault().post(new RefreshPositionEvent());
                            }

                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }
        });
        viewBinding.hotelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPermiss()) {
                    PermissionUtils.requestPermission(MainActivity.this, PermissionUtils.REQUEST_CODE, PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            if (!TextUtils.isEmpty(MyApplication.getInstance().getLocationInfo().getCity())) {
                                SearchActivityMain2.startAc(MainActivity.this, "酒店");
                            } else {
                                ToastUtils.show(MainActivity.this, "正在获取位置信息，请稍后再试.");
                                EventBus.getDefault().post(new RefreshPositionEvent());
                            }
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }
        });
    }

    /**
     * 附近酒店适配器
     */
    public void showNearbyHotels() {
        // Does nothing while mapFragment is null, which is the case before viewPagerSet has run.
        // The click handler reads mapFragment.poiItems at tap time, whereas showNearbyParks
        // captures the list reference when its adapter is built.
        if (mapFragment != null) {
            hotelAdapter = new MainTccRecyclerViewAdapter(this, mapFragment.poiItems);
            hotelAdapter.setOnItemClickListener(new MainTccRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // The POI title fills both the name and the address of the PoiBean passed to
                    // the details screen.
                    PoiBean infoBean = new PoiBean();
                    infoBean.setLatitude(mapFragment.poiItems.get(pos).getLatLonPoint().getLatitude());
                    infoBean.setLongitude(mapFragment.poiItems.get(pos).getLatLonPoint().getLongitude());
                    infoBean.setName(mapFragment.poiItems.get(pos).getTitle());
                    infoBean.setAddress(mapFragment.poiItems.get(pos).getTitle());
                    PoiSearchDetailsActivity.startAc(MainActivity.this, infoBean);
                }
            });
            // Hotels go into rechargeRecyclerView and rechargeLayout, parks into
            // parkingRecyclerView and parkingLayout. Each container is made visible only after its
            // adapter is set.
            viewBinding.rechargeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            viewBinding.rechargeRecyclerView.setAdapter(hotelAdapter);
            viewBinding.rechargeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 附近公园适配器
     */
    public void showNearbyParks() {
        if (mapFragment != null) {
            // The list reference is captured once, so clicks index the same list the adapter was
            // built with.
            final List<PoiItem> items = mapFragment.poiItems;
            parkAdapter = new MainTccRecyclerViewAdapter(this, items);
            parkAdapter.setOnItemClickListener(new MainTccRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    PoiBean infoBean = new PoiBean();
                    infoBean.setLatitude(items.get(pos).getLatLonPoint().getLatitude());
                    infoBean.setLongitude(items.get(pos).getLatLonPoint().getLongitude());
                    infoBean.setName(items.get(pos).getTitle());
                    infoBean.setAddress(items.get(pos).getTitle());
                    PoiSearchDetailsActivity.startAc(MainActivity.this, infoBean);
                }
            });
            viewBinding.parkingRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            viewBinding.parkingRecyclerView.setAdapter(parkAdapter);
            viewBinding.parkingLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. A DialogExit is shown, and only its callback
        // calls finish().
        DialogExit mDialogExit = DialogExit.newInstance();
        mDialogExit.setCallBack(this::onExitConfirmed);
        mDialogExit.show(getSupportFragmentManager(), "MainDIAlog");
    }

    /**
     * The string passed back by the dialog is ignored; any callback finishes the activity.
     */
    private void onExitConfirmed(String confirm) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the tick, then calls stopMusic and releasePlayer on MyApplication, the same pair
        // the close button uses.
        handler.removeMessages(1);
        MyApplication.getInstance().stopMusic();
        MyApplication.getInstance().releasePlayer();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cancels the tick while the screen is in the background; onResume restarts it.
        handler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar is shown only when both a player and a current track exist. The icon, name and
        // progress are rebuilt from the player's state each time the screen returns. The tick is
        // restarted even when paused; its first run then takes the else branch and stops, unless
        // the track is within two seconds of its end.
        if (MyApplication.getInstance().mediaPlayer != null && MyApplication.getInstance().currentMusic != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000);
            viewBinding.musicBarLayout.setVisibility(View.VISIBLE);
            viewBinding.playPauseImage.setImageResource(MyApplication.getInstance().mediaPlayer.isPlaying() ? R.mipmap.main_music_pause : R.mipmap.main_music_start);
            viewBinding.musicNameText.setText(MyApplication.getInstance().currentMusic.getName());
            if (MyApplication.getInstance().mediaPlayer.getCurrentPosition() != 0) {
                viewBinding.musicProgressView.updateProgress(MyApplication.getInstance().mediaPlayer.getCurrentPosition(), MyApplication.getInstance().mediaPlayer.getDuration());
            }
        } else {
            viewBinding.musicBarLayout.setVisibility(View.GONE);
        }
    }
}
