package com.norratix.jigngs202.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norratix.jigngs202.databinding.ItemBusDetailsBinding;
import com.norratix.jigngs202.entity.SchemeBusStep;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of a transit plan, one row each: start, walk, bus, railway, taxi, end.
 */
public class BusDetailsAdapter extends RecyclerView.Adapter<BusDetailsAdapter.Holder> {
    private final Context context;
    private final List<SchemeBusStep> items = new ArrayList<>();

    public BusDetailsAdapter(Context context, List<SchemeBusStep> items) {
        this.context = context;
        setData(items);
    }

    public void setData(List<SchemeBusStep> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    private static String label(SchemeBusStep step) {
        if (step.isStart()) {
            return "起点";
        } else if (step.isEnd()) {
            return "终点";
        } else if (step.isWalk()) {
            return "步行";
        } else if (step.isBus()) {
            return "乘坐公交";
        } else if (step.isRailway()) {
            return "乘坐火车";
        } else if (step.isTaxi()) {
            return "乘坐出租车";
        }
        return "";
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemBusDetailsBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.binding.tvStep.setText(label(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemBusDetailsBinding binding;

        Holder(ItemBusDetailsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
