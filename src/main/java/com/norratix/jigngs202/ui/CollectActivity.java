/*
 * Shows saved favourite places as two-line rows through a SimpleAdapter. init only sets the tap
 * handler. onResume fetches ListCacheConfig.getFavorites(0) and builds a new adapter each time, so
 * changes made on other screens appear when the user returns.
 */
package com.norratix.jigngs202.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;

import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.ActivityCollectBinding;
import com.norratix.jigngs202.entity.ListCacheConfig;
import com.norratix.jigngs202.entity.PoiBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The kept favourites; a tap opens the place's details. The list is read again on every resume.
 */
public class CollectActivity extends BaseActivity<ActivityCollectBinding> {
    /**
     * Replaced on each resume. The tap handler indexes this same list, so a tapped position
     * matches the row built from it.
     */
    private List<PoiBean> favorites = new ArrayList<>();

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_collect;
    }

    @Override
    public void init() {
        getCustomTitle("我的收藏");
        viewBinding.listView.setOnItemClickListener((parent, view, position, id) ->
                PoiSearchDetailsActivity.startAc(this, favorites.get(position)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        favorites = ListCacheConfig.getFavorites(0);
        List<Map<String, String>> rows = new ArrayList<>();
        for (PoiBean poi : favorites) {
            Map<String, String> row = new HashMap<>();
            // The row keys must match the from array passed to the adapter below. A null name or
            // address leaves that line blank.
            row.put("name", poi.getName());
            row.put("address", poi.getAddress());
            rows.add(row);
        }
        viewBinding.listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "address"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // The empty-state text is shown only when the fetched list has no entries.
        viewBinding.tvEmpty.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
