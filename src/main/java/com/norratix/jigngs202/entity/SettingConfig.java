/*
 * Static getters and setters sit over one private SharedPreferences file, and each pairs a fixed
 * key with a default that is returned until the first write. Every call looks the file up again
 * through the application instance, so MyApplication must exist before any of them runs. The
 * setters use apply, so later getters see the new value at once while the disk write finishes in
 * the background.
 */
package com.norratix.jigngs202.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.norratix.jigngs202.MyApplication;

/**
 * The user's map settings, kept in SharedPreferences. Map tag: 0 normal, 2 satellite. Overlook
 * tag: 1 tilted, 0 flat.
 */
public class SettingConfig {
    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences("setting_config", Context.MODE_PRIVATE);
    }

    /**
     * The defaults differ: traffic starts off, while the zoom, overlook and rotate gestures start
     * on.
     */
    public static boolean isTrafficEnable() {
        return sp().getBoolean("traffic", false);
    }

    public static void setTrafficEnable(boolean enable) {
        sp().edit().putBoolean("traffic", enable).apply();
    }

    public static boolean isZoomGesturesEnabled() {
        return sp().getBoolean("zoom_gestures", true);
    }

    public static void setZoomGesturesEnabled(boolean enable) {
        sp().edit().putBoolean("zoom_gestures", enable).apply();
    }

    public static boolean isOverlookEnable() {
        return sp().getBoolean("overlook", true);
    }

    public static void setOverlookEnable(boolean enable) {
        sp().edit().putBoolean("overlook", enable).apply();
    }

    public static boolean isRotateEnable() {
        return sp().getBoolean("rotate", true);
    }

    public static void setRotateEnable(boolean enable) {
        sp().edit().putBoolean("rotate", enable).apply();
    }

    public static int getMapTag() {
        return sp().getInt("map_tag", 0);
    }

    public static void setMapTag(int tag) {
        sp().edit().putInt("map_tag", tag).apply();
    }

    public static int getMapTagOverLook() {
        return sp().getInt("map_tag_overlook", 0);
    }

    public static void setMapTagOverLook(int tag) {
        sp().edit().putInt("map_tag_overlook", tag).apply();
    }
}
