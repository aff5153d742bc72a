/*
 * Fills every view field of a ResultAnalysisActivity from the source view tree and clears them
 * again on unbind. The constructor looks up each view with Finder.findRequiredViewAsType, which
 * fails when an id is missing or its view has another type, so the layout must hold all these ids
 * with matching classes. unbind nulls the same fields and then drops its own target reference, so
 * a second call finds no target and throws IllegalStateException. A new BindView field in the
 * activity needs an entry in both the constructor and unbind.
 */
package com.zalsaro.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.widget.CircleImageView;

/**
 * Generic in T, so a subclass of the activity is bound through the same fields.
 */
public class ResultAnalysisActivity_ViewBinding<T extends ResultAnalysisActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks a binding that has already been
     * cleared.
     */
    protected T target;

    public ResultAnalysisActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // The quoted text names the field in the error raised when this lookup fails.
        target.civHeadView = finder.findRequiredViewAsType(source, R.id.civ_head_view, "field 'civHeadView'", CircleImageView.class);
        target.tvUserName = finder.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvRank = finder.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
        target.tvScore = finder.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
        target.scoreLayout = finder.findRequiredViewAsType(source, R.id.ll_score_layout, "field 'scoreLayout'", LinearLayout.class);
        target.container = finder.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
        target.tvAd1 = finder.findRequiredViewAsType(source, R.id.tv_ad1, "", TextView.class);
        target.llAd1 = finder.findRequiredViewAsType(source, R.id.ll_ad1, "", LinearLayout.class);
        target.tvAd2 = finder.findRequiredViewAsType(source, R.id.tv_ad2, "", TextView.class);
        target.llAd2 = finder.findRequiredViewAsType(source, R.id.ll_ad2, "", LinearLayout.class);
        target.tvAd3 = finder.findRequiredViewAsType(source, R.id.tv_ad3, "", TextView.class);
        target.llAd3 = finder.findRequiredViewAsType(source, R.id.ll_ad3, "", LinearLayout.class);
        target.tvAd4 = finder.findRequiredViewAsType(source, R.id.tv_ad4, "", TextView.class);
        target.llAd4 = finder.findRequiredViewAsType(source, R.id.ll_ad4, "", LinearLayout.class);
        // Assignments follow the activity's field order, which puts tvTitle4 before tvTitle3; each
        // lookup is independent, so the order has no effect.
        target.tvTitle1 = finder.findRequiredViewAsType(source, R.id.tv_title1, "field 'tvTitle1'", TextView.class);
        target.tvTitle2 = finder.findRequiredViewAsType(source, R.id.tv_title2, "field 'tvTitle2'", TextView.class);
        target.tvTitle4 = finder.findRequiredViewAsType(source, R.id.tv_title4, "field 'tvTitle4'", TextView.class);
        target.userAnswer = finder.findRequiredViewAsType(source, R.id.user_answer, "field 'userAnswer'", RecyclerView.class);
        target.examAnswer = finder.findRequiredViewAsType(source, R.id.exam_answer, "field 'examAnswer'", RecyclerView.class);
        target.tvTitle3 = finder.findRequiredViewAsType(source, R.id.tv_title3, "field 'tvTitle3'", TextView.class);
        target.tvSuggest = finder.findRequiredViewAsType(source, R.id.tv_suggest, "field 'tvSuggest'", TextView.class);
        target.userAnswerLayout = finder.findRequiredViewAsType(source, R.id.user_answer_layout, "field 'userAnswerLayout'", LinearLayout.class);
        target.tvUserNotice = finder.findRequiredViewAsType(source, R.id.tv_user_notice, "field 'tvUserNotice'", TextView.class);
        target.examAnswerLayout = finder.findRequiredViewAsType(source, R.id.exam_answer_layout, "field 'examAnswerLayout'", LinearLayout.class);
        target.tvExamNotice = finder.findRequiredViewAsType(source, R.id.tv_exam_notice, "field 'tvExamNotice'", TextView.class);
        target.ivDownloadAnswer = finder.findRequiredViewAsType(source, R.id.iv_download_answer, "field 'ivDownloadAnswer'", ImageView.class);
        target.ivDownloadSuggestion = finder.findRequiredViewAsType(source, R.id.iv_download_suggestion, "field 'ivDownloadSuggestion'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Read into a local so the null check and the clearing below use the same reference.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field lets the activity's views be released after unbind; the activity must
        // not use them afterwards.
        target.civHeadView = null;
        target.tvUserName = null;
        target.tvRank = null;
        target.tvScore = null;
        target.scoreLayout = null;
        target.container = null;
        target.tvAd1 = null;
        target.llAd1 = null;
        target.tvAd2 = null;
        target.llAd2 = null;
        target.tvAd3 = null;
        target.llAd3 = null;
        target.tvAd4 = null;
        target.llAd4 = null;
        target.tvTitle1 = null;
        target.tvTitle2 = null;
        target.tvTitle4 = null;
        target.userAnswer = null;
        target.examAnswer = null;
        target.tvTitle3 = null;
        target.tvSuggest = null;
        target.userAnswerLayout = null;
        target.tvUserNotice = null;
        target.examAnswerLayout = null;
        target.tvExamNotice = null;
        target.ivDownloadAnswer = null;
        target.ivDownloadSuggestion = null;

        // Cleared last, so the check at the top rejects any later call.
        this.target = null;
    }
}
