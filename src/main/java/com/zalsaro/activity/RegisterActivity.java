/*
 * Runs one phone-number form for four flows chosen by the reg_type extra: 0 new registration, 1
 * password change, 2 forgotten password and 3 phone-number change, where 2 and 3 hide the password
 * field. A click on the SMS or voice link checks the input and usually asks for an image code
 * through a dialog, then requests a code as request 0. A successful code request starts a
 * 60-second countdown, which a Timer drives and countdownHandler applies to the views. The submit
 * button posts user/register as request 1, and onSuccess ends each flow differently. An SMS
 * content observer scans new messages and fills in the code field.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.ActivityStack;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomCodeDialog;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面和重置密码
 */
public class RegisterActivity extends CommonActivity implements View.OnClickListener, HttpHelper.HttpListener {
  /**
   * Trimmed phone text, reread from the field on every click before any branch uses it.
   */
  private String phone;
  private String password;
  private String code;
  private EditText phoneEdit, passwordEdit, codeEdit;
  private TextView voiceCodeText, agreementText;
  private Timer countdownTimer;
  /**
   * Seconds left before another code may be requested; isCountingDown blocks requests while it is
   * above zero, and the Timer thread lowers it once per second.
   */
  private int countdownSeconds;
  private LinearLayout passwordLayout;
  private TextView timerText;
  private Button registerButton;
  private ImageView showPwdImage;
  private boolean passwordVisible;
  /**
   * Time in ms of the last accepted code request; clicks within 1800 ms of it are dropped without
   * any message.
   */
  private long lastRequestTime = 0;
  /**
   * Flow selector read from the bundle in onCreate; onCreate and onSuccess branch on its values 0
   * to 3.
   */
  private int regType;
  private CheckBox agreementCheck;
  /**
   * 0 for an SMS code, 1 for a voice code; the clicked link sets it, and the image-code dialog's
   * callback reads it later, so it must be set before the dialog opens.
   */
  private int voiceFlag;
  private Handler smsHandler;
  private SmsObserver smsObserver;
  /**
   * Message id for the end of the countdown; startCountdown sends the literal 1, which matches
   * this value.
   */
  private final int initialValue = 1;
  /**
   * Bound to the thread that created the activity, so the Timer thread hands its view updates to
   * this handler instead of touching views itself.
   */
  private Handler countdownHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case initialValue:
          timerText.setEnabled(true);
          voiceCodeText.setEnabled(true);
          voiceCodeText.setTextColor(Color.parseColor("#1B1B1B"));
          // Puts back the label saved in startCountdown, replacing the last "(0)秒后重发" text.
          timerText.setText(originalButtonText);
          timerText.setTextColor(Color.WHITE);
          break;
      }
    }
  };
  /**
   * Label of the SMS link, captured just before the countdown overwrites it.
   */
  private String originalButtonText;

  /**
   * Callers pass their options in a Bundle under "BUNDLE"; onCreate reads isReg, user_tel and
   * reg_type from it and needs the bundle to be present.
   */
  public static void launch(Activity activity, Bundle bundle) {
    Intent intent = new Intent(activity, RegisterActivity.class);
    intent.putExtra("BUNDLE", bundle);
    activity.startActivity(intent);
  }

  /**
   * Callback target of the image-code dialog; it uses whatever voiceFlag the last click set.
   */
  private void sendSmsCode(String imageCode) {
    requestPhoneCode(imageCode, voiceFlag);
  }

  @Override
  public int getLayoutId() {
    return R.layout.register_view;
  }

  // 发送验证码至手机
  private void requestPhoneCode(String imageCode, int voiceFlag) {
    // type tells the server which flow the code is for, and voice is 0 or 1; the reply reaches
    // onSuccess with url 0 or goes to onRequestFailed.
    UrlHelper helper = new UrlHelper("user/phoneCode");
    helper.addParam("phone", phone);
    helper.addParam("code", imageCode);
    helper.addParam("type", String.valueOf(regType));
    helper.addParam("voice", voiceFlag);
    new HttpHelper(0, this).request(helper, this);
    showProgress();
  }

  /**
   * Used by flows 2 and 3, which have no password; it toasts the first empty field and returns
   * false.
   */
  private boolean checkPhoneAndCode(final String phone, final String code) {
    boolean result = false;
    if (TextUtils.isEmpty(phone)) {
      CustomToast.show(R.string.no_phonenum);
    } else if (TextUtils.isEmpty(code)) {
      CustomToast.show(R.string.no_codenum);
    } else {
      result = true;
    }
    return result;
  }

  /**
   * Emptiness check for flows 0 and 1 in the order phone, password, code; only the first failure
   * is shown.
   */
  private boolean checkRegisterInput(final String phone, final String password, final String code) {
    boolean result = false;
    if (TextUtils.isEmpty(phone)) {
      CustomToast.show(R.string.no_phonenum);
    } else if (TextUtils.isEmpty(password)) {
      CustomToast.show(R.string.no_pwd);
    } else if (TextUtils.isEmpty(code)) {
      CustomToast.show(R.string.no_codenum);
    } else {
      result = true;
    }
    return result;
  }

  /**
   * Needs exactly 11 characters, so a 10-digit "1380000000" and any 12-digit string both fail with
   * bad_phone.
   */
  private boolean checkPhoneLength(final String phone) {
    boolean result = false;
    if (TextUtils.isEmpty(phone)) {
      CustomToast.show(R.string.no_phonenum);
    } else if (phone.length() != 11) {
      CustomToast.show(R.string.bad_phone);
    } else {
      result = true;
    }
    return result;
  }

  /**
   * The password must have 6 to 16 characters, so "abc12" fails and "abc123" passes;
   * checkAlphanumeric checks what the characters are.
   */
  private boolean checkPhoneAndPassword(final String phone, final String password) {
    boolean result = false;
    if (TextUtils.isEmpty(phone)) {
      CustomToast.show(R.string.no_phonenum);
    } else if (phone.length() != 11) {
      CustomToast.show(R.string.bad_phone);
    } else if (TextUtils.isEmpty(password)) {
      CustomToast.show(R.string.qingshurumiam);
    } else if (password.length() > 16 || password.length() < 6) {
      CustomToast.show(R.string.qingsuruliu);
    } else {
      result = true;
    }
    return result;
  }

  /**
   * 用户连续获取验证码的倒计时
   */
  private boolean isCountingDown() {
    // While a countdown runs, shows the seconds left in a dialog, e.g. "请在42秒后，获取验证码", and returns
    // true.
    boolean result = false;
    if (countdownSeconds > 0) {
      new CustomDialog.Builder(this).setMessage("请在" + countdownSeconds + "秒后，获取验证码")
          .setPositiveButton("确定", null).create().show();
      result = true;
    }
    return result;
  }

  /**
   * 验证手机号是否有空格
   */
  private boolean checkNoSpaces(String phoneString) {
    boolean result = false;
    // trim removes only spaces at the ends, so only inner spaces are caught: "138 0000 0000" is
    // rejected.
    int index = phoneString.trim().indexOf(" ");
    if (index == -1) {
      result = true;
    } else {
      CustomToast.show(R.string.Null_character);
    }
    return result;
  }

  /**
   * The dialog gets the phone number and passes the typed image code to sendSmsCode, so the code
   * request is sent from the callback, not from onClick.
   */
  private void showImageCodeDialog() {
    CustomCodeDialog dialog = new CustomCodeDialog.Builder(this,
        phoneEdit.getText().toString())
        .setOnInputCodeListener(new CustomCodeDialog.Builder.OnInputCodeListener() {

          @Override
          public void onInputCode(String imageCode) {
            sendSmsCode(imageCode);
          }
        }).create();
    dialog.show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any child screen that returns RESULT_OK also closes this screen with RESULT_OK.
    if (Activity.RESULT_OK == resultCode) {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void onClick(View view) {
    // All three fields are reread on each click, so checks and requests use the current text.
    phone = phoneEdit.getText().toString().trim();
    password = passwordEdit.getText().toString().intern();
    code = codeEdit.getText().toString();
    if (view == timerText) {
      if (isCountingDown()) {
        return;
      }
      // SMS link: flows 2 and 3 only need a valid phone; flows 0 and 1 also need a valid password
      // before a code is requested.
      voiceFlag = 0;
      if (regType == 3 || regType == 2) {
        if (checkPhoneLength(phone) && checkNoSpaces(phone)) {
          long curTime = System.currentTimeMillis();
          // The 1800 ms window counts from the previous accepted request, so a second tap 1.2 s
          // later is ignored; the time is stored only when a request path is taken.
          if (curTime - lastRequestTime > 1800) {
            showImageCodeDialog();
            lastRequestTime = curTime;
          }
        }
      } else {
        if (checkPhoneAndPassword(phone, password) && checkNoSpaces(phone)) {
          if (checkAlphanumeric(password)) {
            long curTime = System.currentTimeMillis();
            if (curTime - lastRequestTime > 1800) {
              // Only this path can skip the image code: if the key_image_code_register preference
              // is false, the request goes out with an empty image code.
              boolean useImageCode = PrefHelper.getBoolean("key_image_code_register", true);
              if (useImageCode) {
                showImageCodeDialog();
              } else {
                sendSmsCode("");
              }
              lastRequestTime = curTime;
            }
          } else {
            CustomToast.show(R.string.char_null);
          }
        }
      }

    } else if (view == voiceCodeText) {
      if (isCountingDown()) {
        return;
      }
      // Voice link: same checks as the SMS link, but the image-code dialog always opens.
      voiceFlag = 1;
      if (regType == 3 || regType == 2) {
        if (checkPhoneLength(phone) && checkNoSpaces(phone)) {
          long curTime = System.currentTimeMillis();
          if (curTime - lastRequestTime > 1800) {
            showImageCodeDialog();
            lastRequestTime = curTime;
          }
        }
      } else {
        if (checkPhoneAndPassword(phone, password) && checkNoSpaces(phone)) {
          if (checkAlphanumeric(password)) {
            long curTime = System.currentTimeMillis();
            if (curTime - lastRequestTime > 1800) {
              showImageCodeDialog();
              lastRequestTime = curTime;
            }
          } else {
            CustomToast.show(R.string.char_null);
          }
        }
      }
    } else if (view == registerButton) {
      // onCreate checks the agreement box, so it blocks a submit only after the user clears it.
      if (agreementCheck.isChecked()) {
        if (regType == 3 || regType == 2) {
          // Flows 2 and 3 still send a password parameter, which is the hidden field's text.
          if (checkPhoneAndCode(phone, code)) {
            UrlHelper helper = new UrlHelper("user/register");
            helper.addParam("phone", phone);
            helper.addParam("password", password);
            helper.addParam("code", code);
            helper.addParam("type", String.valueOf(regType));
            // Request id 1; onSuccess handles the result according to regType.
            new HttpHelper(1, this).request(helper, this);
          }
        } else {
          if (checkRegisterInput(phone, password, code) && checkAlphanumeric(password)) {
            UrlHelper helper = new UrlHelper("user/register");
            helper.addParam("phone", phone);
            helper.addParam("password", password);
            helper.addParam("code", code);
            helper.addParam("type", String.valueOf(regType));
            new HttpHelper(1, this).request(helper, this);
          }
        }
      } else {
        CustomToast.show(R.string.gouxun);
      }

    } else if (view == agreementText) {
      // Asks where the agreement is; onSuccess with url 4 opens the action it returns.
      UrlHelper helper = new UrlHelper("config/agreement");
      new HttpHelper(4, this).request(helper, this);
    } else if (view == showPwdImage) {
      // The eye icon does nothing while the password is empty.
      if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
        passwordVisible = !passwordVisible;
        togglePasswordVisibility();
      }
    }
  }

  private boolean checkAlphanumeric(String text) {
    boolean result = false;
    // Anchored pattern allowing one or more letters and digits only: "abc123" passes, "abc_123"
    // and "密码123" fail.
    if (text.matches("^[a-zA-Z0-9]+$")) {
      result = true;
    } else {
      result = false;
      CustomToast.show(R.string.char_null);
    }
    return result;
  }

  /**
   * Changing the input type between the visible and hidden password variants shows or masks the
   * text; the icon follows the flag.
   */
  private void togglePasswordVisibility() {
    if (passwordVisible) {
      showPwdImage.setImageResource(R.drawable.reg_eyes);
      passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    } else {
      passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      showPwdImage.setImageResource(R.drawable.reg_eye);
    }
  }

  /**
   * Posted to countdownHandler so the label changes on the view thread; it holds the second value
   * taken at tick time.
   */
  class ButtonTextFresh implements Runnable {
    private int mSec;

    public ButtonTextFresh(int sec) {
      mSec = sec;
    }

    @Override
    public void run() {
      timerText.setText("(" + mSec + ")秒后重发");
    }
  }

  // 点击获取验证码时的倒计时
  private void startCountdown() {
    // 60-second window; the first tick fires after 1 ms, then one every 1000 ms.
    countdownSeconds = 60;
    originalButtonText = timerText.getText().toString();
    timerText.setTextColor(Color.BLACK);
    voiceCodeText.setTextColor(Color.parseColor("#7D7D7D"));
    countdownTimer = new Timer();
    countdownTimer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        // tickCountdown returns the value before lowering it, so labels read 60, 59 … 0; on the
        // tick that shows 0, about 60 s in, the timer is cancelled and message 1 restores the
        // views.
        int time = tickCountdown();
        countdownHandler.post(new ButtonTextFresh(time));
        if (time == 0) {
          countdownTimer.cancel();
          Message message = new Message();
          message.what = 1;
          countdownHandler.sendMessage(message);
        }
      }
    }, 1, 1000);
  }

  /**
   * Post-decrement: returns the current count, then lowers the field by one.
   */
  private int tickCountdown() {
    return countdownSeconds--;
  }

  @SuppressLint("HandlerLeak")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Bundle from launch; isReg shows or hides the agreement row below.
    Bundle bundle = getIntent().getBundleExtra("BUNDLE");
    boolean isReg = bundle.getBoolean("isReg", false);
    String tel = bundle.getString("user_tel");
    regType = bundle.getInt("reg_type", 0);
    phoneEdit = (EditText) findViewById(R.id.user_tel);
    codeEdit = (EditText) findViewById(R.id.phone_code);
    passwordEdit = (EditText) findViewById(R.id.user_pwd);
    voiceCodeText = (TextView) findViewById(R.id.tv_send_voice);
    agreementText = (TextView) findViewById(R.id.user_text);
    String appName = getResources().getString(R.string.app_name);
    agreementText.setText(getResources().getString(R.string.user_deal, appName));
    passwordLayout = (LinearLayout) findViewById(R.id.pwd_layout);
    timerText = (TextView) findViewById(R.id.timer);
    registerButton = (Button) findViewById(R.id.btn_ok);
    showPwdImage = (ImageView) findViewById(R.id.show_pwd);
    findViewById(R.id.user_protocol).setVisibility(isReg ? View.VISIBLE : View.GONE);
    agreementCheck = (CheckBox) findViewById(R.id.user_deal);
    agreementCheck.setChecked(true);
    agreementText.setOnClickListener(this);
    timerText.setOnClickListener(this);
    registerButton.setOnClickListener(this);
    voiceCodeText.setOnClickListener(this);
    SpannableString spString = new SpannableString("收不到短信？获取语音验证码");
    ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(Color.parseColor("#7D7D7D"));
    ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
    // Text before "获" is gray and the rest red, so only "获取语音验证码" looks like a link.
    spString.setSpan(grayColorSpan, 0, spString.toString().indexOf("获"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    spString.setSpan(redColorSpan, spString.toString().indexOf("获"), spString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    voiceCodeText.setText(spString);
    showPwdImage.setOnClickListener(this);
    if (regType == 0) {
      // 新用户注册
      setTitle(R.string.title_register);
    } else if (regType == 1) {
      // 修改密码
      setTitle(R.string.title_change_pwd);
      phoneEdit.setText(tel);
      passwordEdit.setHint(R.string.register_pwd_hint_new);
    } else if (regType == 2) {
      // 忘记密码
      setTitle(R.string.title_forget_pwd);
      phoneEdit.setText(tel);
      passwordLayout.setVisibility(View.GONE);
    } else if (regType == 3) {
      // 修改手机号
      setTitle(R.string.title_change_tel);
      passwordLayout.setVisibility(View.GONE);
    }
    TextView suggestText = (TextView) findViewById(R.id.suggest);
    suggestText.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(RegisterActivity.this, SuggestionActivity.class);
        // SuggestionActivity gets type "32" as a string extra.
        intent.putExtra("type", "32");
        startActivity(intent);
      }
    });
    smsObserver = new SmsObserver();
    // Watches the SMS provider and its child URIs, so new messages call SmsObserver.onChange.
    this.getContentResolver().registerContentObserver(
        Uri.parse("content://sms"), true, smsObserver);
    // Main-thread handler: takes the code found by SmsObserver as msg.obj under what 1 and writes
    // it into the code field.
    smsHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 1:
            codeEdit.setText(Utils.toStringOrEmpty(msg.obj));
            break;
        }
        super.handleMessage(msg);
      }
    };
  }

  @Override
  public void onSuccess(JsonObject result, int url) {
    // The branch numbers match the first argument each request gave HttpHelper: 0 code sent, 1
    // form submitted, 4 agreement fetched.
    if (url == 0) {
      // The countdown starts only after the server accepts the code request, not when the link is
      // tapped.
      startCountdown();
      CustomToast.show(result.getString("msg"));
    } else if (url == 1) {
      // Registration stores the returned user, then a dialog that can't be cancelled moves to
      // BasicSettingActivity in initialize mode.
      if (regType == 0) {
        // 注册成功
        HSApplication.updateUserInfo(result);
        final CustomDialog.Builder builder = new CustomDialog.Builder(
            RegisterActivity.this);
        builder.setMessage(getString(R.string.regist_success));
        builder.setGravity(Gravity.CENTER);
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(RegisterActivity.this,
                BasicSettingActivity.class);
            intent.putExtra("initialize", true);
            startActivity(intent);
            finish();
          }
        });
        builder.setCancelable(false);
        builder.create().show();
      } else if (regType == 1) {
        // 修改密码成功
        CustomToast.show(result.getString("msg"));
        HSApplication.updateUserInfo(result);
        finish();
      } else if (regType == 2) {
        // 忘记密码修改成功
        CustomToast.show(result.getString("msg"));
        HSApplication.updateUserInfo(result);
        // After a password reset the user info changes, so three broadcasts ask other screens to
        // refresh; a user with no nickname is sent to basic settings before this screen closes.
        sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_top"));
        sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_news_top"));
        sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_material_top"));
        if (TextUtils.isEmpty(HSApplication.getCurrentUser().getNickName())) {
          Intent intent = new Intent(this, BasicSettingActivity.class);
          intent.putExtra("initialize", true);
          startActivity(intent);
        }
        finish();
      } else if (regType == 3) {
        CustomToast.show(result.getString("msg"));
        HSApplication.updateUserInfo(result);
        finish();
      }
    } else if (url == 4) {
      Utils.openRoute(this, result.getString("action"), result.getString("action_url"));
    }
  }

  @Override
  public boolean onFailure(int url) {
    // Only hides the progress indicator and returns false.
    dismissProgress();
    return false;
  }

  @Override
  public boolean onRequestFailed(JsonObject result, int url, boolean fromServer) {
    // State 101 reopens the image-code dialog for a retry and returns true; any other state shows
    // the server message and passes the error to ActivityStack.
    if (result.getInt("state") == 101) {
      showImageCodeDialog();
      return true;
    } else {
      CustomToast.show(result.getString("msg"));
      ActivityStack.onError(this);
      return false;
    }
  }

  private class SmsObserver extends ContentObserver {
    public SmsObserver() {
      // With a null Handler, onChange is delivered on a binder thread, which is why the result
      // goes through smsHandler.
      super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
      Cursor cursor;
      // Newest messages first; the loop below looks at no more than five of them.
      cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
          new String[]{"body", "read"}, null, null, "date desc");
      if (cursor != null) {
        for (int i = 0; cursor.moveToNext(); i++) {
          if (i >= 5) {
            break;
          }
          String body = cursor.getString(0);
          // The pattern comes from the register_message_match string and is compiled for each
          // message; the first match ends the scan.
          String regular = getString(R.string.register_message_match);
          Pattern pattern = Pattern.compile(regular);
          Matcher matcher = pattern.matcher(body);
          if (matcher.find()) {
            Message message = new Message();
            message.what = 1;
            // The code is the matched text with the "验证码是" prefix removed.
            message.obj = matcher.group().replace("验证码是", "");
            smsHandler.sendMessage(message);
            break;
          }
        }
        cursor.close();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering the observer and cancelling the timer stop both background sources; clearing
    // countdownHandler drops queued label updates once the views are gone.
    getContentResolver().unregisterContentObserver(smsObserver);
    if (countdownTimer != null) {
      countdownTimer.cancel();
    }
    countdownHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Analytics page timing; onPause ends what onResume started for the same page name.
    MobclickAgent.onPageEnd("RegisterActivity");
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("RegisterActivity");
    MobclickAgent.onResume(this);
  }
}
