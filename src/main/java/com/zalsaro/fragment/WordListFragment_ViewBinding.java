/*
 * Fills the five view fields of a WordListFragment from the inflated source, and
 * findRequiredViewAsType fails if an id is absent or has another type. unbind clears those fields
 * again.
 */
package com.zalsaro.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class WordListFragment_ViewBinding<T extends WordListFragment> implements Unbinder {
  protected T target;

  public WordListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvWordCount = finder.findRequiredViewAsType(source, R.id.tv_word_count, "field 'tvWordCount'", TextView.class);
    target.tvStudyDays = finder.findRequiredViewAsType(source, R.id.tv_study_days, "field 'tvStudyDays'", TextView.class);
    target.tvStudyDaysNum = finder.findRequiredViewAsType(source, R.id.tv_study_days_num, "field 'tvStudyDaysNum'", TextView.class);
    target.tvStudyStarWord = finder.findRequiredViewAsType(source, R.id.tv_study_star_word, "field 'tvStudyStarWord'", TextView.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvWordCount = null;
    target.tvStudyDays = null;
    target.tvStudyDaysNum = null;
    target.tvStudyStarWord = null;
    target.recyclerView = null;

    this.target = null;
  }
}
