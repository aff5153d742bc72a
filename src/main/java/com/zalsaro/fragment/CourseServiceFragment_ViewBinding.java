package com.zalsaro.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class CourseServiceFragment_ViewBinding<T extends CourseServiceFragment> implements Unbinder {
  protected T target;

  /**
   * Every id must exist in source, or findRequiredViewAsType throws an exception naming the field.
   */
  public CourseServiceFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mLlCourseService = finder.findRequiredViewAsType(source, R.id.ll_course_service, "field 'mLlCourseService'", LinearLayout.class);
    target.mTvCourseServiceContact = finder.findRequiredViewAsType(source, R.id.tv_course_service_contact, "field 'mTvCourseServiceContact'", TextView.class);
    target.mRvCourseServiseList = finder.findRequiredViewAsType(source, R.id.rv_course_servise_list, "field 'mRvCourseServiseList'", RecyclerView.class);
    target.mSwipeContainer = finder.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here, because target is cleared at the end of unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mLlCourseService = null;
    target.mTvCourseServiceContact = null;
    target.mRvCourseServiseList = null;
    target.mSwipeContainer = null;

    this.target = null;
  }
}
