/*
 * Stores and reads Boolean, Integer or string values in the share_data file. Each method picks the
 * typed SharedPreferences call by the runtime class of the value or the default.
 */
package com.norratix.jigngs202.net.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norratix.jigngs202.MyApplication;

/**
 * Simple values kept in the app's SharedPreferences; the type follows the default or the value.
 */
public class SharePreferenceUtils {
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        SharedPreferences sp = sp();
        // The default decides how the value is read: get(key, 0) reads an int and get(key, "0")
        // reads a string. If that type does not match what put stored, SharedPreferences throws
        // ClassCastException.
        if (def instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) def));
        } else if (def instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(key, (Integer) def));
        }
        return (T) sp.getString(key, def == null ? null : def.toString());
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type, such as a Long, is stored as its toString text and must be read back
            // with a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
