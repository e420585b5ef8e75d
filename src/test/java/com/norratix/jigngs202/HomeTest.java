/*
 * Tests the home screen, MainActivity, through its view binding. It covers tab and page switching,
 * shortcuts to other screens and the gate in front of paid ones, and answers to the location
 * permission request. It also covers the music bar, backed by a MediaStore provider defined here
 * and by ShadowMediaPlayer, and the nearby place lists. Every test starts the screen through
 * start(), which keeps the controller, so close() can destroy whatever a test left running.
 */
package com.norratix.jigngs202;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PlaceTable;
import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.ActivityMainBinding;
import com.norratix.jigngs202.entity.MusicBean;
import com.norratix.jigngs202.entity.PoiBean;
import com.norratix.jigngs202.net.CacheUtils;
import com.norratix.jigngs202.net.bean.LoginData;
import com.norratix.jigngs202.net.util.SharePreferenceUtils;
import com.norratix.jigngs202.ui.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import lib.common.core.dialog.ActivityDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestCase {
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // idle after setup runs the work the screen posted while starting.
        idle();
        return controller.get();
    }

    private ActivityMainBinding views() {
        return controller.get().viewBinding;
    }

    private void config(String key, boolean value) {
        // commit writes synchronously, so the screen sees the value on its next read.
        app.getSharedPreferences("app_config", 0).edit().putBoolean(key, value).commit();
    }

    private static int icon(ImageView view) {
        // Returns the resource id the drawable was created from, so it can be compared with R ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void frames(long ms) {
        // Moves the main looper's clock forward by ms and runs every task due in that span, such
        // as timed updates and track ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void noneStarted() {
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Tabs select tab and page; feature block on the map page only; the config flag picks the pages.
    @Test
    public void tabsAndPages() {
        start();
        ActivityMainBinding v = views();
        View[] tabs = {v.tabLayout1, v.tabLayout2, v.tabLayout3, v.tabLayout4, v.tabLayout5};
        TextView[] texts = {v.tabText1, v.tabText2, v.tabText3, v.tabText4, v.tabText5};
        ImageView[] icons = {v.tabIcon1, v.tabIcon2, v.tabIcon3, v.tabIcon4, v.tabIcon5};
        int[] on = {R.mipmap.maintab_icons_1_s, R.mipmap.maintab_icons_2_s, R.mipmap.maintab_icons_3_s, R.mipmap.maintab_icons_4_s, R.mipmap.maintab_icons_5_s};
        int[] off = {R.mipmap.maintab_icons_1_n, R.mipmap.maintab_icons_2_n, R.mipmap.maintab_icons_3_n, R.mipmap.maintab_icons_4_n, R.mipmap.maintab_icons_5_n};
        assertEquals("全球街景", v.tabText4.getText().toString());
        assertEquals(View.VISIBLE, v.featureLayout.getVisibility());
        // The order always arrives from a different tab and ends on the map page 0. The selected
        // tab uses colour #92b19d and its _s icon; the others use #515151 and _n.
        for (int i : new int[]{3, 1, 4, 2, 0}) {
            tap(tabs[i]);
            idle();
            assertEquals(i, v.viewPager.getCurrentItem());
            for (int j = 0; j < 5; j++) {
                assertEquals(Color.parseColor(i == j ? "#92b19d" : "#515151"), texts[j].getCurrentTextColor());
                assertEquals(i == j ? on[j] : off[j], icon(icons[j]));
            }
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, v.featureLayout.getVisibility());
        }
        MainActivity.MyPagerAdapter pages = (MainActivity.MyPagerAdapter) v.viewPager.getAdapter();
        assertEquals(5, pages.getItemCount());
        // With the default config, pages 1 to 3 are DataLisFragment and page 4 is the activity's
        // own mineFragment.
        for (int i = 1; i < 4; i++) {
            assertTrue(pages.fragments.get(i) instanceof DataLisFragment);
        }
        assertSame(controller.get().mineFragment, pages.fragments.get(4));
        controller.destroy();

        // With the flag off, starting again gives earth, moon and radar pages, renamed tabs, and
        // no feature block even on page 0.
        config("mapvr_show_jiejing", false);
        start();
        v = views();
        pages = (MainActivity.MyPagerAdapter) v.viewPager.getAdapter();
        assertTrue(pages.fragments.get(1) instanceof EarthFragment);
        assertTrue(pages.fragments.get(2) instanceof MoonFragment);
        assertTrue(pages.fragments.get(3) instanceof RadarFragment);
        assertEquals("卫星雷达", v.tabText4.getText().toString());
        assertEquals("探索地球", v.tabText2.getText().toString());
        assertEquals("探索月球", v.tabText3.getText().toString());
        assertEquals(View.GONE, v.featureLayout.getVisibility());
        tap(v.tabLayout2);
        idle();
        // Tabs 2 and 3 swap drawables instead of the mipmap pair: ic_earth1 and ic_moon1 mark the
        // selected tab, and ic_earth and ic_moon the others.
        assertEquals(R.drawable.ic_earth1, icon(v.tabIcon2));
        assertEquals(R.drawable.ic_moon, icon(v.tabIcon3));
        tap(v.tabLayout3);
        idle();
        assertEquals(R.drawable.ic_earth, icon(v.tabIcon2));
        assertEquals(R.drawable.ic_moon1, icon(v.tabIcon3));
        tap(v.tabLayout1);
        idle();
        assertEquals(View.GONE, v.featureLayout.getVisibility());
    }

    // Search, park and hotel open the search with a city; without one, a toast and a position refresh.
    @Test
    public void searchParkHotel() {
        MainActivity main = start();
        ActivityMainBinding v = views();
        View[] buttons = {v.searchButton, v.parkButton, v.hotelButton};
        for (int i = 0; i < 3; i++) {
            // Each round switches my-location off and expects no location client, so the tap
            // itself must create one. Without a city nothing opens, and only park and hotel show
            // the wait toast.
            main.mapFragment.aMap.setMyLocationEnabled(false);
            assertNull(main.mapFragment.locationClient);
            ShadowToast.reset();
            tap(buttons[i]);
            idle();
            noneStarted();
            assertEquals(i == 0 ? null : "正在获取位置信息，请稍后再试.", toast());
            assertNotNull(main.mapFragment.locationClient);
        }
        // The fix at these coordinates resolves to the city 北京市. After that, each button opens
        // SearchActivityMain2 with its keyword: empty for search, 公园 for park, 酒店 for hotel.
        gpsFix(39.9087, 116.3975);
        idle();
        assertEquals("北京市", app.getLocationInfo().getCity());
        String[] words = {"", "公园", "酒店"};
        for (int i = 0; i < 3; i++) {
            tap(buttons[i]);
            assertEquals(words[i], assertStarted(SearchActivityMain2.class).getStringExtra("keyword"));
        }
    }

    // Radar and satellite: first use free, then the shared count, then login or the VIP offer.
    @Test
    public void chargeGate() {
        start();
        ActivityMainBinding v = views();
        // Without a login the first radar use is free and clears IS_FIRST_NAVIGATION; satellite
        // then asks for login.
        tap(v.radNsButton);
        assertStarted(RadNsActivity.class);
        assertEquals(false, SharePreferenceUtils.get("IS_FIRST_NAVIGATION", true));
        tap(v.weiXingButton);
        assertStarted(LoginDH19Activity.class);
        // Once logged in, the opens that follow bring the shared count IS_FIRST_NAVIGATION_ADD to
        // 3, the same number passed to LoginData. From then on both features open nothing and show
        // ActivityDialog instead, and the count stays at 3.
        CacheUtils.saveLogin("li", new LoginData("7", 3, false, null));
        tap(v.weiXingButton);
        assertStarted(WeiXingInfoActivity.class);
        tap(v.radNsButton);
        assertStarted(RadNsActivity.class);
        assertEquals(3, (int) SharePreferenceUtils.get("IS_FIRST_NAVIGATION_ADD", 0));
        tap(v.weiXingButton);
        tap(v.radNsButton);
        noneStarted();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActivityDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, (int) SharePreferenceUtils.get("IS_FIRST_NAVIGATION_ADD", 0));
    }

    // Charging off opens without counting; need-pay charges anyway; a bought feature opens uncounted; no free first use.
    @Test
    public void chargeGateBranches() {
        // With charging off, both features open and neither the count nor the first-use flag
        // changes.
        config("charge_enabled", false);
        start();
        ActivityMainBinding v = views();
        tap(v.radNsButton);
        assertStarted(RadNsActivity.class);
        tap(v.weiXingButton);
        assertStarted(WeiXingInfoActivity.class);
        assertEquals(0, (int) SharePreferenceUtils.get("IS_FIRST_NAVIGATION_ADD", 0));
        assertEquals(true, SharePreferenceUtils.get("IS_FIRST_NAVIGATION", true));
        // With the third LoginData argument true, charging applies even though it is switched off:
        // radar still opens, but satellite shows the offer.
        CacheUtils.saveLogin("li", new LoginData("7", 0, true, null));
        tap(v.radNsButton);
        assertStarted(RadNsActivity.class);
        tap(v.weiXingButton);
        noneStarted();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActivityDialog);
        // Adding "MAP_VR" to the list lets satellite open as well; the count read afterwards is 1.
        CacheUtils.saveLogin("li", new LoginData("7", 0, true, Arrays.asList("MAP_VR")));
        tap(v.radNsButton);
        assertStarted(RadNsActivity.class);
        tap(v.weiXingButton);
        assertStarted(WeiXingInfoActivity.class);
        assertEquals(1, (int) SharePreferenceUtils.get("IS_FIRST_NAVIGATION_ADD", 0));
        // After logout, with first_free off, radar goes to login even though the first-use flag
        // was set back to true.
        CacheUtils.exitLogin();
        config("charge_enabled", true);
        config("first_free", false);
        SharePreferenceUtils.put("IS_FIRST_NAVIGATION", true);
        tap(v.radNsButton);
        assertStarted(LoginDH19Activity.class);
    }

    // Measure (0, 1), level, compass, subway page, tools.
    @Test
    public void otherShortcuts() {
        start();
        ActivityMainBinding v = views();
        tap(v.measureFirstButton);
        // Both measure buttons open the same screen, told apart by the mode extra, 0 or 1. The -1
        // default makes a missing extra fail.
        assertEquals(0, assertStarted(MeasureUse1Activity.class).getIntExtra("mode", -1));
        tap(v.measureSecondButton);
        assertEquals(1, assertStarted(MeasureUse1Activity.class).getIntExtra("mode", -1));
        tap(v.horizontalButton);
        assertStarted(Hori19ntalActivity.class);
        tap(v.northButton);
        assertStarted(NorthActivity.class);
        tap(v.subwayBusButton);
        assertEquals(2, assertStarted(SubwayBusWebViewActivity.class).getIntExtra("type", -1));
        tap(v.toolsButton);
        assertStarted(AppToolsActivity.class);
    }

    // A denied location permission opens nothing; a granted answer opens the screen.
    @Test
    public void permissionDenied() {
        // Robolectric records the permission request as a started activity, and answerTools
        // replies to it. The shadow grants stay denied throughout, so the second tap asks again
        // and only the answer decides the outcome.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = start();
        answerTools(main, PackageManager.PERMISSION_DENIED);
        noneStarted();
        answerTools(main, PackageManager.PERMISSION_GRANTED);
        assertStarted(AppToolsActivity.class);
    }

    private void answerTools(MainActivity main, int result) {
        tap(views().toolsButton);
        idle();
        Intent ask = shadowOf(app).getNextStartedActivity();
        // The answer has the form of the system permission screen's result: the names asked for,
        // with one result code for each. idle lets the answer reach the screen.
        String[] asked = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    /**
     * Answers every query with two rows, each a name and a path, in the order of the projection
     * the caller asks for. MatrixCursor rejects a row whose length differs from the projection, so
     * the caller must ask for exactly two columns.
     */
    public static class Tracks extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"A", "/music/a.mp3"});
            cursor.addRow(new Object[]{"B", "/music/b.mp3"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void media(String path) {
        // Registers a 10000 ms track with no preparation delay, so a player given this path
        // prepares at once and ends 10 s after it starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    // Pick a track, the bar shows; play/pause, next, previous (ends unchanged), auto next; close after confirming.
    @Test
    public void musicBar() {
        media("/music/a.mp3");
        media("/music/b.mp3");
        // Tracks is registered under the authority "media", the one MediaStore URIs use, so with
        // audio read permission granted the track list comes from it.
        Robolectric.setupContentProvider(Tracks.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        start();
        ActivityMainBinding v = views();
        assertEquals(View.GONE, v.musicBarLayout.getVisibility());
        tap(v.musicListButton);
        Intent list = assertStarted(LocalMusicActivity.class);
        // The home screen is paused while the list screen runs and resumed afterwards, so it must
        // show the bar on resume, as it would on returning.
        controller.pause();
        LocalMusicActivity music = Robolectric.buildActivity(LocalMusicActivity.class, list).setup().get();
        ListView rows = music.viewBinding.listView;
        assertEquals(2, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);
        assertTrue(music.isFinishing());
        assertEquals(2, app.musicList.size());
        assertTrue(app.mediaPlayer.isPlaying());
        controller.resume();
        assertEquals(View.VISIBLE, v.musicBarLayout.getVisibility());
        assertEquals("A", v.musicNameText.getText().toString());
        assertEquals(R.mipmap.main_music_pause, icon(v.playPauseImage));

        // Two seconds in, pausing and resuming keep the same player object.
        frames(2000);
        tap(v.playPauseImage);
        assertFalse(app.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.main_music_start, icon(v.playPauseImage));
        MediaPlayer player = app.mediaPlayer;
        tap(v.playPauseImage);
        assertSame(player, app.mediaPlayer);
        assertTrue(player.isPlaying());
        assertEquals(R.mipmap.main_music_pause, icon(v.playPauseImage));

        // Previous on the first track and next on the last keep the same player. Next from A shows
        // B after a second.
        tap(v.previousMusicButton);
        assertSame(player, app.mediaPlayer);
        tap(v.nextMusicButton);
        frames(1000);
        assertEquals("B", v.musicNameText.getText().toString());
        player = app.mediaPlayer;
        tap(v.nextMusicButton);
        assertSame(player, app.mediaPlayer);
        tap(v.previousMusicButton);
        assertEquals("A", app.currentMusic.getName());
        // Eleven seconds passes the 10 s track length, so A ends and playback moves on to B by
        // itself.
        frames(11000);
        assertEquals("B", app.currentMusic.getName());
        assertEquals("B", v.musicNameText.getText().toString());

        player = app.mediaPlayer;
        // Close asks first. The bar stays until the dialog is confirmed; then the old player is
        // released to END and app.mediaPlayer is null.
        tap(v.closeMusicButton);
        idle();
        assertEquals(View.VISIBLE, v.musicBarLayout.getVisibility());
        confirmDialog();
        assertEquals(View.GONE, v.musicBarLayout.getVisibility());
        assertNull(app.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    // The first fix fills the nearby park and hotel lists, places side by side on the map page only; a row opens that place's details.
    @Test
    public void nearbyLists() {
        // The fix comes before start so the first location already has a place, and 100 ms of
        // frames lets the lists fill.
        gpsFix(39.9087, 116.3975);
        start();
        frames(100);
        ActivityMainBinding v = views();
        RecyclerView[] lists = {v.parkingRecyclerView, v.rechargeRecyclerView};
        for (int i = 0; i < 2; i++) {
            RecyclerView list = lists[i];
            View row = list.getChildAt(0);
            // A matching top and a right edge inside the list mean the first two rows share a
            // line.
            assertEquals(row.getTop(), list.getChildAt(1).getTop());
            assertTrue(list.getChildAt(1).getRight() <= list.getWidth());
            String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            tap(row);
            PoiBean place = assertStarted(PoiSearchDetailsActivity.class).getParcelableExtra("endPoi");
            assertEquals(title, place.getName());
            // The tapped place is looked up by name in PlaceTable.PLACES. Its types must include
            // 公园 for the first list and 酒店 for the second, and its coordinates must match to
            // within 1e-6 degrees.
            PlaceTable.Place known = Arrays.stream(PlaceTable.PLACES).filter(p -> p.name.equals(title)).findFirst().get();
            assertTrue(known.types.contains(i == 0 ? "公园" : "酒店"));
            assertEquals(known.lat, place.getLatitude(), 1e-6);
            assertEquals(known.lng, place.getLongitude(), 1e-6);
        }
        // After switching to the last tab, neither list is shown.
        tap(v.tabLayout5);
        idle();
        assertFalse(v.parkingRecyclerView.isShown());
        assertFalse(v.rechargeRecyclerView.isShown());
    }

    // Back asks, then closes; leaving stops the music.
    @Test
    public void backAndLeave() {
        media("/music/a.mp3");
        MusicBean a = new MusicBean("A", "/music/a.mp3");
        app.musicList.add(a);
        // Music starts before the screen, so the screen must show the bar as it builds.
        app.playMusic(a);
        MediaPlayer player = app.mediaPlayer;
        MainActivity main = start();
        assertEquals(View.VISIBLE, views().musicBarLayout.getVisibility());
        // Back only asks at first. Confirming finishes the activity, and destroying it stops and
        // releases the player.
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        confirmDialog();
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        // Cleared so that close does not destroy the controller a second time.
        controller = null;
        assertNull(app.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @After
    public void close() {
        // Destroys a screen a test left running, so its state does not carry into the next test.
        if (controller != null) {
            controller.destroy();
        }
    }
}
