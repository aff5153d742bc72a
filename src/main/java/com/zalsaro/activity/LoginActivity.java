/*
 * Runs the phone-and-password login screen and sends users to registration, password recovery, SMS
 * login or feedback. A login tap reads and checks the input, then calls requestLogin, first
 * through a verification-code dialog if the "key_image_code_login" preference is set. HttpHelper
 * reports back through the three callbacks, and each acts only when the request code is
 * LOGOUT_CODE. Success saves the phone for the next launch, refreshes the app user and notifies
 * other screens by broadcasts and an EventBus event. A server state of 101 reopens the code
 * dialog, which calls requestLogin again.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.mine.ProfileSettingActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.LoginEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomCodeDialog;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * Suppresses the HandlerLeak lint warning for the whole activity, which also acts as the click
 * listener for its views and the HTTP listener for its own login request.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends CommonActivity implements View.OnClickListener, HttpHelper.HttpListener {

    private EditText uidEditText, pwdEditText;
    private Button loginButton;// 登录
    private TextView registerView, forgetView;// 注册 找回密码
    private TextView suggestView;// 意见反馈
    // 用户登录信息
    private String phone, password;
    /**
     * Gets a click listener in initViews but is hidden there with GONE, so users only see it if
     * something makes it visible again.
     */
    private Button smsLoginButton;// 短信验证码登录

    /**
     * 启动Login Activity
     * usage：LoginActivity.start(Activity activity);
     *
     * @param activity
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }// end start()


    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }// end getLayoutId()

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init views
        this.initViews();
    }// end onCreate()

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }// end onPause()

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }// end onResume()

    public void initViews() {
        uidEditText = (EditText) findViewById(R.id.uid_et);
        // Pre-fills the phone number saved by onSuccess after the last successful login.
        String phoneFromSP = PrefHelper.getString("key_login_tel");
        uidEditText.setText(phoneFromSP);
        pwdEditText = (EditText) findViewById(R.id.pwd_et);
        loginButton = (Button) findViewById(R.id.login_bt);
        smsLoginButton = (Button) findViewById(R.id.SMS_login_bt);
        registerView = (TextView) findViewById(R.id.register_bt);
        forgetView = (TextView) findViewById(R.id.forget_bt);
        suggestView = (TextView) findViewById(R.id.suggest);
        suggestView.setOnClickListener(this);
        smsLoginButton.setOnClickListener(this);
        smsLoginButton.setVisibility(View.GONE);
        loginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetView.setOnClickListener(this);
    }// end initViews()


    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // Only the phone number is trimmed; the password is kept exactly as typed, spaces
            // included.
            phone = uidEditText.getText().toString().trim();
            password = pwdEditText.getText().toString();
            // Stores the typed password on the current user before validateInput runs, so it is
            // set even when the input is rejected.
            HSApplication.getCurrentUser().setPassword(password);
            if (validateInput(phone, password)) {
                if (PrefHelper.getBoolean("key_image_code_login", false)) {
                    // The dialog gets the raw, untrimmed phone text, while the request itself uses
                    // the trimmed phone field.
                    final CustomCodeDialog dialog = new CustomCodeDialog.Builder(LoginActivity.this, uidEditText.getText().toString()
                    ).setOnInputCodeListener(new CustomCodeDialog.Builder.OnInputCodeListener() {
                        @Override
                        public void onInputCode(String code) {
                            requestLogin(code);
                        }
                    }).create();
                    dialog.show();

                } else {
                    // An empty code is sent when no image code is required.
                    requestLogin("");
                }
            }

        } else if (v == registerView) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isReg", true);
            // reg_type picks the RegisterActivity mode: 0 here to register, 1 to recover a
            // password, 2 for SMS login. Only registration sets isReg to true. Each of these
            // branches finishes the login screen.
            bundle.putInt("reg_type", 0);
            RegisterActivity.launch(LoginActivity.this, bundle);
            finish();

        } else if (v == forgetView) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isReg", false);
            bundle.putInt("reg_type", 1);
            RegisterActivity.launch(LoginActivity.this, bundle);
            finish();

        } else if (v == smsLoginButton) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isReg", false);
            bundle.putInt("reg_type", 2);
            RegisterActivity.launch(LoginActivity.this, bundle);
            finish();

            // 登录界面 -> 意见反馈入口
        } else if (v == suggestView) {
            Intent intent = new Intent(this, SuggestionActivity.class);
            intent.putExtra("type", "31");
            // This branch does not finish, so pressing back returns to the login screen.
            startActivity(intent);
        }
    }// end onClick()

    /**
     * Request code that marks the login request, so the callbacks skip results from any other
     * request.
     */
    private int LOGOUT_CODE = 0;

    private void requestLogin(String code) {
        // Reports the phone number to Umeng analytics as the signed-in profile before the server
        // has answered.
        MobclickAgent.onProfileSignIn(phone);
        UrlHelper urlHelper = new UrlHelper("user/login");
        urlHelper.addParam("phone", phone);
        urlHelper.addParam("password", password);
        urlHelper.addParam("code", code);
        new HttpHelper(LOGOUT_CODE, getContext()).request(urlHelper, this);
        // Disabled to block a second submit; onFailure turns it back on, and onSuccess closes the
        // screen.
        loginButton.setEnabled(false);
    }

    @Override
    public void onSuccess(JsonObject data, int requestCode) {
        if (requestCode == LOGOUT_CODE) {
            PrefHelper.putString("key_login_tel", phone);// 保存登录用户tel
            CustomToast.show(data.getString("msg"));
            HSApplication.updateUserInfo(data);// user login
            sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_top"));
            sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_news_top"));
            sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_material_top"));//恢复题库置顶
            EventBus.getDefault().post(new LoginEvent(1));
            // Resets the stored app timestamp to 0 after a login.
            HSApplication.setTimestamp(0L);
            //如果昵称为空，那么跳转到个人信息设置页
            if (TextUtils.isEmpty(HSApplication.getCurrentUser().getNickName())) {
                // Opens profile setup before finish(), so a user with no nickname lands there and
                // not on the previous screen.
                startActivity(new Intent(LoginActivity.this, ProfileSettingActivity.class));
            }
            finish();
        }// end if
    }// end onHttpSuccess

    @Override
    public boolean onFailure(int requestCode) {
        if (requestCode == LOGOUT_CODE) {
            loginButton.setEnabled(true);
        }
        return false;
    }// end onHttpError

    @Override
    public boolean onRequestFailed(JsonObject data, int requestCode, boolean state) {
        if (requestCode == LOGOUT_CODE) {
            // State 101 means the server wants a verification code. The dialog opens, and the code
            // typed in goes through requestLogin as a new attempt. Any other state shows the
            // server's msg.
            if (data.getInt("state") == 101) {
                CustomCodeDialog dialog = new CustomCodeDialog.Builder(this, uidEditText.getText().toString())
                        .setOnInputCodeListener(new CustomCodeDialog.Builder.OnInputCodeListener() {
                            @Override
                            public void onInputCode(String code) {
                                requestLogin(code);
                            }
                        }).create();
                dialog.show();
            } else {
                CustomToast.show(data.getString("msg"));
            }
        }
        return false;
    }// end onRequestFailed


    public boolean validateInput(String phone, String password) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(phone)) {
            CustomToast.show(R.string.toast_no_uid);
        } else if (TextUtils.isEmpty(password)) {
            CustomToast.show(R.string.toast_no_pwd);
        } else if (password.length() > 16 || password.length() < 6) {
            CustomToast.show(R.string.toast_pwd_length);
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }// end validateInput()

}// end class
