/*
 * Shows a checkable list of options and keeps the checked ids in an insertion-ordered set.
 * setOptions replaces the list, reloads the checked ids from the stored preference and redraws.
 * After that, row taps toggle ids in the set, and getSelectedOptions returns them for saving.
 */
package com.zalsaro.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.bean.OptionsBean;
import com.zalsaro.util.PrefHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The word-detail options to leave out. Each row toggles its option; the rows start checked for
 * the options already stored under "word_option_except" (a comma-joined list of option ids, which
 * OptionSelectActivity writes back from getSelectedOptions).
 */
public class OptionSelectAdapter extends RecyclerView.Adapter<OptionSelectAdapter.OptionViewHolder> {

    private Activity activity;
    private List<OptionsBean> options = new ArrayList<>();
    /**
     * The LinkedHashSet keeps ids in the order they were added and drops duplicates.
     */
    private Set<String> selectedIds = new LinkedHashSet<>();

    public OptionSelectAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options != null ? options : new ArrayList<OptionsBean>();
        // Cleared first so ids checked for an earlier option list do not survive.
        selectedIds.clear();
        String stored = PrefHelper.getString("word_option_except");
        if (!TextUtils.isEmpty(stored)) {
            // A stored id is kept only when one of the current options has it: stored "3,7,9" with
            // options 3 and 9 checks {3, 9}, in the stored order.
            for (String id : stored.split(",")) {
                for (OptionsBean option : this.options) {
                    if (TextUtils.equals(id, option.getId())) {
                        selectedIds.add(id);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The ids of the checked options, in the order they were checked.
     */
    public String[] getSelectedOptions() {
        // Unchecking and rechecking an id moves it to the end, because the set re-adds it last.
        return selectedIds.toArray(new String[selectedIds.size()]);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.adapter_item_option_select, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, int position) {
        final OptionsBean option = options.get(position);
        holder.nameView.setText(option.getName());
        // The check state is set on every bind because the holder may be recycled from another
        // option.
        holder.checkBox.setChecked(selectedIds.contains(option.getId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's option, and a later rebind installs a new
                // listener in its place.
                if (selectedIds.contains(option.getId())) {
                    selectedIds.remove(option.getId());
                } else {
                    selectedIds.add(option.getId());
                }
                // Only this row's checkbox is updated, and the adapter is not notified.
                holder.checkBox.setChecked(selectedIds.contains(option.getId()));
            }
        });
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        CheckBox checkBox;

        OptionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_option_select_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_option_select);
        }
    }
}
