/*
 * Robolectric tests of the login screen's checks and side paths: client-side validation order, an
 * image code asked for when the key_image_code_login flag is set, a new account without a nickname
 * sent to its profile, a forced logout, and confirming or cancelling a web login through a QR
 * token. Each test starts and ends signed out, and Ui.signOut also removes the two login flags a
 * test may set. Server state is shaped with direct call requests before the screens are driven.
 */
package com.zalsaro.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.LogoutActivity;
import com.zalsaro.activity.ScanLoginActivity;
import com.zalsaro.activity.mine.ProfileSettingActivity;
import com.zalsaro.util.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of the login screen beyond LoginTest's two cases, the forced logout and the web login. */
public class LoginRulesTest extends AppTestBase {

    /**
     * Clears the user and both login flags around each test, so the image-code flag set below does
     * not leak into later tests.
     */
    @Before
    @After
    public void startSignedOut() {
        Ui.signOut();
    }

    @Test
    public void inputIsCheckedBeforeTheLoginIsSent() throws Exception {
        // Checks run in order: empty phone, then empty password, then length; both 5 and 17
        // characters fall outside 6 to 16 and get the same toast.
        LoginActivity login = open(LoginActivity.class);
        Ui.type(login, R.id.uid_et, "");
        click(login.findViewById(R.id.login_bt));
        assertEquals("请输入手机号", Ui.toast());
        Ui.type(login, R.id.uid_et, "13800000000");
        click(login.findViewById(R.id.login_bt));
        assertEquals("请输入密码", Ui.toast());
        for (String password : new String[]{"12345", "12345678901234567"}) {
            Ui.type(login, R.id.pwd_et, password);
            click(login.findViewById(R.id.login_bt));
            assertEquals("密码长度为6到16位", Ui.toast());
        }
        assertTrue(login.findViewById(R.id.login_bt).isEnabled());
        assertFalse(HSApplication.isLoggedIn());
    }

    @Test
    public void imageCodeIsAskedFirstWhenTheServerWantsIt() throws Exception {
        // With this flag set, the login tap first shows an image-code dialog, and only answering
        // it signs the user in.
        PrefHelper.putBoolean("key_image_code_login", true);
        LoginActivity login = open(LoginActivity.class);
        Ui.type(login, R.id.uid_et, "13800000000");
        Ui.type(login, R.id.pwd_et, "123456");
        click(login.findViewById(R.id.login_bt));
        assertFalse(HSApplication.isLoggedIn());
        Ui.answerDialog("ab12", "确定");
        assertTrue(HSApplication.isLoggedIn());
        assertTrue(login.isFinishing());
    }

    @Test
    public void userWithoutNicknameIsSentToProfileAndPhoneIsRemembered() throws Exception {
        // Registers a fresh account by direct server calls with code 1234, so it has no nickname
        // yet.
        call("user/phoneCode", "phone", "13900000055", "type", "0");
        call("user/register", "phone", "13900000055", "password", "abc123", "code", "1234", "type", "0");

        LoginActivity login = open(LoginActivity.class);
        Ui.type(login, R.id.uid_et, "13900000055");
        Ui.type(login, R.id.pwd_et, "abc123");
        click(login.findViewById(R.id.login_bt));
        assertTrue(HSApplication.isLoggedIn());
        assertTrue(next(login) instanceof ProfileSettingActivity);

        // A reopened login screen shows the phone of the last successful sign-in.
        LoginActivity again = open(LoginActivity.class);
        assertEquals("13900000055", ((EditText) again.findViewById(R.id.uid_et)).getText().toString());
    }

    @Test
    public void forcedLogoutSignsOutAndLeadsToLogin() throws Exception {
        signIn();
        Intent intent = new Intent(app(), LogoutActivity.class).putExtra("msg", "账号已在其他设备登录");
        // Opening the screen alone signs the user out, before its dialog is answered.
        LogoutActivity logout = open(LogoutActivity.class, intent);
        assertFalse(HSApplication.isLoggedIn());
        assertTrue(texts(Ui.dialogView()).contains("账号已在其他设备登录"));
        Ui.tap(Ui.dialogView(), "确定");
        assertTrue(next(logout) instanceof LoginActivity);
        assertTrue(logout.isFinishing());
    }

    @Test
    public void webLoginIsConfirmedOrCancelled() throws Exception {
        // a token of the server's web login page: confirmed by a signed-in user, once
        String token = call("qrcode/create").getString("token");
        // Ui.route builds a fresh screen and waits 600 ms each time, so the repeated routes are
        // not swallowed as double taps.
        Activity scan = Ui.route("web_login", "qrcode/login?qrcode=" + token);
        assertTrue(scan instanceof ScanLoginActivity);
        click(scan.findViewById(R.id.btn_scan_login));
        assertEquals("请先登录", Ui.toast());
        signIn();
        click(scan.findViewById(R.id.btn_scan_login));
        assertEquals("已在网页端登录", Ui.toast());
        assertTrue(scan.isFinishing());
        // The same token confirmed a second time is refused as already used.
        click(Ui.route("web_login", "qrcode/login?qrcode=" + token).findViewById(R.id.btn_scan_login));
        assertEquals("该二维码已使用，请刷新后重试", Ui.toast());

        // A login_token link can be cancelled; cancelling finishes the screen without starting
        // another.
        Activity other = Ui.route("web_login", "qrcode/login?login_token=t2");
        click(other.findViewById(R.id.btn_login_cancel));
        assertTrue(other.isFinishing());
        assertNull(next(other));
    }
}
