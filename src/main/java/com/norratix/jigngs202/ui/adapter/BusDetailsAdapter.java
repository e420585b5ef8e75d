/*
 * Keeps its own copy of a list of transit steps, replaced as a whole by setData.
 */
package com.norratix.jigngs202.ui.adapter;

import android.content.Context;

import com.norratix.jigngs202.entity.SchemeBusStep;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of a transit plan. PoiSearchDetailsActivity builds it only in setBusDetails, which
 * nothing calls, and attaches it to no list, so it only keeps the steps it is given.
 */
public class BusDetailsAdapter {
    private final List<SchemeBusStep> items = new ArrayList<>();

    public BusDetailsAdapter(Context context, List<SchemeBusStep> items) {
        // The constructor copies the given steps through setData.
        setData(items);
    }

    public void setData(List<SchemeBusStep> list) {
        // The old steps are always cleared; a null list therefore leaves the adapter empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }
}
