/*
 * Checks the two password fields locally and, only when the first is 6 to 16 characters and both
 * match, posts it with HttpHelper to the url extra, with this activity as the listener. The submit
 * button is disabled and a progress indicator shown while the request runs; onFailure hides the
 * indicator and re-enables the button. onSuccess shows the server's msg or a default text, sets
 * RESULT_OK and finishes.
 */
package com.zalsaro.ui.activity.general;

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

/**
 * 设置密码（路由 setPassword）：输入两次新密码（6到16位），以 password 参数提交到路由 url。
 */
public class SetPwdActivity extends CommonActivity implements HttpHelper.HttpListener {

    private EditText passwordEdit;
    private EditText confirmEdit;
    private Button submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle("设置密码");
        }
        passwordEdit = (EditText) findViewById(R.id.et_set_pwd);
        confirmEdit = (EditText) findViewById(R.id.et_set_pwd_confirm);
        submitButton = (Button) findViewById(R.id.btn_set_pwd_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Checks run in order (empty, length, mismatch); the first that fails shows a toast and
     * nothing is sent.
     */
    private void submit() {
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            CustomToast.show(R.string.qingshurumiam);
        } else if (password.length() > 16 || password.length() < 6) {
            CustomToast.show(R.string.qingsuruliu);
        } else if (!password.equals(confirmEdit.getText().toString())) {
            CustomToast.show("两次输入的密码不一致");
        } else {
            UrlHelper urlHelper = new UrlHelper(getIntent().getStringExtra("url"));
            urlHelper.put("password", password);
            // Disabled before the request starts, so repeated taps cannot send it twice.
            submitButton.setEnabled(false);
            showProgress(false);
            new HttpHelper(getContext()).request(urlHelper, this);
        }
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
        String msg = result.getString("msg");
        // A missing or empty msg falls back to the default success text.
        CustomToast.show(TextUtils.isEmpty(msg) ? "密码设置成功" : msg);
        // RESULT_OK tells a caller that started this screen for a result that the password was
        // set.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onRequestFailed(JsonObject result, int what, boolean fromCache) {
        return false;
    }
}
