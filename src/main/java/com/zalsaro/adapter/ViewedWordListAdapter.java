/*
 * Turns a map of date strings to word lists into an expandable list. setData copies the map's keys
 * into the dates list and sorts them in reverse, so each group position maps to one date. Every
 * other method looks up groups and children through that list. The map and the dates are replaced
 * together by setData, because a group position only has meaning against the current sorted dates.
 */
package com.zalsaro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.database.HS_dict_word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The words already studied, one group per view date (newest first, as the dates are
 * "yyyy-MM-dd" strings) with the words seen that day. Each word shows its meaning and a mark
 * button whose taps go to the OnWordItemClickListener.
 */
public class ViewedWordListAdapter extends BaseExpandableListAdapter {

    /**
     * Sorted keys of words; group i holds the words of dates.get(i).
     */
    private final List<String> dates = new ArrayList<>();
    private HashMap<String, List<HS_dict_word>> words = new HashMap<>();
    private OnWordItemClickListener onWordItemClickListener;

    public ViewedWordListAdapter() {
    }

    public void setData(HashMap<String, List<HS_dict_word>> words) {
        // A null map is replaced by an empty one, so the key copy and the lookups below never see
        // null.
        this.words = words != null ? words : new HashMap<String, List<HS_dict_word>>();
        dates.clear();
        dates.addAll(this.words.keySet());
        // Reverse natural order on the strings puts the greatest key first; with fixed-width
        // year-month-day keys, that is the most recent day.
        Collections.sort(dates, Collections.<String>reverseOrder());
        notifyDataSetChanged();
    }

    public void setOnWordItemClickListener(OnWordItemClickListener listener) {
        this.onWordItemClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return dates.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // ViewedWordListFragment expands group 0 before any data is set.
        if (groupPosition >= dates.size()) {
            return 0;
        }
        List<HS_dict_word> dayWords = words.get(dates.get(groupPosition));
        // A date whose list is null counts as zero words rather than failing.
        return dayWords == null ? 0 : dayWords.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dates.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return words.get(dates.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_viewed_word_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_viewed_word_date)).setText(dates.get(groupPosition));
        ((TextView) convertView.findViewById(R.id.tv_viewed_word_count)).setText(getChildrenCount(groupPosition) + "个单词");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_viewed_word, parent, false);
        }
        final HS_dict_word word = (HS_dict_word) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_viewed_word_word)).setText(word.getWord());
        ((TextView) convertView.findViewById(R.id.tv_viewed_word_mean)).setText(word.getMean());
        final ImageView markView = (ImageView) convertView.findViewById(R.id.iv_viewed_word_mark);
        // Only a marked value of exactly 1 shows the marked icon; any other value shows the
        // unmarked one.
        markView.setImageResource(word.getMarked() == 1 ? R.drawable.word_marked : R.drawable.word_no_mark);
        markView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWordItemClickListener != null) {
                    // The word is captured per bind, so the listener receives the word of the row
                    // as last drawn, together with the image view that was tapped.
                    onWordItemClickListener.onWordMarkClick(markView, word);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface OnWordItemClickListener {
        void onWordMarkClick(ImageView markBtn, HS_dict_word word);
    }
}
