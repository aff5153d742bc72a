/*
 * Lets the user rate and comment on the detail record whose id arrives in the "KEY_ID" extra.
 * onCreate binds the views first and then requests the existing rating from learn/judgedetail. The
 * result fills the bar and the text and decides whether they can be edited. The commit button
 * validates the input, posts it to learn/judge and closes the screen on success.
 */
package com.zalsaro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

/**
 * description: 客户评价
 */

public class JudgeActivity extends CommonActivity {

    private String detailId;
    private com.zalsaro.network.UrlHelper judgeUrl;
    private RatingBar ratingBar;
    private EditText editText;
    private Button commitButton;

    /**
     * Entry point for other screens; loadDetail reads the id back under the same "KEY_ID" key.
     */
    public static void start(Context context, String detailId) {
        Intent intent = new Intent(context, JudgeActivity.class);
        intent.putExtra("KEY_ID", detailId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_judge;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound first because the load result writes to ratingBar, editText and
        // commitButton.
        initViews();
        loadDetail();
    }

    private void loadDetail() {
        detailId = getIntent().getStringExtra("KEY_ID");
        // Kept in a field because loadData(boolean) reuses it for every load.
        judgeUrl = new com.zalsaro.network.UrlHelper("learn/judgedetail");
        judgeUrl.addParam("detail_id", detailId);
        loadData(judgeUrl);
    }

    private void initViews() {
        setTitle("教学评价");
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        editText = (EditText) findViewById(R.id.edit_text);
        commitButton = (Button) findViewById(R.id.bt_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) submitJudge();
            }
        });
    }

    private void submitJudge() {
        // The progress indicator is dismissed in onFailure; on success the screen finishes
        // instead.
        showProgress(false);
        // validateInput has already ensured a rating above 0 and a non-blank comment.
        float score = ratingBar.getRating();
        String judge = editText.getText().toString().trim();

        UrlHelper urlHelper = new UrlHelper("learn/judge");
        urlHelper.addParam("detail_id", detailId);
        urlHelper.addParam("score", score);
        urlHelper.addParam("judge", judge);

        new HttpHelper(this).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject result, int version) {
                CustomToast.show(result.getString("msg"));
                finish();
            }

            @Override
            public boolean onRequestFailed(JsonObject result, int version, boolean fromLocal) {
                return false;
            }

            @Override
            public boolean onFailure(int version) {
                dismissProgress();
                return false;
            }
        });
    }

    /**
     * Returns true only when a rating above 0 is set and the trimmed comment is not blank;
     * otherwise it shows a toast for the first missing item and returns false.
     */
    private boolean validateInput() {
        if (ratingBar.getRating() <= 0) {
            CustomToast.show("您还未进行评分！");
        } else if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            CustomToast.show("请填写评论！");
        } else return true;
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject result) {
        super.onDataLoaded(result);
        float score = result.getFloat("score");
        String judge = result.getString("judge");
        boolean canEdit = result.getBoolean("can_edit", true);
        // A stored score of 0 or less is shown as one star; can_edit defaults to true, and when
        // false the bar becomes read-only and the text and button are disabled.
        ratingBar.setRating(score <= 0 ? 1 : score);
        editText.setText(judge);
        ratingBar.setIsIndicator(!canEdit);
        editText.setEnabled(canEdit);
        commitButton.setEnabled(canEdit);
    }

    @Override
    public void loadData(boolean fromCallback) {
        super.loadData(fromCallback);
        // Adds version=0 when the load comes from a callback; judgeUrl is shared, so the parameter
        // remains for later loads too.
        if (fromCallback) judgeUrl.addParam("version", 0);
        new HttpHelper(this).request(judgeUrl, new HttpHelper.HttpListener() {
            @Override
            public boolean onRequestFailed(JsonObject result, int version, boolean fromLocal) {
                return false;
            }

            @Override
            public void onSuccess(JsonObject result, int version) {
                JudgeActivity.this.onDataLoaded(result);
            }

            @Override
            public boolean onFailure(int version) {
                // A failed load shows the base class's error view.
                showErrorView();
                return false;
            }
        });
    }
}
