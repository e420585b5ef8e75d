/*
 * Stores favourite places per type under the preference key "favorites_" plus the type, as a JSON
 * array. Every call loads the whole list fresh, and adds and deletes rewrite the whole list.
 * Places are matched by name only. MyApplication.onCreate must have run before any call.
 */
package com.norratix.jigngs202.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norratix.jigngs202.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite places, one list per type, kept as JSON in SharedPreferences. A name is
 * kept at most once per type.
 */
public class ListCacheConfig {
    /**
     * Depends on MyApplication's instance, which is set in onCreate.
     */
    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    /**
     * Returns the number of favourites of that type after adding, or 0 when the name is kept
     * already.
     */
    public static long addFavorite(PoiBean poi, int type) {
        List<PoiBean> list = getFavorites(type);
        // A null place or a name already stored gives 0 and leaves the list unchanged.
        if (poi == null || indexOf(list, poi) >= 0) {
            return 0;
        }
        list.add(poi);
        save(list, type);
        // e.g. adding to a type that holds two places returns 3.
        return list.size();
    }

    /**
     * Removes the first place with the same name, not necessarily the same place, and returns
     * false when none matches.
     */
    public static boolean deleteFavorite(PoiBean poi, int type) {
        List<PoiBean> list = getFavorites(type);
        int index = indexOf(list, poi);
        if (index < 0) {
            return false;
        }
        list.remove(index);
        save(list, type);
        return true;
    }

    public static boolean isContainerFavorite(PoiBean poi, int type) {
        return indexOf(getFavorites(type), poi) >= 0;
    }

    public static List<PoiBean> getFavorites(int type) {
        List<PoiBean> list = new ArrayList<>();
        try {
            // A missing key reads as "[]", so an unused type gives an empty list.
            JSONArray array = new JSONArray(sp().getString("favorites_" + type, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PoiBean poi = new PoiBean();
                poi.setName(o.optString("name", null));
                poi.setAddress(o.optString("address", null));
                poi.setCity(o.optString("city", null));
                poi.setAdcode(o.optString("adcode", null));
                // A missing coordinate becomes NaN, and missing text fields become null.
                poi.setLatitude(o.optDouble("latitude"));
                poi.setLongitude(o.optDouble("longitude"));
                list.add(poi);
            }
        } catch (JSONException e) {
            // Bad stored JSON stops parsing; the places read before it are still returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Compares names with TextUtils.equals, so two null names count as the same place.
     */
    private static int indexOf(List<PoiBean> list, PoiBean poi) {
        if (poi == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getName(), poi.getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the stored array for this type with the given list, in list order.
     */
    private static void save(List<PoiBean> list, int type) {
        JSONArray array = new JSONArray();
        try {
            for (PoiBean poi : list) {
                JSONObject o = new JSONObject();
                o.put("name", poi.getName());
                o.put("address", poi.getAddress());
                o.put("city", poi.getCity());
                o.put("adcode", poi.getAdcode());
                o.put("latitude", poi.getLatitude());
                o.put("longitude", poi.getLongitude());
                array.put(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the next getFavorites already sees the new list.
        sp().edit().putString("favorites_" + type, array.toString()).apply();
    }
}
