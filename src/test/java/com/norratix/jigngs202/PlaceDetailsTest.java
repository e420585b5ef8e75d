/*
 * Robolectric tests for the place details screen. open() fills a PoiBean, launches it through
 * startAc from a plain activity, then builds the details activity from the captured intent so it
 * reads the same extras a real launch would. Opening a place records a route history entry; the
 * favourite icon saves or removes the place in list 0 of ListCacheConfig. Street-view lookups are
 * queued on the AppExecutors network pool, so drainPool must run before street view is tapped.
 */
package com.norratix.jigngs202;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.norratix.jigngs202.entity.ListCacheConfig;
import com.norratix.jigngs202.entity.PoiBean;
import com.norratix.jigngs202.entity.RouteHistoryBean;
import com.norratix.jigngs202.net.AppExecutors;
import com.norratix.jigngs202.ui.PanoramaActivity;
import com.norratix.jigngs202.ui.PoiSearchDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import app.nav.core.util.RouteHistoryStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PlaceDetailsTest extends AppTestCase {
    private PoiSearchDetailsActivity open(String name, String address, double lat, double lng) {
        PoiBean p = new PoiBean();
        p.setName(name);
        p.setAddress(address);
        p.setLatitude(lat);
        p.setLongitude(lng);
        // A bare Activity is enough as host, since startAc only needs a context to start from.
        PoiSearchDetailsActivity.startAc(Robolectric.buildActivity(Activity.class).setup().get(), p);
        Intent it = assertStarted(PoiSearchDetailsActivity.class);
        PoiSearchDetailsActivity a = Robolectric.buildActivity(PoiSearchDetailsActivity.class, it).setup().get();
        idle();
        return a;
    }

    private static void drainPool() throws Exception {
        // Four parties: the three pool tasks plus the test thread.
        CyclicBarrier all = new CyclicBarrier(4);
        for (int i = 0; i < 3; i++) {
            // The three tasks can only meet at the barrier while they hold three pool threads at
            // once; the test relies on this to mean the lookups queued by open() have run.
            AppExecutors.runNetworkIO(() -> {
                try {
                    all.await();
                } catch (Exception ignored) {
                }
            });
        }
        // Throws if the tasks have not all arrived within 10 seconds, which fails the test instead
        // of hanging it.
        all.await(10, TimeUnit.SECONDS);
    }

    // Shown, route history newest first, favourite add/remove, same name refused
    @Test
    public void shownHistoryAndFavourites() {
        open("故宫博物院", "东城区景山前街4号", 39.9163, 116.3972);
        PoiSearchDetailsActivity b = open("中山公园", "东城区中华路4号", 39.9108, 116.3928);
        // Same name as the previous place with another address, used below to test duplicate
        // favourites.
        PoiSearchDetailsActivity b2 = open("中山公园", "别处", 31.2, 121.4);
        assertEquals("中山公园", b.viewBinding.tvName.getText().toString());
        assertEquals("中山公园", b.viewBinding.tvTitle.getText().toString());
        assertEquals("东城区中华路4号", b.viewBinding.tvAddress.getText().toString());
        List<RouteHistoryBean> h = RouteHistoryStore.getRouteHistories();
        // Three entries, newest first; the second 中山公园 is kept as its own entry rather than
        // merged.
        assertEquals(3, h.size());
        assertEquals("别处", h.get(0).getAddressEnd());
        assertEquals("东城区中华路4号", h.get(1).getAddressEnd());
        assertEquals("故宫博物院", h.get(2).getNameEnd());
        tap(b.viewBinding.ivCollect);
        confirmDialog();
        assertEquals("收藏成功", toast());
        assertTrue(b.mFlagIsCollect);
        PoiBean name = new PoiBean();
        name.setName("中山公园");
        // A bean with only the name set is enough to find the favourite.
        assertTrue(ListCacheConfig.isContainerFavorite(name, 0));
        tap(b2.viewBinding.ivCollect);
        confirmDialog();
        // Saving a second place with the same name is refused, and the list still holds one entry.
        assertEquals("收藏失败，请尝试修改名称", toast());
        assertEquals(1, ListCacheConfig.getFavorites(0).size());
        // Removing a favourite needs no confirmation dialog.
        tap(b.viewBinding.ivCollect);
        idle();
        assertFalse(b.mFlagIsCollect);
        assertFalse(ListCacheConfig.isContainerFavorite(name, 0));
    }

    // Street view opens the panorama where one exists, else the no-street-view dialog
    @Test
    public void streetView() throws Exception {
        PoiSearchDetailsActivity a = open("故宫博物院", "东城区景山前街4号", 39.9163, 116.3972);
        PoiSearchDetailsActivity b = open("中山公园", "东城区中华路4号", 39.9108, 116.3928);
        drainPool();
        tap(a.viewBinding.layoutStreetView);
        PoiBean poi = assertStarted(PanoramaActivity.class).getParcelableExtra("poi");
        assertEquals(39.9163, poi.getLatitude(), 1e-9);
        assertEquals(116.3972, poi.getLongitude(), 1e-9);
        // The second place is expected to have no panorama, so the hint dialog is shown and
        // nothing is started.
        tap(b.viewBinding.layoutStreetView);
        idle();
        assertNotNull(b.getSupportFragmentManager().findFragmentByTag("DialogHintStreet"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Without the location permission the map is not set up, and zoom taps do nothing
    @Test
    public void zoomWithoutLocationPermission() {
        // Permissions are denied before the screen opens, so its setup sees them missing.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        PoiSearchDetailsActivity a = open("故宫博物院", "东城区景山前街4号", 39.9163, 116.3972);
        tap(a.viewBinding.ivZoomIn);
        tap(a.viewBinding.ivZoomOut);
        // The taps must not close the screen.
        assertFalse(a.isFinishing());
    }
}
