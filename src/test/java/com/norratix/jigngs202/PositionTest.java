/*
 * Robolectric tests for GetPositionActivity: locateAt() sets a GPS fix, opens the screen and
 * presses locate, clearing toasts first so toast() returns only what locating produced. The tests
 * check the address and coordinates shown and the text the copy button puts on the clipboard.
 */
package com.norratix.jigngs202;

import android.content.ClipboardManager;

import com.norratix.jigngs202.ui.GetPositionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class PositionTest extends AppTestCase {
    private GetPositionActivity locateAt(double lat, double lng) {
        gpsFix(lat, lng);
        GetPositionActivity activity = Robolectric.buildActivity(GetPositionActivity.class).setup().get();
        idle();
        ShadowToast.reset();
        tap(activity.viewBinding.btnLocate);
        idle();
        return activity;
    }

    @Test
    public void locateShowsAddressAndCoordinatesAndCopiesThem() {
        GetPositionActivity activity = locateAt(39.9256, 116.3966);
        assertEquals("北京市东城区景山西街44号景山公园", activity.viewBinding.tvAddress.getText().toString());
        // The fix was 39.9256 but 39.9254 is shown, so the displayed coordinates are the found
        // place's rather than the raw fix.
        assertEquals("39.9254", activity.viewBinding.tvLatitude.getText().toString());
        assertEquals("116.3968", activity.viewBinding.tvLongitude.getText().toString());
        tap(activity.viewBinding.btnCopy);
        // The copied text puts longitude first, then latitude, joined by a comma.
        assertEquals("116.3968,39.9254", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    @Test
    public void noPlaceNearShowsFailureToast() {
        GetPositionActivity activity = locateAt(30.0, 100.0);
        assertEquals("获得当前位置失败，请重新选择位置！", toast());
        assertEquals("", activity.viewBinding.tvAddress.getText().toString());
    }
}
