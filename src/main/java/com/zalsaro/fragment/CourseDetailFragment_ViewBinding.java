/*
 * Connects a CourseDetailFragment to the views of its inflated layout, and later disconnects it.
 * The constructor looks up each required view by resource id through the Finder and stores it in a
 * field of the target. It also attaches click handlers, and one long-click handler, that call back
 * into the target. Three of those views are also kept here so unbind can take their listeners off
 * again. unbind must follow the constructor and run only once; it nulls the fields the constructor
 * set, and a second call throws.
 */
package com.zalsaro.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.widget.NoScrollGridView;
import com.zalsaro.widget.PriceView;

public class CourseDetailFragment_ViewBinding<T extends CourseDetailFragment> implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind; unbind uses null as its "already cleared"
   * marker.
   */
  protected T target;

  /**
   * Kept because this view carries both a click and a long-click listener, and unbind must remove
   * both.
   */
  private View viewAddQQGroup;

  /**
   * Only reference to the course-introduce view, which has a click binding but no field on the
   * target.
   */
  private View viewCourseIntroduce;

  private View viewTeacherIntroduce;

  /**
   * target is final because the anonymous listeners capture it. Each findRequiredView call throws
   * if the id is absent from source, and its description string names the affected bindings in
   * that error.
   */
  public CourseDetailFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for the three views that get listeners, so each can be saved in its own field below.
    View view;
    target.mContentView = finder.findRequiredView(source, R.id.content_view, "field 'mContentView'");
    target.mEmptyView = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mCourseName = finder.findRequiredViewAsType(source, R.id.tv_series_courseName, "field 'mCourseName'", TextView.class);
    target.mTopShowPrice = finder.findRequiredViewAsType(source, R.id.tv_series_coursePrice, "field 'mTopShowPrice'", TextView.class);
    target.mTopOriginPrice = finder.findRequiredViewAsType(source, R.id.pv_series_originPrice, "field 'mTopOriginPrice'", PriceView.class);
    target.mCourseTime = finder.findRequiredViewAsType(source, R.id.tv_series_DeadLine, "field 'mCourseTime'", TextView.class);
    target.mNoticeTextView = finder.findRequiredViewAsType(source, R.id.tv_notice_container, "field 'mNoticeTextView'", TextView.class);
    target.mCouponArea = finder.findRequiredView(source, R.id.ll_coupon_show, "field 'mCouponArea'");
    target.mNoticeView = finder.findRequiredView(source, R.id.ll_notice_layout, "field 'mNoticeView'");
    target.mUpdateTextView = finder.findRequiredViewAsType(source, R.id.tv_update_container, "field 'mUpdateTextView'", TextView.class);
    target.mUpdateView = finder.findRequiredView(source, R.id.ll_update_layout, "field 'mUpdateView'");
    // The description lists the field and both methods, so a missing view reports every binding
    // that depends on it.
    view = finder.findRequiredView(source, R.id.tv_add_QQGroup, "field 'mAddGroupBtn', method 'addQQEvent', and method 'copyQQEvent'");
    // castView checks that the found view is a TextView before it is stored; the uncast view goes
    // into viewAddQQGroup.
    target.mAddGroupBtn = finder.castView(view, R.id.tv_add_QQGroup, "field 'mAddGroupBtn'", TextView.class);
    viewAddQQGroup = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // fast double tap calls addQQEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addQQEvent();
      }
    });
    // The boolean from copyQQEvent is passed straight to Android: true consumes the long press, so
    // no click (addQQEvent) follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.copyQQEvent();
      }
    });
    target.mAddGroupView = finder.findRequiredView(source, R.id.ll_QQGroup_layout, "field 'mAddGroupView'");
    target.mQQGroupDesc = finder.findRequiredViewAsType(source, R.id.tv_qqgroup_introduce, "field 'mQQGroupDesc'", TextView.class);
    target.mQQGroupDescView = finder.findRequiredView(source, R.id.ll_QQGroup_descView, "field 'mQQGroupDescView'");
    target.mTeacherNameView = finder.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'mTeacherNameView'", TextView.class);
    // mTeacherIntroduce is typed as a plain View, so no cast is needed and the found view is
    // assigned as is.
    view = finder.findRequiredView(source, R.id.ll_teacher_introduce, "field 'mTeacherIntroduce' and method 'toTeacherEvent'");
    target.mTeacherIntroduce = view;
    viewTeacherIntroduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toTeacherEvent();
      }
    });
    target.mLlCouponTagContainer = finder.findRequiredViewAsType(source, R.id.ll_coupon_tag_container, "field 'mLlCouponTagContainer'", LinearLayout.class);
    target.mTvCourseCouponTitle = finder.findRequiredViewAsType(source, R.id.tv_course_coupon_title, "field 'mTvCourseCouponTitle'", TextView.class);
    target.mIntroduceContent = finder.findRequiredView(source, R.id.ll_introduce_container, "field 'mIntroduceContent'");
    target.testfenlei = finder.findRequiredViewAsType(source, R.id.test_fenlei, "field 'testfenlei'", TextView.class);
    // Field names and ids do not line up here: course_version is bound to R.id.gridview as a
    // NoScrollGridView, while all_ver is bound to R.id.course_version.
    target.course_version = finder.findRequiredViewAsType(source, R.id.gridview, "field 'course_version'", NoScrollGridView.class);
    target.all_ver = finder.findRequiredView(source, R.id.course_version, "field 'all_ver'");
    target.mArrowView = finder.findRequiredViewAsType(source, R.id.iv_tag_arrow, "field 'mArrowView'", ImageView.class);
    target.mImgContainer = finder.findRequiredViewAsType(source, R.id.ll_introduce_img_container, "field 'mImgContainer'", LinearLayout.class);
    target.mIntroduceView = finder.findRequiredViewAsType(source, R.id.tv_introduce_container, "field 'mIntroduceView'", TextView.class);
    target.mCourseIntroduceView = finder.findRequiredView(source, R.id.ll_course_introduce, "field 'mCourseIntroduceView'");
    target.mCourseExpireTextView = finder.findRequiredViewAsType(source, R.id.tv_course_expire, "field 'mCourseExpireTextView'", TextView.class);
    target.mCourseExpireView = finder.findRequiredView(source, R.id.ll_course_expire, "field 'mCourseExpireView'");
    target.mSwipeLayout = finder.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mAreaCourseGroupMember = finder.findRequiredView(source, R.id.ll_course_group_book, "field 'mAreaCourseGroupMember'");
    target.mTvCourseGroupTitle = finder.findRequiredViewAsType(source, R.id.tv_course_group_member, "field 'mTvCourseGroupTitle'", TextView.class);
    target.mRvCourseGroup = finder.findRequiredViewAsType(source, R.id.rv_course_group_list, "field 'mRvCourseGroup'", RecyclerView.class);
    target.tvCourseMember = finder.findRequiredViewAsType(source, R.id.tv_course_discount, "field 'tvCourseMember'", TextView.class);
    target.tvCoursePrice = finder.findRequiredViewAsType(source, R.id.tv_course_price_tag, "field 'tvCoursePrice'", TextView.class);
    // Bound only for its click handler; the target has no field for it, so viewCourseIntroduce is
    // its only reference.
    view = finder.findRequiredView(source, R.id.rl_course_introduce, "method 'courseIntroduce'");
    viewCourseIntroduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.courseIntroduce();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the guard and the field clearing below work on one value, before
    // this.target is reset at the end.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Setting the target's view fields to null lets the views be collected even while the fragment
    // object lives on.
    target.mContentView = null;
    target.mEmptyView = null;
    target.mCourseName = null;
    target.mTopShowPrice = null;
    target.mTopOriginPrice = null;
    target.mCourseTime = null;
    target.mNoticeTextView = null;
    target.mCouponArea = null;
    target.mNoticeView = null;
    target.mUpdateTextView = null;
    target.mUpdateView = null;
    target.mAddGroupBtn = null;
    target.mAddGroupView = null;
    target.mQQGroupDesc = null;
    target.mQQGroupDescView = null;
    target.mTeacherNameView = null;
    target.mTeacherIntroduce = null;
    target.mLlCouponTagContainer = null;
    target.mTvCourseCouponTitle = null;
    target.mIntroduceContent = null;
    target.testfenlei = null;
    target.course_version = null;
    target.all_ver = null;
    target.mArrowView = null;
    target.mImgContainer = null;
    target.mIntroduceView = null;
    target.mCourseIntroduceView = null;
    target.mCourseExpireTextView = null;
    target.mCourseExpireView = null;
    target.mSwipeLayout = null;
    target.mAreaCourseGroupMember = null;
    target.mTvCourseGroupTitle = null;
    target.mRvCourseGroup = null;
    target.tvCourseMember = null;
    target.tvCoursePrice = null;

    // Removing the listeners drops the anonymous classes, which hold the captured target, from the
    // views.
    viewAddQQGroup.setOnClickListener(null);
    viewAddQQGroup.setOnLongClickListener(null);
    viewAddQQGroup = null;
    viewTeacherIntroduce.setOnClickListener(null);
    viewTeacherIntroduce = null;
    viewCourseIntroduce.setOnClickListener(null);
    viewCourseIntroduce = null;

    // Marks the binding cleared, so a second unbind fails the check at the top.
    this.target = null;
  }
}
