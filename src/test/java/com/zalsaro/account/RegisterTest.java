/*
 * Robolectric tests of the register form opened from login: registering with an SMS code,
 * resetting a forgotten password with a voice code, client-side checks on phone, password and
 * agreement, and server refusals that keep the form open. The askCode helper types phone and
 * password and answers the image-code dialog, the step both text and voice codes go through. Each
 * test starts and ends signed out, so a new account or reset does not carry a sign-in into the
 * next test.
 */
package com.zalsaro.account;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.ArticleViewActivity;
import com.zalsaro.activity.BasicSettingActivity;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTestBase {

    /**
     * Clears the user and login flags held in statics before and after each test.
     */
    @Before
    @After
    public void startSignedOut() {
        Ui.signOut();
    }


    /** Fills the form and asks for the SMS code through the image-code dialog. */
    private static void askCode(Activity register, String phone, String password) throws Exception {
        // Phone and password must be typed before the timer tap, since that tap checks both before
        // any dialog appears.
        Ui.type(register, R.id.user_tel, phone);
        Ui.type(register, R.id.user_pwd, password);
        click(register.findViewById(R.id.timer));
        Ui.answerDialog("ab12", "确定");
    }

    @Test
    public void registersFromLoginWithSmsCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login.findViewById(R.id.register_bt));
        Activity register = next(login);
        assertTrue(register instanceof RegisterActivity);
        // Opening the register form finishes the login screen rather than stacking on it.
        assertTrue(login.isFinishing());
        assertTrue(texts(register).toString(), texts(register).contains("注册"));

        askCode(register, "13900000009", "abc123");
        assertTrue(Ui.toast(), Ui.toast().contains("1234"));
        Ui.type(register, R.id.phone_code, "1234");
        click(register.findViewById(R.id.btn_ok));

        assertTrue(HSApplication.isLoggedIn());
        // A new account gets an id other than 1, the id of the sample user 13800000000.
        assertNotEquals("1", HSApplication.getCurrentUser().getUserId());
        assertEquals("13900000009", HSApplication.getCurrentUser().getUserTel());
        // Registering signs the user in and shows a dialog; its 好的 button leads to the first-setup
        // form with initialize set and finishes the register form.
        Ui.tap(Ui.dialogView(), "好的");
        Activity basic = next(register);
        assertTrue(basic instanceof BasicSettingActivity);
        assertTrue(basic.getIntent().getBooleanExtra("initialize", false));
        assertTrue(register.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReplacedWithAVoiceCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login.findViewById(R.id.forget_bt));
        Activity reset = next(login);
        assertTrue(reset instanceof RegisterActivity);
        // the code comes by voice this time
        Ui.type(reset, R.id.user_tel, "13800000001");
        Ui.type(reset, R.id.user_pwd, "newpw99");
        click(reset.findViewById(R.id.tv_send_voice));
        Ui.answerDialog("ab12", "确定");
        assertTrue(Ui.toast(), Ui.toast().startsWith("语音验证码已发送"));
        Ui.type(reset, R.id.phone_code, "1234");
        click(reset.findViewById(R.id.btn_ok));
        assertTrue(reset.isFinishing());
        // The reset signs in the account that owns 13800000001, user id 2.
        assertEquals("2", HSApplication.getCurrentUser().getUserId());

        // Signing out and logging in again with the new password shows the reset changed the
        // password on the server.
        HSApplication.clearCurrentUser();
        LoginActivity again = open(LoginActivity.class);
        Ui.type(again, R.id.uid_et, "13800000001");
        Ui.type(again, R.id.pwd_et, "newpw99");
        click(again.findViewById(R.id.login_bt));
        assertTrue(HSApplication.isLoggedIn());
        assertEquals("2", HSApplication.getCurrentUser().getUserId());
    }

    @Test
    public void formIsCheckedBeforeAnythingIsSent() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login.findViewById(R.id.register_bt));
        Activity register = next(login);
        TextView timer = register.findViewById(R.id.timer);

        // A 10-digit phone and then a password with a space and a symbol are refused on the timer
        // tap, one toast each.
        Ui.type(register, R.id.user_tel, "1390000000");
        Ui.type(register, R.id.user_pwd, "abc123");
        click(timer);
        assertEquals("请输入11位手机号", Ui.toast());
        Ui.type(register, R.id.user_tel, "13900000008");
        Ui.type(register, R.id.user_pwd, "abc 12!");
        click(timer);
        assertEquals("密码只能由字母和数字组成", Ui.toast());

        // the agreement must stay ticked
        ((CheckBox) register.findViewById(R.id.user_deal)).setChecked(false);
        Ui.type(register, R.id.user_pwd, "abc123");
        Ui.type(register, R.id.phone_code, "1234");
        // An unticked agreement refuses the submit before anything is sent, leaving the user
        // signed out.
        click(register.findViewById(R.id.btn_ok));
        assertEquals("请先阅读并勾选用户协议", Ui.toast());
        assertFalse(HSApplication.isLoggedIn());

        // its link opens the agreement the server names
        click(register.findViewById(R.id.user_text));
        Activity agreement = next(register);
        assertTrue(agreement instanceof ArticleViewActivity);
        assertTrue(texts(agreement).toString(), texts(agreement).contains("用户协议"));
    }

    @Test
    public void serverRefusalsKeepTheFormOpen() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login.findViewById(R.id.register_bt));
        Activity register = next(login);
        TextView timer = register.findViewById(R.id.timer);

        // a registered phone gets no code and no countdown
        askCode(register, "13800000000", "abc123");
        // The refusal comes from the server, and the timer keeps its 获取验证码 label, so no countdown
        // starts.
        assertEquals("该手机号已注册", Ui.toast());
        assertEquals("获取验证码", timer.getText().toString());

        Thread.sleep(2000);
        askCode(register, "13900000007", "abc123");
        // For a free phone the timer label switches to the countdown text.
        assertTrue(timer.getText().toString(), timer.getText().toString().contains("秒后重发"));
        // while counting down no second code is asked for
        click(timer);
        assertTrue(texts(Ui.dialogView()).toString().contains("获取验证码"));

        // A wrong code 9999 is refused with the same toast the verify screen uses, and the form
        // stays open and signed out.
        Ui.type(register, R.id.phone_code, "9999");
        click(register.findViewById(R.id.btn_ok));
        assertEquals("验证码错误", Ui.toast());
        assertFalse(HSApplication.isLoggedIn());
        assertFalse(register.isFinishing());
    }
}
