/*
 * Base class for the app's Robolectric tests. Before each test it takes the running MyApplication
 * and grants both location permissions. Its helpers act the way a user and the device would, then
 * check what the app did: they drive the main looper by hand, read the started activities in
 * order, and feed GPS fixes through the shadow LocationManager.
 */
package com.norratix.jigngs202;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the real application under Robolectric with the location permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected MyApplication app;

    @Before
    public void grantLocation() {
        app = MyApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected static void idle() {
        // Runs every task already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds; work on pool threads posts back to it.
     */
    protected static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time, 10 s from now. The 20 ms sleep gives background threads
        // time to post their results before the next idle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            idle();
            SystemClock.sleep(20);
        }
    }

    protected Intent assertStarted(Class<?> screen) {
        // getNextStartedActivity takes the intent off a queue, so each call checks the next start
        // in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Taps a view as a user can: only one that is shown.
     */
    protected static void tap(View view) {
        // isShown needs the view and every ancestor to be visible and attached, so a tap on a
        // hidden page fails.
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
    }

    /**
     * Presses the positive button of the dialog shown last.
     */
    protected static void confirmDialog() {
        idle();
        // The latest dialog must be an android.app.AlertDialog, or the cast fails.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void gpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Both timestamps are set so the fix is stamped as current. simulateLocation hands it to
        // the listeners registered for GPS.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }
}
