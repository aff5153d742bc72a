/*
 * Shows a confirm-or-cancel screen for a login URL passed in the intent extra "url". Pressing the
 * login button sends a request to that URL through HttpHelper, with this activity as the listener.
 * On success, the server's "msg" is shown as a toast and the screen closes. Cancel closes the
 * screen without any request.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

/**
 * 扫码登录
 */

public class ScanLoginActivity extends CommonActivity implements View.OnClickListener, HttpHelper.HttpListener {

    //url
    private String url;
    //url中的登录token
    private String loginToken;

    private Button scanLoginButton;
    private Button cancelButton;

    /**
     * Both buttons share this activity's onClick, which tells them apart by object reference.
     */
    private void initViews() {
        scanLoginButton = (Button) findViewById(R.id.btn_scan_login);
        scanLoginButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btn_login_cancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_login;
    }

    @Override
    public void onSuccess(JsonObject response, int what) {
        // Any successful reply shows its "msg" text and then ends the screen.
        String msg = response.getString("msg");
        CustomToast.show(msg);
        finish();
    }

    @Override
    public boolean onFailure(int what) {
        // Returning false reports the failure as not handled here.
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject response, int what, boolean flag) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == scanLoginButton) {
            // The request target is the whole incoming URL, so the token still travels inside its
            // query.
            UrlHelper urlHelper = new UrlHelper(url);
            HttpHelper httpHelper = new HttpHelper(this);
            httpHelper.request(urlHelper, this);
        } else if (v == cancelButton) {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        // The token is everything after the last "=". For "…?token=abc" that gives "abc". With no
        // "=", lastIndexOf returns -1, so substring(0) keeps the whole URL.
        int index = url.lastIndexOf("=");
        loginToken = url.substring(index + 1);
        initViews();
    }
}
