/*
 * Assigns MainListFragment's ten header view fields by looking up IDs in the given source, the
 * header view passed to ButterKnife.bind. Each view is checked for its expected type. No listeners
 * are attached. unbind nulls the same fields and forgets the target.
 */
package com.zalsaro.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.widget.CountdownView;

public class MainListFragment_ViewBinding<T extends MainListFragment> implements Unbinder {
    protected T target;

    /**
     * Lookups run in field order. A missing ID or a wrong view type stops at that field and leaves
     * the earlier fields already set.
     */
    public MainListFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.tvNotice = finder.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
        target.tvExamYear = finder.findRequiredViewAsType(source, R.id.tv_exam_year, "field 'tvExamYear'", TextView.class);
        target.tvMessage = finder.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.tvCountTitle = finder.findRequiredViewAsType(source, R.id.tv_count_title, "field 'tvCountTitle'", TextView.class);
        target.tvCountNum = finder.findRequiredViewAsType(source, R.id.tv_count_num, "field 'tvCountNum'", TextView.class);
        target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.imageView = finder.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        target.llCircular = finder.findRequiredViewAsType(source, R.id.ll_circular, "field 'llCircular'", RelativeLayout.class);
        target.llContainer = finder.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
        target.countDownView = finder.findRequiredViewAsType(source, R.id.countDownView, "field 'countDownView'", CountdownView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind ends here. MainListFragment avoids that by dropping its unbinder after
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvNotice = null;
        target.tvExamYear = null;
        target.tvMessage = null;
        target.tvCountTitle = null;
        target.tvCountNum = null;
        target.recyclerView = null;
        target.imageView = null;
        target.llCircular = null;
        target.llContainer = null;
        target.countDownView = null;

        // Clearing the target is what makes a repeated unbind detectable.
        this.target = null;
    }
}
