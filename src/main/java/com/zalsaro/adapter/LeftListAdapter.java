/*
 * Lists the left-column tabs and highlights the one whose index equals selectedPosition. The
 * activity calls setSelectedPosition, which redraws every row, and getView compares each row's
 * position with it to pick the colours.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.entity.LeftTabeEntity;

import java.util.ArrayList;

/**
 * The left column of LeftTabActivity: one tab per entry, titled by its header. The selected tab
 * is drawn white with blue text, the others grey.
 */
public class LeftListAdapter extends BaseAdapter {

    private ArrayList<LeftTabeEntity.LeftListEntity> tabs;
    private Context context;
    /**
     * Starts at 0, so the first tab is highlighted before any call, and an index outside the list
     * highlights no row.
     */
    private int selectedPosition;

    public LeftListAdapter(ArrayList<LeftTabeEntity.LeftListEntity> tabs, Context context) {
        this.tabs = tabs;
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full redraw is needed because both the old and the new selected rows change colour.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public Object getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_left_tab, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_left_tab_name);
        nameView.setText(tabs.get(position).getHeader());
        // Both colours are set in each case because a recycled row may still carry the other
        // state's colours.
        boolean selected = position == selectedPosition;
        nameView.setBackgroundColor(selected ? 0xffffffff : 0xfff2f2f2);
        nameView.setTextColor(selected ? 0xff05c0fd : 0xff333333);
        return convertView;
    }
}
