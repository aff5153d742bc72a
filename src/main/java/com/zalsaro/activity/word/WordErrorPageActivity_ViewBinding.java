/*
 * Fills the twelve view fields of a WordErrorPageActivity from the source by id, each required and
 * cast to its field's type, and nulls them again in unbind. No listeners are set here, so unbind
 * only clears fields. unbind can run only once; a second call throws because target has already
 * been cleared.
 */
package com.zalsaro.activity.word;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class WordErrorPageActivity_ViewBinding<T extends WordErrorPageActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; the guard in unbind relies on this.
   */
  protected T target;

  public WordErrorPageActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if the id is missing from the layout or the view is not of the given type.
    // The description string names the field in that error.
    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mWordCount = finder.findRequiredViewAsType(source, R.id.tv_error_word_count, "field 'mWordCount'", TextView.class);
    target.mTvWordSearch = finder.findRequiredViewAsType(source, R.id.tv_word_search, "field 'mTvWordSearch'", TextView.class);
    target.mRvWordErrorList = finder.findRequiredViewAsType(source, R.id.rv_word_error_list, "field 'mRvWordErrorList'", RecyclerView.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mBtnWordEnDownload = finder.findRequiredViewAsType(source, R.id.btn_word_en_download, "field 'mBtnWordEnDownload'", Button.class);
    target.mBtnWordZhDownload = finder.findRequiredViewAsType(source, R.id.btn_word_zh_download, "field 'mBtnWordZhDownload'", Button.class);
    target.mBtnWordAllDownload = finder.findRequiredViewAsType(source, R.id.btn_word_all_download, "field 'mBtnWordAllDownload'", Button.class);
    target.mllDownloadArea = finder.findRequiredViewAsType(source, R.id.ll_download_area, "field 'mllDownloadArea'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind, since the first one cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once these are null, the activity's later async callbacks find null views and skip their
    // updates.
    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mWordCount = null;
    target.mTvWordSearch = null;
    target.mRvWordErrorList = null;
    target.mSwipeRefreshLayout = null;
    target.mBtnWordEnDownload = null;
    target.mBtnWordZhDownload = null;
    target.mBtnWordAllDownload = null;
    target.mllDownloadArea = null;

    // Drops the reference to the activity and makes any further unbind call throw.
    this.target = null;
  }
}
