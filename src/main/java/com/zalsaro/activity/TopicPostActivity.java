/*
 * Lets the user write a new topic post or edit an existing one, then sends the title, content,
 * uploaded images, topic id and note type to a server endpoint. onCreate wires the views and picks
 * the mode: edit mode fills the fields from intent extras and posts to a fixed path, while
 * new-post mode restores a cached draft and reads the target URL and category notes from a JSON
 * extra. Both the commit button and the menu text go through checkAndSubmit, which validates the
 * input before submitPost builds the request. A reply with state 102 can lead to a selection
 * screen whose results resubmit the same post to other URLs, and onStop saves the text fields as a
 * draft.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonUploadActivity;
import com.zalsaro.common.DraftCache;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicPostActivity extends CommonUploadActivity implements HttpHelper.HttpListener {

    private EditText titleEdit;
    private EditText contentEdit;
    private View uploadView;
    private Button commitButton;
    private RadioButton askRadio;
    private RadioButton talkRadio;
    private TextView noteView;

    /**
     * Set only in edit mode from the intent; it stays unassigned for new posts.
     */
    private String topicId;
    /**
     * Endpoint for the normal submit: fixed in edit mode, taken from the post_info JSON otherwise.
     */
    private String postUrl;
    /**
     * Key prefix for DraftCache entries; it is assigned only in initData.
     */
    private String draftPrefix;
    private String askNote;
    private String talkNote;
    /**
     * Category sent as note_type; only the radio button listeners set it, so it stays unset until
     * the user checks one.
     */
    private String noteType;

    /**
     * Checks run in order and stop at the first failure: an empty title, then content and images
     * both empty, then no category chosen, then an upload still in progress, each showing a
     * message instead of submitting. Text is not required when images are present, so empty
     * content with a non-empty getImages() passes the second check.
     */
    private void checkAndSubmit() {
        if (TextUtils.isEmpty(titleEdit.getText())) {
            CustomToast.show(R.string.post_empty_title);
        } else if (TextUtils.isEmpty(contentEdit.getText().toString())
                && TextUtils.isEmpty(getImages())) {
            CustomToast.show(R.string.post_empty_content);
        }else if(TextUtils.isEmpty(noteType)){
            new CustomDialog.Builder(getActivity())
                .setMessage("请根据界面提示选择正确的帖子类别").setPositiveButton("", null).create().show();
        }
          else {
            if (isUploading()) {
                CustomToast.show(R.string.toast_is_uploading);
            } else {
                // Loading is shown only on this path; a resubmission from onActivityResult calls
                // submitPost directly.
                showLoading();
                submitPost(postUrl);
            }
        }
    }

    /**
     * Takes the URL as a parameter so the same field values can be posted either to postUrl or to
     * a URL chosen in onActivityResult; the reply comes back to this activity's HttpListener
     * methods.
     */
    private void submitPost(String url) {
        String content = contentEdit.getText().toString();
        UrlHelper urlHelper = new UrlHelper(url);
        urlHelper.addParam("title", titleEdit.getText().toString());
        urlHelper.addParam("content", content);
        urlHelper.addParam("images", getImages());
        urlHelper.addParam("topic_id", topicId);
        urlHelper.addParam("note_type", noteType);
        new HttpHelper(getContext()).request(urlHelper, this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.topic_post_view;
    }

    @Override
    public void onSuccess(JsonObject data, int requestid) {
        dismissProgress();
        clearImages();
        // Emptying the fields matters because onStop writes the field text back into DraftCache
        // after finish; with both fields cleared, the stored draft is empty rather than the text
        // just posted.
        titleEdit.setText(null);
        contentEdit.setText(null);
        CustomToast.show(data.getString("msg"));
        // RESULT_OK tells the activity that started this one that a post was made.
        setResult(RESULT_OK);
        clearDraft();
        finish();

    }

    @Override
    public boolean onFailure(int requestid) {
        dismissProgress();
        return false;
    }

    @Override
    public boolean onRequestFailed(final JsonObject data, int requestid, boolean fromNet) {
        // Only state 102 is handled here: the server message is shown with Cancel and OK, and OK
        // opens SearchActivity in single-selection mode on the action_url from the same reply.
        // Returns true only in that case.
        if (data.getInt("state") == 102) {
            new CustomDialog.Builder(this)
                    .setNegativeButton(
                            R.string.cancel,
                            null)
                    .setMessage(data.getString("msg"))
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(TopicPostActivity.this,
                                            SearchActivity.class);
                                    intent.putExtra("isSingle", true);
                                    intent.putExtra("title", "");
                                    intent.putExtra("url", data.getString("action_url"));
                                    // The selection comes back through onActivityResult, which
                                    // posts again for each chosen result.
                                    startForResult(intent);
                                }
                            }).create().show();
            return true;
        }
        return false;
    }

    @Override
    public void initData() {
        draftPrefix = "topic_";
        // The draft keys in onCreate and onStop are built from this prefix, e.g. "topic_" plus
        // "title" gives "topic_title".
        setDraftPrefix(draftPrefix);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;

        ArrayList<SelectResult> selectResults = data
                .getParcelableArrayListExtra("selectResult");
        if (selectResults == null || selectResults.size() <= 0)
            return;
        // Each selected result's getValue1() is used as a submit URL, so selecting several results
        // sends the same post once per result.
        for (SelectResult selectResult : selectResults) {
            submitPost(selectResult.getValue1());
        }

    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_post_new_topic);
        titleEdit = (EditText) findViewById(R.id.title);
        titleEdit.setVisibility(View.VISIBLE);
        contentEdit = (EditText) findViewById(R.id.content);
        uploadView = findViewById(R.id.upload_view);
        commitButton = (Button) findViewById(R.id.bt_commit);
        askRadio = (RadioButton) findViewById(R.id.rb_ask);
        talkRadio = (RadioButton) findViewById(R.id.rb_talk);
        noteView = (TextView) findViewById(R.id.tv_note);
        // Edit mode hides the upload area and posts to "topic/post" with the topic id from the
        // extras; the draft cache is not read in this branch.
        if (getIntent().getBooleanExtra("is_edit", false)) {
            setTitle("");
            uploadView.setVisibility(View.GONE);
            String title = getIntent().getStringExtra("title");
            String content = getIntent().getStringExtra("value");
            titleEdit.setText(title);
            contentEdit.setText(content);
            topicId = getIntent().getStringExtra("topic_id");
            postUrl = "topic/post";
        } else {
            // 填入缓存过的文字内容
            titleEdit.setText(DraftCache.get(draftPrefix + "title"));
            contentEdit.setText(DraftCache.get(draftPrefix + "content"));
            // post_info is a JSON string holding the submit url, an optional notice message and
            // the note texts shown by the radio buttons. If parsing throws, the stack trace is
            // printed and those fields keep their previous values.
            String result = getIntent().getStringExtra("post_info");
            try {
                JsonObject data = new JsonObject(new JSONObject(result));
                postUrl = data.getString("url");
                String message = data.getString("message");
                if (!TextUtils.isEmpty(message)) {
                    showNoticeIf(message, true, true);
                }

                askNote = data.getString("");
                talkNote = data.getString("note_talk");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        askRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Only the newly checked button acts, setting the category and showing its note;
                // the callback for the button being unchecked does nothing.
                if (isChecked) {
                    noteType = "";
                    noteView.setVisibility(View.VISIBLE);
                    noteView.setText(askNote);
                }
            }
        });
        talkRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    noteType = "talk";
                    noteView.setVisibility(View.VISIBLE);
                    noteView.setText(talkNote);
                }
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkAndSubmit();
            }
        });
        // The menu text is a second trigger for the same validation and submit as the commit
        // button.
        showMenuText("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkAndSubmit();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicPostActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicPostActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 保存未提交的标题及内容
        DraftCache.put(draftPrefix + "title", titleEdit.getText().toString());
        DraftCache.put(draftPrefix + "content", contentEdit.getText().toString());
    }
}
