/*
 * Butter Knife binding for WordsListActivity that fills the activity's view fields by id in the
 * constructor and sets them back to null in unbind. No listeners are attached, so unbind only
 * clears fields and the target reference.
 */
package com.zalsaro.activity.word;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

// Generated code from Butter Knife. Do not modify!
public class WordsListActivity_ViewBinding<T extends WordsListActivity> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required: a missing id raises an error naming the quoted field rather than
   * leaving the field null.
   */
  public WordsListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.backImage = finder.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
    target.pageTitle = finder.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.menuText = finder.findRequiredViewAsType(source, R.id.menu_text, "field 'menuText'", TextView.class);
    target.menuImage = finder.findRequiredViewAsType(source, R.id.menu_image, "field 'menuImage'", ImageView.class);
    target.menuMore = finder.findRequiredViewAsType(source, R.id.menu_more, "field 'menuMore'", ImageView.class);
    target.noticeText = finder.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
    target.noticeDel = finder.findRequiredViewAsType(source, R.id.notice_del, "field 'noticeDel'", TextView.class);
    target.noticeLayout = finder.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
    target.topBar = finder.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", LinearLayout.class);
    target.tabLayout = finder.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind; target is set to null only after all fields have been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.backImage = null;
    target.pageTitle = null;
    target.menuText = null;
    target.menuImage = null;
    target.menuMore = null;
    target.noticeText = null;
    target.noticeDel = null;
    target.noticeLayout = null;
    target.topBar = null;
    target.tabLayout = null;
    target.viewPager = null;

    this.target = null;
  }
}
