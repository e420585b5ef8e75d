/*
 * Keeps a list of destinations in one preference string as a JSON array. add reads the whole
 * array, puts the new entry in front and writes everything back; getRouteHistories parses it into
 * fresh beans on every call.
 */
package app.nav.core.util;

import com.norratix.jigngs202.entity.RouteHistoryBean;
import com.norratix.jigngs202.net.util.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The destinations the user opened, newest first, kept as JSON in SharedPreferences.
 */
public class RouteHistoryStore {
    private static final String KEY = "ROUTE_HISTORY";

    /**
     * Duplicates are kept and nothing is removed, so the stored array only grows.
     */
    public static void add(RouteHistoryBean bean) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("nameEnd", bean.getNameEnd());
        o.put("addressEnd", bean.getAddressEnd());
        o.put("latEnd", bean.getLatEnd());
        o.put("lngEnd", bean.getLngEnd());
        // A missing key reads as "[]", so the first call builds a one-element array.
        JSONArray old = new JSONArray(SharePreferenceUtils.get(KEY, "[]"));
        JSONArray array = new JSONArray();
        array.put(o);
        // The old entries are copied after the new one, e.g. [B, A] plus C becomes [C, B, A].
        for (int i = 0; i < old.length(); i++) {
            array.put(old.get(i));
        }
        SharePreferenceUtils.put(KEY, array.toString());
    }

    public static List<RouteHistoryBean> getRouteHistories() {
        List<RouteHistoryBean> list = new ArrayList<>();
        try {
            // Returns a new list on every call; changing it does not change what is stored.
            JSONArray array = new JSONArray(SharePreferenceUtils.get(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                RouteHistoryBean bean = new RouteHistoryBean();
                bean.setNameEnd(o.optString("nameEnd", null));
                bean.setAddressEnd(o.optString("addressEnd", null));
                // A missing coordinate reads as NaN.
                bean.setLatEnd(o.optDouble("latEnd"));
                bean.setLngEnd(o.optDouble("lngEnd"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
