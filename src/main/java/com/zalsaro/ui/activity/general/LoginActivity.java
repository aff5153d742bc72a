/*
 * Drives the login screen, which signs a user in by mobile number plus password, by mobile number
 * plus a six-digit verification code, or through WeChat. Edits and focus changes on the two fields
 * run checkInput, which enables the login button and puts errors under the TextInputLayouts. The
 * button passes the phone, the secret, an optional image code and loginMode to the
 * LoginController. The controller answers through the LoginContract.LoginView methods: onCodeSent
 * starts the resend countdown, onLoginStateResult asks for an image code or shows a message, and
 * the success callbacks store the user and route onward. loginMode and countDownTimer are the
 * state these handlers share.
 */
package com.zalsaro.ui.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.Barrier;
import android.support.constraint.Group;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.ActivityStack;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.contract.LoginContract;
import com.zalsaro.controller.LoginController;
import com.zalsaro.event.LoginEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.router.HsRouter;
import com.zalsaro.ui.activity.MainActivity;
import com.zalsaro.ui.activity.mine.BasicSettingActivity;
import com.zalsaro.ui.activity.mine.ProfileSettingActivity;
import com.zalsaro.util.HsCountDownTimer;
import com.zalsaro.util.InputMethodUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PhoneUtils;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomCodeDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.UserCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as both the Android activity and the LoginView the controller reports to; the controller
 * itself comes from createController.
 */
public class LoginActivity extends CommonActivity<LoginController> implements LoginContract.LoginView {

    /**
     * Clicking it runs wxloginAction.
     */
    @BindView(R.id.iv_login_wx)
    ImageView ivWxLogin;


    //登录账号
    @BindView(R.id.et_login_phone)
    EditText etLoginPhone;
    //登录密码
    @BindView(R.id.et_login_pwd)
    EditText etLoginPwd;
    /**
     * Its enabled state and colour are set only by initViews and the two text-change handlers,
     * which call checkInput without tips; applyLoginMode changes only its text.
     */
    @BindView(R.id.btn_login_action)
    Button btnLoginAction;
    /**
     * Shown only in password mode.
     */
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.tv_login_protocol)
    TextView tvLoginProtocol;
    @BindView(R.id.tv_login_protocol_user)
    TextView tvLoginProtocolUser;
    @BindView(R.id.tv_login_title)
    TextView tvLoginTitle;

    /**
     * Phone errors appear here; they are cleared once a valid number is typed or the field gains
     * focus.
     */
    @BindView(R.id.til_phone_area)
    TextInputLayout tilPhoneArea;
    /**
     * Gets errors from checkInput, pwdFocusChange and onLoginStateResult; applyLoginMode clears it
     * on each mode switch.
     */
    @BindView(R.id.til_pwd_area)
    TextInputLayout tilPwdArea;
    @BindView(R.id.tv_third_login_title)
    TextView tvThirdLoginTitle;
    @BindView(R.id.barrier_input_area)
    Barrier barrierInputArea;
    /**
     * Hidden by initViews when the wx_app_id string is empty.
     */
    @BindView(R.id.group_third_login_area)
    Group groupThirdLoginArea;
    /**
     * Visible only in code mode; while the countdown runs, its text shows the seconds left.
     */
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    /**
     * Visible only while the phone field has text.
     */
    @BindView(R.id.iv_phone_clear)
    ImageView ivPhoneClear;
    /**
     * INVISIBLE rather than GONE when show_quickLogin is false, so the layout keeps its space.
     */
    @BindView(R.id.tv_switch_login_mode)
    TextView tvSwitchLoginMode;
    /**
     * Shown only in code mode.
     */
    @BindView(R.id.tv_quick_login_tip)
    TextView tvQuickLoginTip;

    /**
     * Created by the first onCodeSent and kept afterwards; getIntCode reads its remaining time to
     * allow a resend, and onDestroy cancels it.
     */
    private HsCountDownTimer countDownTimer;

    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Kept so onDestroy can remove the keyboard listener from the decor view, which would
     * otherwise still hold it after the activity is gone.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * 登录模式，1->密码，2->验证码
     */
    private int loginMode = 1;

    /**
     * Starts the screen with no extras, so it opens in password mode with the last saved phone.
     */
    public static void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Checks the phone first and the secret second, so only the first failing field gets an error.
     * Code mode needs exactly 6 characters. Password mode needs at least 6, all ASCII letters or
     * digits; the upper limit of 16 comes only from the input filter. Any other mode passes once
     * the phone is valid. With needTip false it only returns the answer, which the text watchers
     * use to toggle the button. For example, a valid phone with password "abc12" has 5 characters,
     * so it returns false and sets no error.
     */
    private boolean checkInput(String phone, String pwd, boolean needTip) {
        if(PhoneUtils.isMobileNumber((CharSequence) phone)) {
            if(loginMode == 2) {//以验证码方式登录时
                if(!TextUtils.isEmpty(pwd) && StringUtils.length(pwd) == 6) {
                    return true;
                }else {
                    if(needTip) {
                        tilPwdArea.setError("验证码为6位");
                    }
                }
            }else if(loginMode == 1) {
                // The length test runs first, so isAlphanumeric is reached only for 6 or more
                // characters: "abc123" passes, while "abc 12" has six characters but the space
                // fails the pattern.
                if(!TextUtils.isEmpty(pwd) && StringUtils.length(pwd) >= 6 && isAlphanumeric(pwd)) {
                    return true;
                }else {
                    if(needTip) {
                        tilPwdArea.setError("6-16位，数字/字母组合（可为纯数字或纯字母）");
                    }
                }
            }else {
                return true;
            }
        }else {
            if(needTip) {
                tilPhoneArea.setError("手机号码格式不正确");
            }
        }
        return false;
    }

    /**
     * The pattern must match the whole string and allows only ASCII letters and digits, so spaces,
     * symbols and Chinese characters fail; an empty string fails too, since the pattern needs at
     * least one character. The toast shows whenever it returns false, whichever caller asked.
     */
    private boolean isAlphanumeric(String password) {
        if(password.matches("^[a-zA-Z0-9]+$")) {
            return true;
        }else {
            CustomToast.show("6-16位，数字/字母组合（可为纯数字或纯字母）");
            return false;
        }
    }

    /**
     * Runs once from onCreate after ButterKnife binding, because every view it touches is a bound
     * field. It fills the phone field with the number onPhoneLoginSuccess saved and starts the
     * button disabled in its pale colour.
     */
    private void initViews() {
        String phone = PrefHelper.getString("key_login_tel");
        etLoginPhone.setText(phone);
        // Puts the cursor at the end of the restored number, or at 0 when none was saved.
        etLoginPhone.setSelection(TextUtils.isEmpty(phone) ? 0 : phone.length());

        groupThirdLoginArea.setVisibility(TextUtils.isEmpty(getString(R.string.wx_app_id)) ? View.GONE : View.VISIBLE);
        boolean showQuickLogin = PrefHelper.getBoolean("show_quickLogin", true);
        tvSwitchLoginMode.setVisibility(showQuickLogin ? View.VISIBLE : View.INVISIBLE);

        String appName = getResources().getString(R.string.app_name);
        tvLoginTitle.setText("欢迎来到" + appName);

        String loginProtocol = "注册代表您已经同意<font color=\"#05c0fd\">《隐私协议》</font>";
        tvLoginProtocol.setText(Html.fromHtml(loginProtocol));
        String loginProtocolUser = "和<font color=\"#05c0fd\">《用户注册协议》</font>";
        tvLoginProtocolUser.setText(Html.fromHtml(loginProtocolUser));

        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.blue_bg_shape_radius);
        drawable.setColor(Utils.getColor(R.color.color_cc7fdffe));
        btnLoginAction.setBackground(drawable);
        // Stays disabled until a text watcher finds that checkInput passes.
        btnLoginAction.setEnabled(false);

        // loginMode starts at 1, so the screen opens in password mode.
        applyLoginMode(loginMode);

        globalLayoutListener = InputMethodUtils.watchKeyboard(getWindow().getDecorView(), btnLoginAction);
    }

    /**
     * Rebuilds the second field for the given mode. Mode 2 gives a numeric six-character code
     * field, the get-code button and the tip. Any other value gives a 16-character password field
     * with a visibility toggle and the forget link. The field is cleared before the new
     * LengthFilter is set, because a filter limits only later edits and a 16-character password
     * would otherwise stay in the 6-character code field. Clearing it also fires pwdChange, which
     * disables the login button.
     */
    private void applyLoginMode(int loginMode) {
        if(loginMode == 2) {//手机+验证码登录方式
            tvGetCode.setVisibility(View.VISIBLE);
            tilPhoneArea.setHint("请输入手机号");
            tilPwdArea.setHint("请输入验证码");
            tilPwdArea.setPasswordVisibilityToggleEnabled(false);
            tvSwitchLoginMode.setText("密码登录");

            etLoginPwd.setText("");
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(6);
            etLoginPwd.setFilters(filters);

            tvForgetPwd.setVisibility(View.GONE);
            btnLoginAction.setText("注册/验证码登录");
            tvQuickLoginTip.setVisibility(View.VISIBLE);
            // Numeric input type brings up the number keypad for the code.
            etLoginPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
            tilPwdArea.setError(null);
        }else {//已注册用户密码登录方式
            tvGetCode.setVisibility(View.GONE);
            tilPhoneArea.setHint("请输入手机号");
            tilPwdArea.setHint("请输入密码");
            tilPwdArea.setPasswordVisibilityToggleEnabled(true);
            tvSwitchLoginMode.setText("注册/验证码登录");

            etLoginPwd.setText("");
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(16);
            etLoginPwd.setFilters(filters);

            btnLoginAction.setText("登录");
            tvForgetPwd.setVisibility(View.VISIBLE);
            tvQuickLoginTip.setVisibility(View.GONE);
            // The password variation masks the input; the TextInputLayout toggle can reveal it.
            etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            tilPwdArea.setError(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_new;
    }

    /**
     * Stores the returned user, sends three refresh broadcasts, posts LoginEvent(1) and resets the
     * application timestamp to 0. The nickname check runs after updateUserInfo and reads
     * getCurrentUser. With no nickname, ProfileSettingActivity opens and this screen stays in the
     * back stack; otherwise the user goes to MainActivity and this screen finishes.
     */
    @Override
    public void onLoginSuccess(JsonObject data) {
        HSApplication.updateUserInfo(data);
        sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_top"));
        sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_news_top"));
        sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_material_top"));
        EventBus.getDefault().c(new LoginEvent(1));

        HSApplication.setTimestamp(0L);
        if(TextUtils.isEmpty(HSApplication.getCurrentUser().getNickName())) {
            startActivity(new Intent(this, ProfileSettingActivity.class));
        }else {
            HsRouter.with(getActivity()).target(MainActivity.class).start();
            finish();
        }
    }

    /**
     * 拨打电话
     */
    @Override
    public void dialPhone(String phone) {
        com.blankj.utilcode.util.PhoneUtils.a(phone);
    }

    @Override
    public Activity getActivity() {
        return LoginActivity.this;
    }

    /**
     * Copies action_url, title, open_id, nickname and headimgurl from the server data into a
     * Bundle with reg_type 4 and isReg false, and opens RegisterActivity with it; this activity is
     * then passed to ActivityStack.add.
     */
    @Override
    public void onThirdLoginNeedRegister(JsonObject data) {
        Bundle args = new Bundle();
        args.putBoolean("isReg", false);
        args.putInt("reg_type", 4);
        args.putString("url", data.get("action_url"));
        args.putString("title", data.get("title"));
        args.putString("open_id", data.get("open_id"));
        args.putString("nickname", data.get("nickname"));
        args.putString("headimgurl", data.get("headimgurl"));
        RegisterActivity.start(this, args);
        ActivityStack.add(this);
    }

    @Override
    protected LoginController createController() {
        return new LoginController();
    }

    /**
     * Shows loading, then asks Utils.showPlatformUser for the WeChat user; every listener branch
     * hides loading first. On completion it reads unionid, icon and user name from the platform's
     * PlatformDb and hands them to the controller's wxLogin. An error shows the throwable's
     * message, and a cancel shows a toast.
     */
    @OnClick(R.id.iv_login_wx)
    public void wxloginAction(View view) {
        showLoading();
        Utils.showPlatformUser(Wechat.NAME, new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                hideLoading();
                CustomToast.show(throwable.getMessage());
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                MyLog.log("---login_mob---", platform.getDb().exportData());
                hideLoading();
                PlatformDb db = platform.getDb();
                String unionid = db.get("unionid");
                String headimgurl = db.getUserIcon();
                String nickname = db.getUserName();
                getController().wxLogin(unionid, headimgurl, nickname);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                hideLoading();
                CustomToast.show("取消登录");
            }
        });
    }

    /**
     * Opens RegisterActivity with reg_type 1 and isReg false, and no phone passed along.
     */
    @OnClick(R.id.tv_forget_pwd)
    public void forgetPwd(View view) {
        Bundle args = new Bundle();
        args.putBoolean("isReg", false);
        args.putInt("reg_type", 1);
        RegisterActivity.start(this, args);
    }

    /**
     * Reads both fields trimmed and sets the password on the current user before validating, so it
     * is set even when the check fails. With tips on, a failed check only shows errors. When the
     * key_image_code_login pref is true, the image code dialog comes first; otherwise an empty
     * image code is sent.
     */
    @OnClick(R.id.btn_login_action)
    public void loginAction(View view) {
        String phone = etLoginPhone.getText().toString().trim();
        String pwd = etLoginPwd.getText().toString().trim();
        HSApplication.getCurrentUser().setPassword(pwd);
        if(checkInput(phone, pwd, true)) {
            if(PrefHelper.getBoolean("key_image_code_login", false)) {
                showCodeDialog();
            }else {
                getController().login(phone, pwd, "", loginMode);
            }
        }
    }

    /**
     * Takes the phone and secret when the dialog opens, but reads loginMode when the code is
     * entered, because the callback uses the field. It is reached from loginAction and from
     * onLoginStateResult on state 101. The dialog builder gets the untrimmed phone text.
     */
    private void showCodeDialog() {
        String phone = etLoginPhone.getText().toString().trim();
        String pwd = etLoginPwd.getText().toString().trim();
        CustomCodeDialog dialog = new CustomCodeDialog.Builder(this, etLoginPhone.getText().toString())
                .setOnInputCodeListener(new CustomCodeDialog.Builder.OnInputCodeListener() {

                    @Override
                    public void onInputCode(String imageCode) {
                        getController().login(phone, pwd, imageCode, loginMode);

                    }
                }).create();
        dialog.show();
    }

    @OnClick(R.id.tv_login_protocol)
    public void checkUserProtocol(View view) {
        // Opens the privacy agreement article by its article_key through the article_detail route.
        Utils.openRoute2(getActivity(), "article_detail", "article/view?article_key=" + "privacy_agreement_hs");
    }

    @OnClick(R.id.tv_login_protocol_user)
    public void checkUserProtocolUser(View view) {
        // Opens the user registration agreement article through the same route.
        Utils.openRoute2(getActivity(), "article_detail", "article/view?article_key=" + "user_agreement_hs");
    }

    @OnClick(R.id.tv_login_suggest)
    public void loginSuggest(View view) {
        // Opens SuggestionActivity with type "31".
        HsRouter.with(this).putExtra("type", "31").target(SuggestionActivity.class).start();
    }

    /**
     * ButterKnife.bind must run before initViews, which uses the bound views. Then comes the
     * first-run privacy dialog, then the config request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true).statusBarDarkFont(true).init();
        unbinder = ButterKnife.bind(this);

        initViews();

        SharedPreferences settings = getSharedPreferences("start_preference", MODE_PRIVATE);
        // Defaults to true; this activity reads isFirstIn but never writes it.
        Boolean isFirstIn = settings.getBoolean("isFirstIn", true);
        int showPrivacy = PrefHelper.getInt("show_privacy", 1);
        // The dialog shows only when both hold: a first run, and show_privacy equal to 1, which is
        // its default.
        if(isFirstIn && showPrivacy == 1) {
            String appName = getResources().getString(R.string.app_name);
            UserCustomDialog dialog = new UserCustomDialog.Builder(getActivity())
                    .setMessage(Html.fromHtml("欢迎使用" + appName + "！<br />在您使用" + appName + "前，请您认真阅读页面下方的《" + appName + "隐私协议》和《" + appName + "用户注册协议》，"
                            + "以了解我们的服务内容和我们在收集和使用您相关个人信息时的处理规则。我们将严格按照用户和隐私协议政策为您提供服务，保护您的个人信息。"))
                    .setTextSize(13.0F)
                    .setGravity(Gravity.START)
                    .setCancelable(false)
                    .create();
            Window window = dialog.getWindow();
            if(window != null) {
                // Sizes the window to four fifths of ScreenUtils.a() by nine twentieths of
                // ScreenUtils.b(); for example, 1080 and 1920 give 864 by 864, and integer
                // division drops any remainder.
                window.setLayout(ScreenUtils.a() * 4 / 5, ScreenUtils.b() * 9 / 20);
            }
            dialog.show();
        }

        // Requests config/config. Both failure callbacks return false; the success callback logs
        // the result and takes phone numbers from its service_phone value.
        final UrlHelper urlHelper = new UrlHelper("config/config");
        HttpHelper helper = new HttpHelper(getContext());
        helper.startRequest(urlHelper, new HttpHelper.HttpListener() {

            @Override
            public boolean onRequestFailed(int responseCode) {
                return false;
            }

            @Override
            public boolean onResultError(JsonObject result, int responseCode, boolean parseOk) {
                return false;
            }

            @Override
            public void onSucceed(JsonObject result, int errorCode) {
                Log.i("smllllll", "onSucceed: .............." + result.toString());

                ArrayList<String> phones = PhoneUtils.extractPhoneNumbers(result.get("service_phone"));
                if(phones != null && phones.size() > 0) {
                }
            }
        });

    }

    /**
     * Calls the first number found in the stored service_phone pref. When none parses, it shows
     * loading and asks the controller for the service phone.
     */
    @OnClick(R.id.iv_call_service)
    public void callService(View view) {
        ArrayList<String> services = PhoneUtils.extractPhoneNumbers(PrefHelper.getString("service_phone", ""));
        if(services != null && services.size() > 0) {
            com.blankj.utilcode.util.PhoneUtils.a(services.get(0));
        }else {
            showLoading();
            getController().requestServicePhone();
        }
    }

    /**
     * Cancels the countdown so its ticks no longer set text on views. It then removes the keyboard
     * listener, and unbinds last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        unbinder.unbind();
    }

    /**
     * Saves the trimmed phone under key_login_tel, which initViews reads next time, and shows the
     * server msg. It then stores the user and sends the same broadcasts and event as
     * onLoginSuccess. With no nickname, BasicSettingActivity opens with initialize true; otherwise
     * this screen finishes and MainActivity starts.
     */
    @Override
    public void onPhoneLoginSuccess(JsonObject data) {
        PrefHelper.putString("key_login_tel", etLoginPhone.getText().toString().trim());
        CustomToast.show(data.get("msg"));
        HSApplication.updateUserInfo(data);
        sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_top"));
        sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_news_top"));
        sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_material_top"));
        EventBus.getDefault().c(new LoginEvent(1));

        HSApplication.setTimestamp(0L);
        if(TextUtils.isEmpty(HSApplication.getCurrentUser().getNickName())) {
            Intent intent = new Intent(this, BasicSettingActivity.class);
            intent.putExtra("initialize", true);
            startActivity(intent);
        }else {
            finish();
            HsRouter.with(getActivity()).target(MainActivity.class).start();
        }
    }

    /**
     * Greys the get-code button before the countdown starts; onFinish turns it blue again.
     */
    @Override
    public void onCodeSent(JsonObject data) {
        tvGetCode.setTextColor(Utils.getColor(R.color.color_cccccc));
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.blue_bg_border_shape_radius);
        drawable.setStroke(2, Utils.getColor(R.color.color_cccccc));
        tvGetCode.setBackground(drawable);

        // A 60 s countdown with 1 s ticks. Each call cancels and replaces any earlier timer.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new HsCountDownTimer(60 * 1000L, 1000L);
        countDownTimer.setCountDownListener(new HsCountDownTimer.CountDown() {

            @Override
            public void onTick(long remainCount) {
                // Integer division truncates, so a remaining 59500 shows as 59.
                tvGetCode.setText(remainCount / 1000 + "s后重新获取");
            }

            // The timer object is kept after it finishes, so later taps go through the
            // getRemainTime branch of getIntCode.
            @Override
            public void onFinish() {
                tvGetCode.setTextColor(Utils.getColor(R.color.color_05c0fd));
                GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.blue_bg_border_shape_radius);
                drawable.setStroke(2, Utils.getColor(R.color.color_05c0fd));
                tvGetCode.setBackground(drawable);
                tvGetCode.setText("重新获取");
            }
        });
        countDownTimer.start();
    }

    /**
     * An empty phone disables the button. Otherwise checkInput runs without tips against the
     * untrimmed password. Once the number is valid, any phone error is cleared.
     */
    @OnTextChanged(value = R.id.et_login_phone, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void phoneChange(CharSequence text) {
        if(TextUtils.isEmpty(text)) {
            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.blue_bg_shape_radius);
            drawable.setColor(Utils.getColor(R.color.color_cc7fdffe));
            btnLoginAction.setBackground(drawable);
            btnLoginAction.setEnabled(false);
        }else {
            String pwd = etLoginPwd.getText().toString();
            if(checkInput(text.toString(), pwd, false)) {
                GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.blue_bg_shape_radius);
                drawable.setColor(Utils.getColor(R.color.color_05c0fd));
                btnLoginAction.setBackground(drawable);
                btnLoginAction.setEnabled(true);
            }else {
                GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.blue_bg_shape_radius);
                drawable.setColor(Utils.getColor(R.color.color_cc7fdffe));
                btnLoginAction.setBackground(drawable);
                btnLoginAction.setEnabled(false);
            }
        }
        if(PhoneUtils.isMobileNumber(text)) {
            tilPhoneArea.setError(null);
        }
        ivPhoneClear.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Losing focus shows an error only for a non-empty invalid number, so an empty field gets
     * none; gaining focus clears the error.
     */
    @OnFocusChange(value = R.id.et_login_phone)
    public void phoneFocusChange(View view, boolean hasFocus) {
        if(!hasFocus) {
            if(!TextUtils.isEmpty(etLoginPhone.getText().toString().trim()) && !PhoneUtils.isMobileNumber((CharSequence) etLoginPhone.getText().toString().trim())) {
                tilPhoneArea.setError("手机号码格式不正确");
            }
        }else {
            tilPhoneArea.setError(null);
        }
    }

    /**
     * Mirrors phoneChange, checking the current untrimmed phone. The clearing test does not look
     * at the mode, so in code mode any six-digit code clears the error too.
     */
    @OnTextChanged(value = R.id.et_login_pwd, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void pwdChange(CharSequence text) {
        if(TextUtils.isEmpty(text)) {
            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.blue_bg_shape_radius);
            drawable.setColor(Utils.getColor(R.color.color_cc7fdffe));
            btnLoginAction.setBackground(drawable);
            btnLoginAction.setEnabled(false);
        }else {
            if(checkInput(etLoginPhone.getText().toString(), text.toString(), false)) {
                GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.blue_bg_shape_radius);
                drawable.setColor(Utils.getColor(R.color.color_05c0fd));
                btnLoginAction.setBackground(drawable);
                btnLoginAction.setEnabled(true);
            }else {
                GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.blue_bg_shape_radius);
                drawable.setColor(Utils.getColor(R.color.color_cc7fdffe));
                btnLoginAction.setBackground(drawable);
                btnLoginAction.setEnabled(false);
            }

        }
        // isAlphanumeric toasts on failure, so while six or more characters include a
        // non-alphanumeric one, each change shows the toast.
        if(text.length() >= 6 && isAlphanumeric(text.toString())) {
            tilPwdArea.setError(null);
        }
    }

    /**
     * On losing focus it applies the same rules as checkInput for the current mode, but always
     * with an error shown; gaining focus clears it.
     */
    @OnFocusChange(value = R.id.et_login_pwd)
    public void pwdFocusChange(View view, boolean hasFocus) {
        if(!hasFocus) {
            String pwd = etLoginPwd.getText().toString().trim();
            if(loginMode == 2) {//以验证码方式登录时
                if(TextUtils.isEmpty(pwd) || StringUtils.length(pwd) != 6) {
                    tilPwdArea.setError("验证码为6位");
                }
            }else if(loginMode == 1) {
                if(TextUtils.isEmpty(pwd) || StringUtils.length(pwd) < 6 || !isAlphanumeric(pwd)) {
                    tilPwdArea.setError("6-16位，数字/字母组合（可为纯数字或纯字母）");
                }
            }
        }else {
            tilPwdArea.setError(null);
        }
    }

    /**
     * Acts only in code mode. Before any code has been sent, the phone must be valid or an error
     * shows. After that, a resend is allowed only when the timer has reached 0; the phone is then
     * not checked again, and taps during the countdown do nothing. The timer exists only after
     * onCodeSent, so a send with no success response leaves the first-send path in place.
     */
    @OnClick(R.id.tv_get_code)
    public void getIntCode(View view) {
        if(loginMode == 2) {
            if(countDownTimer == null) {
                if(PhoneUtils.isMobileNumber((CharSequence) etLoginPhone.getText().toString().trim())) {
                    getController().sendCode(etLoginPhone.getText().toString().trim());
                }else {
                    tilPhoneArea.setError("手机号码格式不正确");
                }
            }else {
                if(countDownTimer.getRemainTime() == 0) {
                    getController().sendCode(etLoginPhone.getText().toString().trim());
                }
            }
        }
    }

    /**
     * State 101 opens the image code dialog so the login can be sent again with a code; any other
     * state shows the server msg under the password field.
     */
    @Override
    public void onLoginStateResult(JsonObject data) {
        if(data.getInt("state") == 101) {
            showCodeDialog();
        }else {
            tilPwdArea.setError(data.get("msg"));
        }
    }

    @OnClick(R.id.tv_switch_login_mode)
    public void switchLoginMode(View view) {
        // Toggles between 1 and 2; any value other than 1 becomes 1.
        loginMode = loginMode == 1 ? 2 : 1;
        applyLoginMode(loginMode);
    }

}
