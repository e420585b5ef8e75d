/*
 * Builds a one-shot alert describing the set place; setPoi must be called before show for it to
 * show anything but the placeholder.
 */
package app.nav.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.norratix.jigngs202.entity.PoiBean;

/**
 * Shows a place's name, address and coordinates.
 */
public class PoiDetailDialog {
    private final Activity activity;
    private PoiBean poi;

    public PoiDetailDialog(Activity activity) {
        this.activity = activity;
    }

    public void setPoi(PoiBean poi) {
        this.poi = poi;
    }

    /**
     * With no place it shows a placeholder message and a default title; a missing address shows as
     * empty, and latitude and longitude print as plain doubles.
     */
    public void show() {
        String message = poi == null ? "暂无地点信息"
                : "地址：" + (poi.getAddress() == null ? "" : poi.getAddress())
                + "\n纬度：" + poi.getLatitude()
                + "\n经度：" + poi.getLongitude();
        new AlertDialog.Builder(activity)
                .setTitle(poi == null || poi.getName() == null ? "地点详情" : poi.getName())
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
