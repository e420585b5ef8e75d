/*
 * Shows POI search results as rows of title, address and distance, one row per item of the list it
 * was given. The list is kept by reference, not copied, so the rows show whatever the caller's
 * list holds when it is bound, and a null list counts as empty. A tap hands the listener the row's
 * adapter position at that moment.
 */
package com.norratix.jigngs202.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.norratix.jigngs202.databinding.ItemMainTccBinding;

import java.util.List;

/**
 * Places found by a POI search: title, address and distance; a tap reports the row's position.
 */
public class MainTccRecyclerViewAdapter extends RecyclerView.Adapter<MainTccRecyclerViewAdapter.Holder> {
    private final Context context;
    private final List<PoiItem> items;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public MainTccRecyclerViewAdapter(Context context, List<PoiItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemMainTccBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PoiItem item = items.get(position);
        holder.binding.tvTitle.setText(item.getTitle());
        holder.binding.tvAddress.setText(item.getSnippet());
        // Distance is shown in meters. 0 or less shows nothing, 850 shows "850米", and 1500 becomes
        // 1500 / 1000f = 1.5 and shows "1.5公里" with one decimal.
        int distance = item.getDistance();
        if (distance <= 0) {
            holder.binding.tvDistance.setText("");
        } else if (distance < 1000) {
            holder.binding.tvDistance.setText(distance + "米");
        } else {
            holder.binding.tvDistance.setText(String.format("%.1f公里", distance / 1000f));
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not captured at bind time, so a row that has moved
            // since it was bound still reports where it is now. NO_POSITION means the row is
            // leaving or not yet laid out, and the tap is dropped.
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemMainTccBinding binding;

        Holder(ItemMainTccBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
