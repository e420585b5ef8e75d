// Stand-in for AMap's POI search client. It searches the local place table (PlaceTable) instead of
// AMap's server: by keyword (name or type words), city and distance from a centre, and
// answers code 1000 on the main thread after searchPOIAsyn returns.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /** type: every caller passes "", so it filters nothing here. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.city = city == null ? "" : city.trim();
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1; 0 is taken as the first page too. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean sortByDistance;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.sortByDistance = isDistanceSort;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        if (context == null || query == null) {
            throw new AMapException("无效的参数");
        }
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final SearchBound b = bound;
        // The code is always 1000 with a non-null page, which may be empty; AMap's search goes
        // over the network and can answer other codes.
        handler.post(() -> {
            PoiResult result = search(b);
            if (listener != null) {
                listener.onPoiSearched(result, 1000);
            }
        });
    }

    private PoiResult search(SearchBound b) {
        List<PoiItem> found = new ArrayList<>();
        for (PlaceTable.Place p : PlaceTable.PLACES) {
            if (!matches(p.name, p.types, query.keyword)) {
                continue;
            }
            if (!query.city.isEmpty() && !p.city.contains(query.city) && !query.city.contains(p.city)) {
                continue;
            }
            int distance = -1;
            if (b != null && b.center != null) {
                distance = (int) Math.round(PlaceTable.distance(b.center.getLatitude(), b.center.getLongitude(), p.lat, p.lng));
                if (distance > b.radius) {
                    continue;
                }
            }
            found.add(new PoiItem(p.name, p.address, p.city, new LatLonPoint(p.lat, p.lng), distance));
        }
        if (b != null && b.center != null && b.sortByDistance) {
            found.sort(Comparator.comparingInt(PoiItem::getDistance));
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int size = Math.max(query.pageSize, 1);
        int from = (Math.max(query.pageNum, 1) - 1) * size;
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.add(found.get(i));
        }
        return new PoiResult(query, page);
    }

    /** An empty word matches everything; otherwise the name or one of the type words must contain it. */
    private static boolean matches(String name, String types, String word) {
        if (word.isEmpty() || name.contains(word)) {
            return true;
        }
        for (String t : types.split(";")) {
            if (t.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
