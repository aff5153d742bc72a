/*
 * Shows the state of one mock exam from a single JSON response: a title, optional notices, a score
 * circle, a list of info entries, an optional promotion row, a step progress bar and three action
 * buttons. onCreate binds the annotated fields through ButterKnife. loadExamUrl then builds the
 * request from the "url" extra and loads it. On success the reload view is hidden, the content
 * view is shown and onDataLoaded rebuilds every section. A non-cached request failure swaps back
 * to the reload view. Without a "url" extra, urlHelper stays null and no request is sent.
 */
package com.zalsaro.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleScoreView;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ExamProgress;

import java.util.List;

public class MockExamActivity extends CommonActivity implements
        HttpHelper.HttpListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title1)
    TextView tvTitleInfo;
    @BindView(R.id.circle_score_view)
    CircleScoreView circleScoreView;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.tv_ad)
    TextView tvAd;
    @BindView(R.id.ll_ad)
    LinearLayout llAd;
    @BindView(R.id.head)
    LinearLayout head;
    @BindView(R.id.download_trial)
    TextView downloadTrial;
    @BindView(R.id.upload_answer)
    TextView uploadAnswer;
    @BindView(R.id.result_analysis)
    TextView resultAnalysis;
    @BindView(R.id.suggest)
    TextView suggest;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;

    @BindView(R.id.exam_progress)
    ExamProgress examProgress;
    @BindView(R.id.title_notice)
    TextView titleNotice;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.title_notice_layout)
    LinearLayout titleNoticeLayout;
    @BindView(R.id.title_info_layout)
    LinearLayout titleInfoLayout;

    /**
     * A non-empty url gives the button the blue, enabled style and the supplied listener. An empty
     * url makes it gray, and a tap only shows note: with an empty down_url, download shows its
     * down_note as a toast.
     */
    private void setActionButton(TextView view, String url, final String note, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(url)) {
            view.setOnClickListener(onClickListener);
            view.setBackgroundResource(R.drawable.circle_blue_border_selector);
            view.setTextColor(getResources().getColor(R.color.tab_talk_blue));
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomToast.show(note);
                }
            });
            view.setBackgroundResource(R.drawable.circle_gray_bg_selector);
            view.setTextColor(Color.GRAY);
        }
    }

    /**
     * Set only by loadExamUrl; loadData resends this same request on every refresh.
     */
    private UrlHelper urlHelper;

    private void loadExamUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("url")) {
                String url = intent.getStringExtra("url");
                urlHelper = new UrlHelper(url);
                loadData(urlHelper);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mock_exam;
    }

    @Override
    public void onDataLoaded(JsonObject j) {
        super.onDataLoaded(j);
        String title = j.getString("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // This local shadows the titleNotice field, which is why the field is reached through
        // this.titleNotice below.
        String titleNotice = j.getString("title_note");
        if (TextUtils.isEmpty(titleNotice)) {
            titleNoticeLayout.setVisibility(View.GONE);
        } else {
            titleNoticeLayout.setVisibility(View.VISIBLE);
            this.titleNotice.setText(titleNotice);
        }

        String notice = j.getString("notice");
        if (TextUtils.isEmpty(notice)) {
            tvNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
            tvNotice.setText(notice);
        }

        String titleInfo = j.getString("title_info");
        if (TextUtils.isEmpty(titleInfo)) {
            titleInfoLayout.setVisibility(View.GONE);
        } else {
            titleInfoLayout.setVisibility(View.VISIBLE);
            tvTitleInfo.setText(titleInfo);
        }

        // When hide_circle is false, the circle gets both values and then animates its mark from 0
        // up to score.
        if (j.getBoolean("hide_circle")) {
            circleScoreView.setVisibility(View.GONE);
        } else {
            float totalScore = j.getFloat("total_score");
            float score = j.getFloat("score");
            circleScoreView.setScore(score, totalScore);
            // ObjectAnimator drives the "mark" property through a matching setMark setter on
            // CircleScoreView, stepping it from 0 to score over 1000 ms with ease-in-out.
            ObjectAnimator animator = ObjectAnimator.ofFloat(circleScoreView, "mark", 0, score);
            animator.setInterpolator(new FastOutSlowInInterpolator());
            animator.setDuration(1000).start();
            circleScoreView.setVisibility(View.VISIBLE);
        }

        // Clearing first keeps a reload from appending a second copy of the list.
        container.removeAllViews();
        List<JsonObject> examInfoList = j.getList("exam_info");
        if (examInfoList != null) {
            for (int i = 0; i < examInfoList.size(); i++) {
                View v = LayoutInflater.from(this).inflate(R.layout.item_exam_info, null, false);
                JsonObject jsonObject = examInfoList.get(i);
                String img = jsonObject.getString("image");
                String iTitle = jsonObject.getString("title");
                String iContent = jsonObject.getString("content");
                ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
                TextView tvTitle = (TextView) v.findViewById(R.id.title);
                TextView tvContent = (TextView) v.findViewById(R.id.content);
                AppImageLoader.load(getContext(), imageView, img);
                tvTitle.setText(iTitle);
                tvContent.setText(iContent);
                container.addView(v);
                // A dash separator goes only between entries: three entries give entry, dash,
                // entry, dash, entry.
                if (i < examInfoList.size() - 1) {
                    v = LayoutInflater.from(this).inflate(R.layout.layout_dash, container, false);
                    container.addView(v);
                }
            }
        }

        final JsonObject adObject = j.getJsonObject("");
        // The promotion row shows only when the object exists. Its title is set only if non-empty,
        // and the text color is applied only when both the title and the "color" string are
        // non-empty.
        if (adObject != null) {
            llAd.setVisibility(View.VISIBLE);
            String adTitle = adObject.getString("title");
            String adImg = adObject.getString("color");
            if (!TextUtils.isEmpty(adTitle)) {
                tvAd.setText(adTitle);
                if (!TextUtils.isEmpty(adImg)) {
                    tvAd.setTextColor(adObject.getColor("color"));
                }
            }
            llAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is routed by the object's action and action_url, with the whole
                    // object passed along.
                    Utils.openRoute(MockExamActivity.this, adObject.getString("action"), adObject.getString("action_url"), adObject);
                }
            });
        } else {
            llAd.setVisibility(View.GONE);
        }

        int step = j.getInt("step");
        examProgress.setProgress(step);
        final String downUrl = j.getString("down_url");
        // Each action button follows the same pattern: it is enabled by its url field, otherwise
        // it shows its note field as a toast.
        setActionButton(downloadTrial, downUrl, j.getString("down_note"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MockExamActivity.this, FileDownloadActivity.class);
                intent.putExtra("url", downUrl);
                startActivity(intent);
            }
        });

        final String uploadUrl = j.getString("upload_url");
        setActionButton(uploadAnswer, uploadUrl, j.getString("upload_note"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MockExamActivity.this, UploadAnswerSheetActivity.class);
                intent.putExtra("url", uploadUrl);
                startActivity(intent);
            }
        });

        final String checkUrl = j.getString("check_url");
        setActionButton(resultAnalysis, checkUrl, j.getString("check_note"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MockExamActivity.this, ResultAnalysisActivity.class);
                intent.putExtra("url", checkUrl);
                startActivity(intent);
            }
        });

        suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SuggestionActivity.class);
                intent.putExtra("type", "61");
                startForResult(intent);
            }
        });

    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        ButterKnife.bind(this);
        loadExamUrl();
    }

    @Override
    public void onSuccess(JsonObject j, int token) {
        // Showing content again undoes the reload view that an earlier failed request may have
        // left visible.
        findViewById(R.id.reload_view).setVisibility(View.GONE);
        findViewById(R.id.content_view).setVisibility(View.VISIBLE);
        onDataLoaded(j);

    }

    @Override
    public void loadData(boolean visible) {
        super.loadData(visible);
        if (visible)
            urlHelper.addParam("", 0);
        new HttpHelper(this).request(urlHelper, this);
    }

    @Override
    public boolean onFailure(int token) {
        // Ends the pull-to-refresh state on a network failure.
        onRefreshDone();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject j, int token, boolean fromCache) {
        // A failure from cache leaves the content view alone, so data already shown stays visible;
        // only a live failure switches to the reload view.
        if (!fromCache) {
            findViewById(R.id.reload_view).setVisibility(View.VISIBLE);
            findViewById(R.id.content_view).setVisibility(View.GONE);
        }
        return false;
    }

}
