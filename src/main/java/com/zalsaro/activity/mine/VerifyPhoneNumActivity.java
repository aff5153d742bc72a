/*
 * Lets the current user confirm their stored phone number with an SMS code before moving on to
 * RegisterActivity or LoginActivity. Tapping send waits 1.8 seconds and opens a code dialog; the
 * code typed there goes to user/phoneCode, and on success a 60-second countdown runs on the send
 * button. A ContentObserver on the SMS provider scans the newest inbox messages and posts any
 * matched code to smsHandler, which fills the code field. Next sends the phone and code to
 * user/checkCode. onDestroy stops the pending dialog, the timer and the observer before releasing
 * the view bindings.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.RegisterActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomCodeDialog;
import com.zalsaro.widget.CustomToast;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 验证手机号页面
 * VerifyPhoneNumActivity
 */

public class VerifyPhoneNumActivity extends CommonActivity {
    /**
     * The views below are assigned by ButterKnife.bind in onCreate and set back to null by
     * unbinder.unbind in onDestroy.
     */
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_account_phone_num)
    TextView mTvAccountPhoneNum;
    @BindView(R.id.et_account_code)
    EditText mEtAccountCode;
    @BindView(R.id.tv_account_send_code)
    TextView mTvAccountSendCode;
    @BindView(R.id.tv_verify_phone_next)
    TextView mTvVerifyPhoneNext;
    private Unbinder unbinder;
    private SmsObserver smsObserver;
    /**
     * Created on the main thread in setupViews, so messages sent from the observer's thread are
     * handled on the main thread.
     */
    private Handler smsHandler;
    /**
     * Replaced on each successful send; cancelled in onDestroy so no tick runs after the views are
     * unbound.
     */
    private CountDownTimer countdownTimer;
    /**
     * Holds the delayed dialog subscriptions so onDestroy can cancel any still pending.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_phone_num;
    }



    /**
     * Lets anonymous listeners, where this refers to the listener, pass the activity to
     * RegisterActivity.launch.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before initTitleBar and setupViews, which both use the bound fields.
        unbinder = ButterKnife.bind(this);
        initTitleBar();
        setupViews();
    }

    private void setupViews() {
        String phoneStr = HSApplication.getCurrentUser().getUserTel();
        String strPhone = maskPhoneNum(phoneStr);

        mTvAccountPhoneNum.setText(strPhone);
        mTvVerifyPhoneNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode();
            }
        });
        //注册短信变化的监听
        smsObserver = new SmsObserver();
        // Passing true also delivers changes to descendant URIs such as the inbox.
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,
                smsObserver);
        // A no-argument Handler attaches to the looper of the thread creating it, here the main
        // thread, which makes the setText below legal.
        smsHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 消息类型1表示读取到了验证码，更新验证码编辑框
                    case 1:
                        mEtAccountCode.setText(Utils.toStringOrEmpty(msg.obj));
                        break;
                }
                super.handleMessage(msg);
            }

        };
        mTvAccountSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the code dialog 1.8 seconds after the tap, delivered on the main thread;
                // each tap adds another delayed subscription.
                subscriptions.add(Observable.just(1).delay(1800L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        showCodeDialog();
                    }
                }));
            }
        });
    }

    private void verifyCode(){
        UrlHelper urlHelper = new UrlHelper("user/checkCode");
        // Blank or whitespace-only input shows the error toast and sends no request.
        if(mEtAccountCode.getText()==null||TextUtils.isEmpty(mEtAccountCode.getText().toString().trim())){
            CustomToast.show("验证码错误");
            return;
        }
        urlHelper.addParam("phone",HSApplication.getCurrentUser().getUserTel());
        urlHelper.addParam("code",mEtAccountCode.getText().toString().trim());
        new HttpHelper(getContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject root, int t) {
                // Logged-in users continue to RegisterActivity with isReg false and reg_type 3,
                // and this screen closes; otherwise LoginActivity opens on top of it.
                if(HSApplication.isLoggedIn()){
                    Bundle extras = new Bundle();
                    extras.putBoolean("isReg", false);
                    extras.putInt("reg_type", 3);
                    RegisterActivity.launch(getActivity(),extras);
                    finish();
                }else{
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }

            @Override
            public boolean onFailure(int errorCode) {
                return false;
            }

            @Override
            public boolean onRequestFailed(JsonObject obj, int errCode, boolean isReLogin) {
                CustomToast.show("验证码错误");
                return false;
            }
        });
    }

    private void showCodeDialog() {
        new CustomCodeDialog.Builder(this, HSApplication.getCurrentUser().getUserTel()).setOnInputCodeListener(new CustomCodeDialog.Builder.OnInputCodeListener() {
            @Override
            public void onInputCode(String code) {
                // The typed dialog code is sent with voice set to 0.
                sendVerifyCode(code, 0);
            }
        }).create().show();
    }

    @Override
    protected void onDestroy() {
        // Stops the delayed dialog, the timer and the SMS observer before unbind, at the end,
        // nulls the view fields they write to.
        subscriptions.unsubscribe();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
        unbinder.unbind();
    }

    private void sendVerifyCode(String code,int isVoice){
        final UrlHelper urlHelper = new UrlHelper("user/phoneCode");
        urlHelper.addParam("phone", HSApplication.getCurrentUser().getUserTel());
        urlHelper.addParam("code", code);
        urlHelper.addParam("type", "4");
        urlHelper.addParam("voice", isVoice);
        HttpHelper httpHelper = new HttpHelper(0, this);
        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject root, int t) {
                hideLoading();
                startCountdown();
                CustomToast.show(root.getString("msg"));
            }

            @Override
            public boolean onFailure(int errorCode) {
                return false;
            }

            @Override
            public boolean onRequestFailed(JsonObject obj, int errCode, boolean isReLogin) {
                hideLoading();
                CustomToast.show(obj.getString("msg"));
                return false;
            }
        });
        // The loading indicator shows after the request is issued; onSuccess and onRequestFailed
        // both hide it.
        showLoading();
    }

    // 60秒倒计时，在发送按钮上显示剩余秒数
    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Runs for 60 seconds in total, with a tick every second.
        countdownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onFinish() {
                mTvVerifyPhoneNext.setEnabled(true);
                mTvAccountSendCode.setText("获取验证码");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 500 rounds to the nearest second: 59990 ms gives (59990+500)/1000 = 60,
                // shown as "60s", and 1400 ms gives 1.
                mTvAccountSendCode.setText(String.valueOf((millisUntilFinished + 500) / 1000) + "s");
            }
        };
        countdownTimer.start();
    }

    private void initTitleBar(){
        mTvTitleCommon.setText("换绑手机号");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);

        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Keeps the first three and last four digits of each 11-digit run and masks the middle four,
     * e.g. 12345678901 becomes 123****8901; phoneStr must not be null.
     */
    public static String maskPhoneNum(String phoneStr){
        return phoneStr.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    private class SmsObserver extends ContentObserver {

        public SmsObserver() {
            // A null handler makes onChange run on the thread that delivers the notification,
            // which is why results go through smsHandler.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Reads only the body and read columns, newest inbox messages first.
            Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[] {"body", "read"}, null, null, "date desc");
            if (cursor == null) {
                return;
            }
            int count = 0;
            while (cursor.moveToNext()) {
                // 只查询在5条之内的短信
                if (count++ >= 5) {
                    break;
                }
                String body = cursor.getString(0);
                // The pattern comes from the register_message_match string resource and is
                // recompiled for each row.
                Matcher matcher = Pattern.compile(getString(R.string.register_message_match)).matcher(body);
                if (matcher.find()) {
                    // 找到验证码后，将验证码再通过handler发送到主线程，更新界面
                    Message message = new Message();
                    message.what = 1;
                    // The whole match minus the 验证码是 prefix becomes the code, and the first match
                    // ends the scan.
                    message.obj = matcher.group().replace("验证码是", "");
                    smsHandler.sendMessage(message);
                    break;
                }
            }
            // Reached on both the break and the end-of-rows paths; the early return above happens
            // only when no cursor was opened.
            cursor.close();
        }
    }
}
