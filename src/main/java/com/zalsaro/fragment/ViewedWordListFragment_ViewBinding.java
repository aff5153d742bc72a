/*
 * Assigns the fragment's four views from the source when constructed, and nulls them on unbind.
 * The binding keeps the target only until unbind.
 */
package com.zalsaro.fragment;

import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

/**
 * 自定义ViewBinding
 */
public class ViewedWordListFragment_ViewBinding<T extends ViewedWordListFragment> implements Unbinder {
    protected T target;

    public ViewedWordListFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or has another view type; the
        // quoted field name goes into its error message.
        target.tvWordCount = finder.findRequiredViewAsType(source, R.id.tv_word_count, "field 'tvWordCount'", TextView.class);
        target.tvStudyDays = finder.findRequiredViewAsType(source, R.id.tv_study_days, "field 'tvStudyDays'", TextView.class);
        target.tvStudyDaysNum = finder.findRequiredViewAsType(source, R.id.tv_study_days_num, "field 'tvStudyDaysNum'", TextView.class);
        target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ExpandableListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the target is set to null at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvWordCount = null;
        target.tvStudyDays = null;
        target.tvStudyDaysNum = null;
        target.listView = null;

        this.target = null;
    }
}
