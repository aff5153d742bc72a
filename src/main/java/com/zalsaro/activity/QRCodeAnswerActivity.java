/*
 * Fetches one scanned question from the URL passed in the starting Intent and lays out its
 * question, answer, analysis and note sections. onCreate binds the views, reads the "url" extra
 * and starts the request. The HttpHelper callbacks then switch between the empty view and the
 * content view and fill each section. Text sections are rendered from HTML and hidden when empty.
 * Each image list is rebuilt as tappable ImageViews that open a full-screen viewer, and all of
 * them share one LayoutParams object created on the first successful response.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc：二维码扫描结果页
 */
public class QRCodeAnswerActivity extends CommonActivity implements HttpHelper.HttpListener {
    private View emptyView;
    private View contentView;
    private TextView questionView, answerView, noteView;
    private LinearLayout analyseContainer, answerContainer, questionContainer, noteImgContainer;
    private LinearLayout.LayoutParams imageLayoutParams;
    private View noteContainer;

    /**
     * Request path read from the launching Intent's "url" extra in onCreate; loadData reads it
     * again on every refresh.
     */
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_to_text;
    }

    /**
     * The viewer takes its images as the "image_urls" list extra, so the single URL is wrapped in
     * a one-element list; an empty URL shows a toast instead of opening the viewer.
     */
    private void showFullImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            List<String> image = new ArrayList<String>();
            image.add(url);
            Intent intent = new Intent(getContext(), FullImageViewActivity.class);
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) image);
            startActivity(intent);
        } else {
            CustomToast.show("");
        }
    }

    //显示图片
    private void showImages(List<JsonObject> data, LinearLayout container) {
        // Cleared first so that a reload replaces the previous images instead of appending to
        // them.
        container.removeAllViews();
        for (JsonObject json : data) {
            ImageView image = new ImageView(this);
            // imageLayoutParams must already exist here; onSuccess creates it before its first
            // call to this method.
            image.setLayoutParams(imageLayoutParams);

            final String url = Utils.toFullUrl(json.getString("image"));
            // Entries with no usable image URL get no view at all, so the container can hold fewer
            // children than the list has entries.
            if (!TextUtils.isEmpty(url)) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showFullImage(url);
                    }
                });
                AppImageLoader.load(getContext(), image, url);
                container.addView(image);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // Views are bound before the request starts because the response callbacks write into
        // them.
        bindViews();
        url = getIntent().getStringExtra("url");
        loadData();
    }

    private void loadData() {
        showLoading();
        // The local name shadows the field, so the field has to be reached through this.url.
        UrlHelper url = new UrlHelper(this.url);
        HttpHelper helper = new HttpHelper(1, this);
        helper.request(url, this);
    }

    private void bindViews() {
        contentView = findViewById(R.id.content_view);
        emptyView = findViewById(R.id.empty_view);
        ((TextView) findViewById(R.id.empty_text)).setText(R.string.text_empty_notice);

        questionView = (TextView) findViewById(R.id.tv_question_container);
        answerView = (TextView) findViewById(R.id.tv_answer_container);
        noteView = (TextView) findViewById(R.id.tv_note_container);

        answerContainer = (LinearLayout) findViewById(R.id.ll_answer_container);
        questionContainer = (LinearLayout) findViewById(R.id.ll_question_container);
        analyseContainer = (LinearLayout) findViewById(R.id.ll_analyse_container);
        noteImgContainer = (LinearLayout) findViewById(R.id.ll_note_img_container);
        noteContainer = findViewById(R.id.ll_note_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QRCodeAnswerActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QRCodeAnswerActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void loadData(boolean isPull) {
        // A pull-to-refresh reruns the same request as the first load.
        super.loadData(isPull);
        loadData();
    }

    @Override
    public boolean onFailure(int httpThreadType) {
        // A transport failure only ends the refresh state and leaves the views as they were.
        onRefreshDone();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject json, int httpThreadType, boolean isSucc) {
        // A server-side error swaps the content out for the empty notice.
        if (emptyView.getVisibility() == View.GONE) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onSuccess(JsonObject json, int httpThreadType) {
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        if (contentView.getVisibility() == View.GONE) {
            contentView.setVisibility(View.VISIBLE);
        }

        String questionString = json.getString("question");
        if (!TextUtils.isEmpty(questionString)) {
            questionView.setText(Html.fromHtml(questionString));
            questionView.setVisibility(View.VISIBLE);
        } else {
            questionView.setVisibility(View.GONE);
        }

        // Built once and reused on later refreshes: full width, wrap height, and 10dp side margins
        // converted to pixels for the screen density.
        if (imageLayoutParams == null) {
            imageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = Utils.dpToPx(this, 10.0f);
            imageLayoutParams.rightMargin = margin;
            imageLayoutParams.leftMargin = margin;
        }

        List<JsonObject> images = json.getList("question_img");
        showImages(images, questionContainer);

        String answerString = json.getString("answer");
        if (!TextUtils.isEmpty(answerString)) {
            answerView.setText(Html.fromHtml(answerString));
            answerView.setVisibility(View.VISIBLE);
        } else {
            answerView.setVisibility(View.GONE);
        }
        images = json.getList("answer_img");
        showImages(images, answerContainer);

        // The analysis section reads only images; no analysis text is shown here.
        images = json.getList("analysis_img");
        showImages(images, analyseContainer);

        String noteString = json.getString("note");
        if (!TextUtils.isEmpty(noteString)) {
            noteView.setText(Html.fromHtml(noteString));
            noteView.setVisibility(View.VISIBLE);
        } else {
            noteView.setVisibility(View.GONE);
        }
        images = json.getList("note_img");
        showImages(images, noteImgContainer);
        // The whole note block is hidden only when there is neither note text nor any note image.
        // For example, an empty note with two images still shows the block, holding just the
        // images.
        if (TextUtils.isEmpty(noteString) && (images == null || images.size() <= 0)) {
            noteContainer.setVisibility(View.GONE);
        } else {
            noteContainer.setVisibility(View.VISIBLE);
        }
    }
}
