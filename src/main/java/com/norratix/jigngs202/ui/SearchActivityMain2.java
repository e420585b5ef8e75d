/*
 * Runs a place search for a keyword, taken from the launch extra or typed in. search() builds the
 * query from the keyword plus the city and coordinates of MyApplication's last location. Results
 * arrive later in onPoiSearched, which replaces the contents of poiItems; the adapter holds that
 * same list. Tapping a result turns its PoiItem into a PoiBean and opens PoiSearchDetailsActivity.
 */
package com.norratix.jigngs202.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import lib.common.core.util.ToastUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.djkj.sddq.R;
import com.norratix.jigngs202.MyApplication;
import com.norratix.jigngs202.databinding.ActivitySearchMain2Binding;
import com.norratix.jigngs202.entity.PoiBean;
import com.norratix.jigngs202.ui.adapter.MainTccRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Place search: the keyword is searched in the user's city, nearest first around the user's
 * location; a tap on a result opens its details.
 */
public class SearchActivityMain2 extends BaseActivity<ActivitySearchMain2Binding> implements PoiSearch.OnPoiSearchListener {
    /**
     * This one instance is shared with the adapter; clear/addAll followed by notifyDataSetChanged
     * is how the view refreshes.
     */
    private final List<PoiItem> poiItems = new ArrayList<>();
    private MainTccRecyclerViewAdapter adapter;

    public static void startAc(Context context, String keyword) {
        Intent it = new Intent(context, SearchActivityMain2.class);
        it.putExtra("keyword", keyword);
        context.startActivity(it);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_search_main2;
    }

    @Override
    public void init() {
        getCustomTitle("搜索");
        adapter = new MainTccRecyclerViewAdapter(this, poiItems);
        adapter.setOnItemClickListener(new MainTccRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Copies title, snippet (as address), city and coordinates into a PoiBean for the
                // details screen.
                PoiItem item = poiItems.get(pos);
                PoiBean poiBean = new PoiBean();
                poiBean.setName(item.getTitle());
                poiBean.setAddress(item.getSnippet());
                poiBean.setCity(item.getCityName());
                poiBean.setLatitude(item.getLatLonPoint().getLatitude());
                poiBean.setLongitude(item.getLatLonPoint().getLongitude());
                PoiSearchDetailsActivity.startAc(SearchActivityMain2.this, poiBean);
            }
        });
        viewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.recyclerView.setAdapter(adapter);
        viewBinding.btnSearch.setOnClickListener(v -> search());
        // A keyword supplied at launch fills the box and searches at once; a null or empty one
        // waits for the button.
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            viewBinding.etKeyword.setText(keyword);
            search();
        }
    }

    private void search() {
        // Trimmed, so input made only of whitespace counts as empty.
        String keyword = viewBinding.etKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(this, "请输入内容");
            return;
        }
        PoiBean me = MyApplication.getInstance().getLocationInfo();
        // The empty category string means any type; the city comes from the last location fix.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", me.getCity());
        // Only the first page of up to 20 results is requested; this query counts pages from 0.
        query.setPageSize(20);
        query.setPageNum(0);
        try {
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // Nearest first within 50 km of the last fix, so the whole city is covered.
            if (me.getLatitude() != 0 && me.getLongitude() != 0) {
                // The radius is 50000 metres, and true asks for results sorted by distance.
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(me.getLatitude(), me.getLongitude()), 50000, true));
            }
            // Returns at once; the results reach onPoiSearched.
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
            ToastUtils.show(this, "搜索失败");
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        poiItems.clear();
        // 1000 is the search service's success code. For example, code 1000 with 5 POIs shows 5
        // rows; any other code leaves the list empty, shows a toast and reveals tvEmpty.
        if (code == 1000 && poiResult != null && poiResult.getPois() != null) {
            poiItems.addAll(poiResult.getPois());
        } else {
            ToastUtils.show(this, "搜索失败");
        }
        adapter.notifyDataSetChanged();
        viewBinding.tvEmpty.setVisibility(poiItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Single-item lookups are never started here, so this stays empty.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {

    }
}
