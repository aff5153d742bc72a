/*
 * Composes a comment or reply and posts it. The submit menu checks the text and uploaded images,
 * builds a UrlHelper request to the url passed in the intent, and sends it through HttpHelper with
 * this activity as listener. On success, reply_count goes back to the caller and the screen
 * closes. In edit mode the text comes from the intent; otherwise it comes from a saved draft that
 * onStop writes again.
 */
package com.zalsaro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zalsaro.R;
import com.zalsaro.common.CommonUploadActivity;
import com.zalsaro.common.DraftCache;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class CommentPostActivity extends CommonUploadActivity implements HttpHelper.HttpListener {

    private EditText contentEdit;
    private String referId;
    private String replyId;
    private View uploadView;
    private String draftKey;
    private String postUrl;

    @Override
    public int getLayoutId() {
        return R.layout.comment_post_view;
    }

    @Override
    public void onSuccess(JsonObject jsonObject, int count) {
        hideLoading();
        // The field is emptied before finish because onStop still runs and stores the field's text
        // as the draft; an empty field keeps the posted text from coming back next time.
        contentEdit.setText(null);
        CustomToast.show(jsonObject.getString("msg"));
        Intent intent = new Intent();
        intent.putExtra("reply_count", jsonObject.getInt("reply_count"));
        setResult(RESULT_OK, intent);
        clearDraft();
        finish();
        overridePendingTransition(0, R.anim.exit_to_down);
    }

    @Override
    public boolean onFailure(int count) {
        // Only the loading indicator is hidden; the typed text stays so the user can submit again.
        hideLoading();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject jsonObject, int requestId, boolean fromCache) {
        return false;
    }

    @Override
    public void goBack() {
        super.goBack();
        overridePendingTransition(0, R.anim.exit_to_down);
    }

    @Override
    public void initData() {
        // This is the draft prefix; onCreate and onStop append content to it for the text draft,
        // giving the key reply_content.
        draftKey = "reply_";
        setDraftPrefix(draftKey);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        referId = intent.getStringExtra("refer_id");
        contentEdit = (EditText) findViewById(R.id.content);
        uploadView = findViewById(R.id.upload_view);
        String referText = intent.getStringExtra("refer_text");
        postUrl = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(referText)) {
            contentEdit.setHint(referText);
        }
        // Edit mode hides the image upload area and preloads the existing text and reply id; for a
        // new post, replyId stays null.
        if (intent.getBooleanExtra("is_edit", false)) {
            uploadView.setVisibility(View.GONE);
            contentEdit.setText(intent.getStringExtra("value"));
            replyId = intent.getStringExtra("reply_id");
        } else {
            String draft = DraftCache.get(draftKey + "content");
            contentEdit.setText(draft);
        }
        setMenuText(R.string.submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A submit is rejected only when both the text and the image list are empty, so an
                // image-only comment is allowed.
                if (TextUtils.isEmpty(contentEdit.getText().toString())
                        && TextUtils.isEmpty(getImages())) {
                    CustomToast.show(R.string.post_empty_content);
                    return;
                }
                // A submit while an upload is still running is refused with a toast; the user has
                // to tap again after it ends.
                if (isUploading()) {
                    CustomToast.show(R.string.toast_is_uploading);
                    return;
                } else {
                    showLoading();
                    String content = contentEdit.getText().toString();
                    UrlHelper urlHelper = new UrlHelper(postUrl);
                    urlHelper.addParam("content", content);
                    urlHelper.addParam("refer_id", referId);
                    urlHelper.addParam("reply_id", replyId);
                    urlHelper.addParam("images", getImages());

                    HttpHelper helper = new HttpHelper(getContext());
                    helper.request(urlHelper, CommentPostActivity.this);
                }
            }
        });
        // Asks for the soft keyboard 300 ms after onCreate. The timer cancels itself on its one
        // run, so its thread does not linger.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(contentEdit, 0);
            }
        }, 300);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the slide-down animation and sets no result, so the caller sees
        // RESULT_CANCELED; onStop still saves the draft.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.exit_to_down);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommentPostActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommentPostActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The draft is saved only in new-post mode, so edited text does not overwrite it.
        if (!getIntent().getBooleanExtra("is_edit", false)) {
            DraftCache.put(draftKey + "content", contentEdit.getText().toString());
        }
    }
}
