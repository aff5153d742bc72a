/*
 * Composes a message with a title and body and posts it to "message/post", addressed to the user
 * id given in the "user_read" extra. onCreate fills the fields from intent extras or from
 * DraftCache and wires the submit menu to submitPost. submitPost checks both fields, shows
 * progress and sends the request with this activity as listener. onStop writes both fields back to
 * DraftCache. On success, onSuccess clears the fields before finish, so the later onStop stores
 * empty drafts.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalsaro.R;
import com.zalsaro.common.CommonUploadActivity;
import com.zalsaro.common.DraftCache;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

public class MessagePostActivity extends CommonUploadActivity implements
        HttpHelper.HttpListener {
    private EditText titleEdit;
    private EditText contentEdit;
    /**
     * Key prefix for this screen's drafts; the keys are draftPrefix + "title" and draftPrefix +
     * "content".
     */
    private String draftPrefix;
    /**
     * Recipient id from the "user_read" extra, sent unchanged as a request parameter; it is null
     * when the extra is absent.
     */
    private String userRead;

    @Override
    public void initData() {
        setUploadEnabled(false);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setTitle(R.string.title_post_message);
        Intent intent = this.getIntent();
        String title = intent.getStringExtra("title");
        userRead = intent.getStringExtra("user_read");
        draftPrefix = "message_";

        titleEdit = (EditText) findViewById(R.id.title);
        // A title from the intent wins; only when it is null or empty does the saved draft title
        // fill the field, so a reply's prefixed title is never replaced by a draft.
        titleEdit.setText(title);
        if (TextUtils.isEmpty(title)) {
            titleEdit.setText(DraftCache.get(draftPrefix + "title"));
        }

        contentEdit = (EditText) findViewById(R.id.content);
        // The body always comes from the draft, even when a title was passed in.
        contentEdit.setText(DraftCache.get(draftPrefix + "content"));
        // When a title is already present, focus moves to the body so typing starts there.
        if (titleEdit.getText().length() > 0) {
            contentEdit.requestFocus();
        }

        setMenuText(R.string.submit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitPost();
            }
        });

    }

    private void submitPost() {
        // Both checks run before showProgress, so a rejected submit never leaves a progress
        // indicator showing.
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            CustomToast.show(R.string.post_empty_title);
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            CustomToast.show(R.string.post_empty_content);
            return;
        }
        showProgress();
        String url = "message/post";
        UrlHelper h = new UrlHelper(url);
        h.addParam("title", titleEdit.getText().toString());
        h.addParam("content", contentEdit.getText().toString());
        h.addParam("user_read", userRead);
        // The result comes back through onSuccess, onRequestFailed or onFailure on this activity.
        new HttpHelper(this).request(h, this);
    }

    @Override
    public void onSuccess(JsonObject j, int token) {
        dismissProgress();
        CustomToast.show(j.getString("msg"));
        // Clearing before finish means onStop saves empty strings, which drops the sent message
        // from the drafts.
        titleEdit.setText(null);
        contentEdit.setText(null);
        this.finish();
    }

    @Override
    public boolean onRequestFailed(JsonObject j, int token, boolean fromCache) {
        return false;
    }

    @Override
    public boolean onFailure(int token) {
        // Hiding progress here lets the user edit and submit again after a network failure.
        dismissProgress();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessagePostActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        // Page start and resume are paired with the page end and pause in onPause under the same
        // page name.
        super.onResume();
        MobclickAgent.onPageStart("MessagePostActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_post_view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The draft is saved on every stop, so text typed before leaving the screen is restored
        // the next time onCreate runs.
        DraftCache.put(draftPrefix + "title", titleEdit.getText().toString());
        DraftCache.put(draftPrefix + "content", contentEdit.getText().toString());
    }

}
