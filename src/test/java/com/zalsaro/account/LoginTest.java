package com.zalsaro.account;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.BasicSettingActivity;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.RegisterActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void signsInWithPhoneAndPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.uid_et)).setText("13800000000");
        ((EditText) login.findViewById(R.id.pwd_et)).setText("123456");
        click(login.findViewById(R.id.login_bt));
        assertTrue(HSApplication.isLoggedIn());
        assertEquals("1", HSApplication.getCurrentUser().getUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordStaysSignedOut() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.uid_et)).setText("13800000000");
        ((EditText) login.findViewById(R.id.pwd_et)).setText("wrong1");
        Button button = login.findViewById(R.id.login_bt);
        click(button);
        assertFalse(HSApplication.isLoggedIn());
        assertFalse(login.isFinishing());
        assertTrue(button.isEnabled());
    }

    @Test
    public void smsCodeSignsInANewPhoneWithoutAPasswordAndAsksForItsNickName() throws Exception {
        Ui.signOut();
        LoginActivity login = open(LoginActivity.class);
        click(login.findViewById(R.id.SMS_login_bt));
        Activity sms = next(login);
        assertTrue(sms instanceof RegisterActivity);
        Ui.type(sms, R.id.user_tel, "13900000020");
        click(sms.findViewById(R.id.timer));
        Ui.answerDialog("ab12", "确定");
        Ui.type(sms, R.id.phone_code, "9999");
        click(sms.findViewById(R.id.btn_ok));
        assertEquals("验证码错误", Ui.toast());
        assertFalse(HSApplication.isLoggedIn());

        Ui.type(sms, R.id.phone_code, "1234");
        click(sms.findViewById(R.id.btn_ok));
        assertTrue(HSApplication.isLoggedIn());
        assertEquals("13900000020", HSApplication.getCurrentUser().getUserTel());
        Activity basic = next(sms);
        assertTrue(String.valueOf(basic), basic instanceof BasicSettingActivity);
        assertTrue(sms.isFinishing());
    }
}
