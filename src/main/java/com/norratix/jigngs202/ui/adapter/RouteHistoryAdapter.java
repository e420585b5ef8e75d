/*
 * Lists past destinations by end name and end address, and lets each row be opened or deleted. The
 * adapter fills its own ArrayList through setData, so deleting a row never touches the list the
 * caller passed in. A row tap reports the bean through onRouteHistoryClick. The delete control
 * first removes the bean here, then tells RecyclerView, and only after that reports the bean
 * through onRouteHistoryRemoved.
 */
package com.norratix.jigngs202.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norratix.jigngs202.databinding.ItemRouteHistoryBinding;
import com.norratix.jigngs202.entity.RouteHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Past destinations: a tap on a row reports it; its delete control removes the row and reports it.
 */
public class RouteHistoryAdapter extends RecyclerView.Adapter<RouteHistoryAdapter.Holder> {
    private final Context context;
    private final List<RouteHistoryBean> items = new ArrayList<>();
    private OnRouteHistoryListener listener;

    public interface OnRouteHistoryListener {
        void onRouteHistoryRemoved(RouteHistoryBean model);

        void onRouteHistoryClick(RouteHistoryBean model);
    }

    public RouteHistoryAdapter(Context context, List<RouteHistoryBean> items) {
        this.context = context;
        // The constructor goes through setData with clear set, so a null list starts the adapter
        // empty instead of failing.
        setData(items, true);
    }

    /**
     * clear: drop the rows shown so far before adding these (null adds none).
     */
    public void setData(List<RouteHistoryBean> list, boolean clear) {
        if (clear) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
    }

    public void setOnRouteHistoryDeleteListener(OnRouteHistoryListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemRouteHistoryBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RouteHistoryBean item = items.get(position);
        holder.binding.tvName.setText(item.getNameEnd());
        holder.binding.tvAddress.setText(item.getAddressEnd());
        holder.itemView.setOnClickListener(v -> {
            // Both controls look the bean up by its position at tap time, because earlier
            // deletions shift the rows below them.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onRouteHistoryClick(items.get(pos));
            }
        });
        holder.binding.tvDelete.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The bean is removed from the list before notifyItemRemoved so that getItemCount
            // agrees with what RecyclerView is told. For example, deleting row 1 of 3 leaves 2
            // items, and the old row 2 moves up to position 1.
            RouteHistoryBean removed = items.remove(pos);
            notifyItemRemoved(pos);
            if (listener != null) {
                listener.onRouteHistoryRemoved(removed);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemRouteHistoryBinding binding;

        Holder(ItemRouteHistoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
