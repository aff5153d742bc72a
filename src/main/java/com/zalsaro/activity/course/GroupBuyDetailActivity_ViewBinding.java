/*
 * Butter Knife binding for GroupBuyDetailActivity. The constructor looks up each of the activity's
 * 21 injected views by resource id in the given source, checks its type and writes it into the
 * matching package-visible field; unbind sets every one of those fields back to null. The activity
 * keeps the instance as its Unbinder and calls unbind in onDestroy, which is why its network
 * callbacks check a view for null before touching the layout.
 */
package com.zalsaro.activity.course;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.PriceView;
import com.zalsaro.widget.TimeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public class GroupBuyDetailActivity_ViewBinding<T extends GroupBuyDetailActivity> implements Unbinder {
  /**
   * Held until unbind; a null target marks the binding as already cleared.
   */
  protected T target;

  /**
   * findRequiredViewAsType throws an exception naming the quoted field when an id is absent from
   * source or the view has a different type, so a layout that lacks any of these ids cannot be
   * bound.
   */
  public GroupBuyDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mRvCourseHotList = finder.findRequiredViewAsType(source, R.id.rv_course_hot_list, "field 'mRvCourseHotList'", RecyclerView.class);
    target.mCivHeadView = finder.findRequiredViewAsType(source, R.id.civ_head_view, "field 'mCivHeadView'", CircleImageView.class);
    target.mTvCourseGroupMemberName = finder.findRequiredViewAsType(source, R.id.tv_course_group_member_name, "field 'mTvCourseGroupMemberName'", TextView.class);
    target.mTvCourseGroupBookTime = finder.findRequiredViewAsType(source, R.id.tv_course_group_book_time, "field 'mTvCourseGroupBookTime'", TextView.class);
    target.mIvSettingAvatar = finder.findRequiredViewAsType(source, R.id.iv_setting_avatar, "field 'mIvSettingAvatar'", RoundedImageView.class);
    target.mTvCourseContent = finder.findRequiredViewAsType(source, R.id.tv_course_content, "field 'mTvCourseContent'", TextView.class);
    target.mTvCourseRunning = finder.findRequiredViewAsType(source, R.id.tv_course_running, "field 'mTvCourseRunning'", TextView.class);
    target.mPvOriginPrice = finder.findRequiredViewAsType(source, R.id.pv_origin_price, "field 'mPvOriginPrice'", PriceView.class);
    target.mTvCourseCount = finder.findRequiredViewAsType(source, R.id.tv_course_count, "field 'mTvCourseCount'", TextView.class);
    target.mTvCourseDiscount = finder.findRequiredViewAsType(source, R.id.tv_course_discount, "field 'mTvCourseDiscount'", TextView.class);
    target.mTvCoursePrice = finder.findRequiredViewAsType(source, R.id.tv_course_price, "field 'mTvCoursePrice'", TextView.class);
    target.mTimeText = finder.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeText'", TimeTextView.class);
    target.mRvGroupMemberList = finder.findRequiredViewAsType(source, R.id.rv_group_member_list, "field 'mRvGroupMemberList'", RecyclerView.class);
    target.mBtnInvateFriend = finder.findRequiredViewAsType(source, R.id.btn_invate_friend, "field 'mBtnInvateFriend'", Button.class);
    target.mTvGroupBookRestTxt = finder.findRequiredViewAsType(source, R.id.tv_group_book_rest_txt, "field 'mTvGroupBookRestTxt'", TextView.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mBtnQuitMoney = finder.findRequiredViewAsType(source, R.id.btn_quit_money, "field 'mBtnQuitMoney'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields is what lets GroupBuyDetailActivity's callbacks detect, through
    // mSwipeRefreshLayout == null, that the page has been torn down.
    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mRvCourseHotList = null;
    target.mCivHeadView = null;
    target.mTvCourseGroupMemberName = null;
    target.mTvCourseGroupBookTime = null;
    target.mIvSettingAvatar = null;
    target.mTvCourseContent = null;
    target.mTvCourseRunning = null;
    target.mPvOriginPrice = null;
    target.mTvCourseCount = null;
    target.mTvCourseDiscount = null;
    target.mTvCoursePrice = null;
    target.mTimeText = null;
    target.mRvGroupMemberList = null;
    target.mBtnInvateFriend = null;
    target.mTvGroupBookRestTxt = null;
    target.mSwipeRefreshLayout = null;
    target.mBtnQuitMoney = null;

    // Dropping the target releases the activity and arms the guard above for any repeated call.
    this.target = null;
  }
}
