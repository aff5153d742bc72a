/*
 * Fills each @BindView field of MockExamActivity with the view of the matching id, cast to the
 * field's type, and clears them all again on unbind. The constructor runs when
 * MockExamActivity.onCreate calls ButterKnife.bind, so the fields are usable only after that call.
 * Every field is assigned in the constructor and set back to null in unbind. unbind works once; a
 * second call throws because target is already null.
 */
package com.zalsaro.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.widget.CircleScoreView;
import com.zalsaro.widget.ExamProgress;

public class MockExamActivity_ViewBinding<T extends MockExamActivity> implements Unbinder {
  /**
   * The bound activity; null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  public MockExamActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup uses the same source, the activity passed to bind, and sets the field directly,
    // so the fields need at least package access.
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTitleInfo = finder.findRequiredViewAsType(source, R.id.tv_title1, "field 'tvTitleInfo'", TextView.class);
    target.circleScoreView = finder.findRequiredViewAsType(source, R.id.circle_score_view, "field 'circleScoreView'", CircleScoreView.class);
    target.container = finder.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.tvAd = finder.findRequiredViewAsType(source, R.id.tv_ad, "", TextView.class);
    target.llAd = finder.findRequiredViewAsType(source, R.id.ll_ad, "", LinearLayout.class);
    target.head = finder.findRequiredViewAsType(source, R.id.head, "field 'head'", LinearLayout.class);
    target.downloadTrial = finder.findRequiredViewAsType(source, R.id.download_trial, "field 'downloadTrial'", TextView.class);
    target.uploadAnswer = finder.findRequiredViewAsType(source, R.id.upload_answer, "field 'uploadAnswer'", TextView.class);
    target.resultAnalysis = finder.findRequiredViewAsType(source, R.id.result_analysis, "field 'resultAnalysis'", TextView.class);
    target.suggest = finder.findRequiredViewAsType(source, R.id.suggest, "field 'suggest'", TextView.class);
    target.swipeContainer = finder.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.examProgress = finder.findRequiredViewAsType(source, R.id.exam_progress, "field 'examProgress'", ExamProgress.class);
    target.titleNotice = finder.findRequiredViewAsType(source, R.id.title_notice, "field 'titleNotice'", TextView.class);
    target.tvNotice = finder.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    target.titleNoticeLayout = finder.findRequiredViewAsType(source, R.id.title_notice_layout, "field 'titleNoticeLayout'", LinearLayout.class);
    target.titleInfoLayout = finder.findRequiredViewAsType(source, R.id.title_info_layout, "field 'titleInfoLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise null fields of an activity no longer
    // tracked.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops this activity's references to its views once the bindings are
    // released.
    target.tvTitle = null;
    target.tvTitleInfo = null;
    target.circleScoreView = null;
    target.container = null;
    target.tvAd = null;
    target.llAd = null;
    target.head = null;
    target.downloadTrial = null;
    target.uploadAnswer = null;
    target.resultAnalysis = null;
    target.suggest = null;
    target.swipeContainer = null;
    target.examProgress = null;
    target.titleNotice = null;
    target.tvNotice = null;
    target.titleNoticeLayout = null;
    target.titleInfoLayout = null;

    // Clearing target is what makes the guard above fire on a repeated call.
    this.target = null;
  }
}
