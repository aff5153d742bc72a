/*
 * Collects a feedback or report text with optional contact details and posts it to the server.
 * Type, refer_id and the target url come from intent extras, and the routed message map is a
 * fallback for the first two. The type picks the title and the input hint. Submitting disables the
 * button and shows progress until HttpHelper calls back: success reports RESULT_OK and closes, and
 * failure turns the button back on.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

import java.io.Serializable;
import java.util.Map;

/**
 * 意见反馈与举报。type 为反馈类型：11 举报话题，12 举报回复，21 试题纠错，22 举报资讯，23 举报老师，
 * 31 登录页反馈，32 注册页反馈，41 不喜欢视频的原因，61 模考反馈，空为一般反馈；refer_id 为被举报或反馈的
 * 对象。由路由 suggest 打开时，message 为路由 url 中的参数，表单提交到该 url。提交成功后以 RESULT_OK 返回。
 */
public class SuggestionActivity extends CommonActivity implements HttpHelper.HttpListener {

    private EditText contentEdit;
    private EditText contactEdit;
    private Button submitButton;
    private String type;
    private String referId;
    private String postUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_suggestion;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        referId = getIntent().getStringExtra("refer_id");
        postUrl = getIntent().getStringExtra("url");
        // Values from the message map are used only where the matching extra is missing or empty,
        // and they are turned into text whatever their type.
        Serializable message = getIntent().getSerializableExtra("message");
        if (message instanceof Map) {
            Map<?, ?> params = (Map<?, ?>) message;
            if (TextUtils.isEmpty(type) && params.get("type") != null) {
                type = String.valueOf(params.get("type"));
            }
            if (TextUtils.isEmpty(referId) && params.get("refer_id") != null) {
                referId = String.valueOf(params.get("refer_id"));
            }
        }
        // Without a url extra the form posts to the default feedback path.
        if (TextUtils.isEmpty(postUrl)) {
            postUrl = "suggest/post";
        }
        // A title passed in the intent is kept; only when there is none is the title chosen from
        // the type.
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle(getTitleText(type));
        }
        contentEdit = (EditText) findViewById(R.id.et_suggest_content);
        contentEdit.setHint(getHintText(type));
        contactEdit = (EditText) findViewById(R.id.et_suggest_contact);
        submitButton = (Button) findViewById(R.id.btn_suggest_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Each comparison calls equals on the literal, so a null type falls through to the general
     * feedback title, as does any unlisted type such as 31 or 61.
     */
    private static String getTitleText(String type) {
        if ("11".equals(type) || "12".equals(type) || "22".equals(type) || "23".equals(type)) {
            return "举报";
        } else if ("21".equals(type)) {
            return "试题纠错";
        } else if ("41".equals(type)) {
            return "不喜欢的原因";
        }
        return "意见反馈";
    }

    private static String getHintText(String type) {
        if ("11".equals(type) || "12".equals(type) || "22".equals(type) || "23".equals(type)) {
            return "请填写举报理由";
        } else if ("21".equals(type)) {
            return "请描述试题中的错误";
        } else if ("41".equals(type)) {
            return "请告诉我们您不喜欢这个视频的原因";
        }
        return "请填写您的意见或建议";
    }

    /**
     * Content is required after trimming. type and refer_id are sent only when present, while
     * contact is always sent, possibly as an empty string.
     */
    private void submit() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CustomToast.show("请填写内容");
            return;
        }
        UrlHelper urlHelper = new UrlHelper(postUrl);
        if (!TextUtils.isEmpty(type)) {
            urlHelper.put("type", type);
        }
        if (!TextUtils.isEmpty(referId)) {
            urlHelper.put("refer_id", referId);
        }
        urlHelper.put("content", content);
        urlHelper.put("contact", contactEdit.getText().toString().trim());
        // The button stays off until onFailure turns it back on, so repeated taps cannot post the
        // same text twice.
        submitButton.setEnabled(false);
        showProgress(false);
        new HttpHelper(getContext()).request(urlHelper, this);
    }

    @Override
    public boolean onFailure(int what) {
        // Every reply ends the request, whatever its state.
        dismissProgress();
        submitButton.setEnabled(true);
        return false;
    }

    @Override
    public void onSuccess(JsonObject result, int what) {
        // A message from the server takes the place of the default thanks.
        String msg = result.getString("msg");
        CustomToast.show(TextUtils.isEmpty(msg) ? "提交成功，感谢您的反馈" : msg);
        // Tells the screen that opened this one that the feedback was accepted.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onRequestFailed(JsonObject result, int what, boolean fromCache) {
        return false;
    }
}
