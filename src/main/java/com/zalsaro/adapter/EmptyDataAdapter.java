/*
 * A list adapter that always reports exactly one disabled row, whose text is the stored message.
 * The message can be given as text or as a string resource, which the second constructor resolves
 * once and passes to the first.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsaro.R;

/**
 * Fills a list that has nothing to show with a single row carrying the given message.
 */
public class EmptyDataAdapter extends BaseAdapter {

    private Context context;
    private CharSequence message;

    public EmptyDataAdapter(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public EmptyDataAdapter(Context context, int messageRes) {
        // The resource id is turned into text here, once; the adapter keeps only that text.
        this(context, context.getString(messageRes));
    }

    @Override
    public int getCount() {
        // There is always one row, even when the message is empty.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return message;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // The row is disabled, so the list does not treat it as clickable or selectable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout is inflated only when the list offers no view to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_empty_data, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_empty_data_message)).setText(message);
        return convertView;
    }
}
