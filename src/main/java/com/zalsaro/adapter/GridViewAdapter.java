/*
 * Turns a list of question cells into answer-card grid items: each cell's number text, its hidden
 * order string, and a circular background chosen by its grading state. Rows are recycled through
 * convertView, so every bind sets the text, the number colour and a new background again.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.network.JsonObject;

import java.util.ArrayList;

/**
 * One answer-card cell per question: "name" is the number shown, "type" the grading state ("1"
 * right, "-1" wrong, anything else unanswered) and "value" the "page||item" order string, which
 * goes into the hidden R.id.position view that QuestionShowActivity reads back on a tap.
 */
public class GridViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<JsonObject> cells;

    public GridViewAdapter(Context context, ArrayList<JsonObject> cells) {
        this.context = context;
        this.cells = cells;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return cells == null ? 0 : cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only inflates when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_answer_card, parent, false);
        }
        JsonObject cell = cells.get(position);
        TextView numberView = (TextView) convertView.findViewById(R.id.tv_answer_card_number);
        numberView.setText(cell.getString("name"));
        ((TextView) convertView.findViewById(R.id.position)).setText(cell.getString("value"));

        String state = cell.getString("type");
        // A new drawable on each bind means a recycled cell never keeps the 2-pixel stroke that
        // only the unanswered branch adds.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The constant-first equals also handles a missing "type" (null), which falls through to
        // the unanswered look.
        if ("1".equals(state)) {
            circle.setColor(0xff2db84d);
            numberView.setTextColor(0xffffffff);
        } else if ("-1".equals(state)) {
            circle.setColor(0xfff23030);
            numberView.setTextColor(0xffffffff);
        } else {
            // Alpha 0 leaves the fill transparent, so only the grey outline shows around the dark
            // number.
            circle.setColor(0x00000000);
            circle.setStroke(2, 0xff999999);
            numberView.setTextColor(0xff333333);
        }
        numberView.setBackgroundDrawable(circle);
        return convertView;
    }
}
