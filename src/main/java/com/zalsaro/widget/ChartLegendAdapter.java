/*
 * Supplies a RecyclerView with legend rows built in code, each a 10dp color square followed by a
 * name. The row count comes from names while onBindViewHolder reads colors at the same position,
 * so colors needs at least as many entries as names. Both lists are kept as passed in, so later
 * edits to them show after the adapter is notified.
 */
package com.zalsaro.widget;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 图表的图例：每项一个色块加名称。
 */
public class ChartLegendAdapter extends RecyclerView.Adapter<ChartLegendAdapter.LegendHolder> {

    private final List<String> names;
    private final List<Integer> colors;

    public ChartLegendAdapter(List<String> names, List<Integer> colors) {
        this.names = names;
        this.colors = colors;
    }

    @Override
    public LegendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes below are dp values cast to int, which truncates rather than rounds.
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
        View colorView = new View(parent.getContext());
        item.addView(colorView, new LinearLayout.LayoutParams((int) (10 * density), (int) (10 * density)));
        TextView nameView = new TextView(parent.getContext());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameView.setTextColor(0xFF606060);
        nameView.setPadding((int) (4 * density), 0, 0, 0);
        item.addView(nameView);
        // The holder keeps the two child views so binding needs no view lookup.
        return new LegendHolder(item, colorView, nameView);
    }

    @Override
    public void onBindViewHolder(LegendHolder holder, int position) {
        holder.colorView.setBackgroundColor(colors.get(position));
        holder.nameView.setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class LegendHolder extends RecyclerView.ViewHolder {
        final View colorView;
        final TextView nameView;

        LegendHolder(View itemView, View colorView, TextView nameView) {
            super(itemView);
            this.colorView = colorView;
            this.nameView = nameView;
        }
    }
}
