/*
 * Reads and writes a private "cache" SharedPreferences file, plus a separate app_config file for
 * config flags. A login is kept under two keys: user_name, and login_data, which holds a JSON
 * object that toJson writes and getLoginData parses. saveLogin writes both keys and exitLogin
 * removes both. canUse, addFeature and isPay parse these keys again on every call, so each feature
 * check reflects the latest write.
 */
package com.norratix.jigngs202.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norratix.jigngs202.MyApplication;
import com.norratix.jigngs202.net.bean.LoginData;
import com.norratix.jigngs202.net.bean.UserPassword;
import com.norratix.jigngs202.net.constants.FeatureEnum;

import lib.config.core.util.AppConfigUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user, the user's purchase state, the last location and the app's config, kept
 * in SharedPreferences. Paid features come only from the account service's login answer or from
 * a completed purchase, and count only while their user is logged in.
 */
public class CacheUtils {
    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static boolean getConfigBoolean(String key, boolean def) {
        // Reads a different file from sp(), and nothing in this class writes to app_config.
        return MyApplication.getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE)
                .getBoolean(key, def);
    }

    public static UserPassword getUserPassword() {
        // An empty name, never null from here, means nobody is logged in, and canUse and
        // addFeature test it with TextUtils.isEmpty.
        return new UserPassword(sp().getString("user_name", ""));
    }

    public static LoginData getLoginData() {
        try {
            // With no stored login, the default "{}" parses to an empty object, so the opt calls
            // yield an empty id, 0 numbers, false and an empty feature list.
            JSONObject o = new JSONObject(sp().getString("login_data", "{}"));
            List<String> features = new ArrayList<>();
            JSONArray array = o.optJSONArray("features");
            // The array != null check makes a missing features key produce an empty list instead
            // of an error.
            for (int i = 0; array != null && i < array.length(); i++) {
                features.add(array.getString(i));
            }
            return new LoginData(o.optString("userId", ""), o.optInt("numbers", 0),
                    o.optBoolean("needPay", false), features);
        } catch (JSONException e) {
            e.printStackTrace();
            // A stored value that cannot be parsed gives the same empty login as having no login,
            // with a fresh list supplied by the LoginData constructor.
            return new LoginData("", 0, false, null);
        }
    }

    public static void saveLogin(String userName, LoginData data) {
        sp().edit().putString("user_name", userName)
                .putString("login_data", toJson(data))
                .apply();
    }

    public static void exitLogin() {
        sp().edit().remove("user_name").remove("login_data").apply();
    }

    public static boolean canUse(FeatureEnum feature) {
        // Both a non-empty user name and the feature's name in the stored list are required. For
        // example, if user_name is empty, MAP_VR in the list still gives false.
        return !TextUtils.isEmpty(getUserPassword().getUserName())
                && getLoginData().getFeatures().contains(feature.name());
    }

    /**
     * Gives the logged-in user a purchased feature; does nothing while nobody is logged in.
     */
    public static void addFeature(FeatureEnum feature) {
        if (TextUtils.isEmpty(getUserPassword().getUserName())) {
            return;
        }
        LoginData data = getLoginData();
        // Skipping a name that is already present keeps the list free of duplicates. The list from
        // getLoginData is changed in place and then written back as JSON.
        if (!data.getFeatures().contains(feature.name())) {
            data.getFeatures().add(feature.name());
            sp().edit().putString("login_data", toJson(data)).apply();
        }
    }

    public static boolean isNeedPay() {
        return getLoginData().isNeedPay();
    }

    /**
     * True while charging applies and the user has not bought the map feature.
     */
    public static boolean isPay() {
        // Examples: charging on with MAP_VR held gives false. Charging off with needPay false
        // gives false whatever the features are. needPay true without MAP_VR gives true.
        return (AppConfigUtils.isChargeEnabled() || isNeedPay()) && !canUse(FeatureEnum.MAP_VR);
    }

    public static int getNumbers() {
        return getLoginData().getNumbers();
    }

    public static void setLongitude(String longitude) {
        // Stores the coordinates as strings exactly as given, each key with its own apply.
        sp().edit().putString("longitude", longitude).apply();
    }

    public static void setLatitude(String latitude) {
        sp().edit().putString("latitude", latitude).apply();
    }

    public static void setCity(String city) {
        sp().edit().putString("city", city).apply();
    }

    private static String toJson(LoginData data) {
        // If put throws, the partly filled object is still returned and stored, and getLoginData
        // then reads any missing keys as their defaults.
        JSONObject o = new JSONObject();
        try {
            o.put("userId", data.getUserId());
            o.put("numbers", data.getNumbers());
            o.put("needPay", data.isNeedPay());
            o.put("features", new JSONArray(data.getFeatures()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }
}
