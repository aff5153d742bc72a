/*
 * Robolectric tests that walk the account-and-security screen reached from settings: rebinding the
 * phone number after an SMS check of the old one, changing the password, refusing empty or wrong
 * codes, sending signed-out users to login, and tearing down the verify screen while its send-code
 * countdown runs. Each test starts and ends signed out through Ui.signOut and signs in sample
 * users by phone. The security helper chains settings, a tap on its row and the next started
 * screen, so every flow enters the same way.
 */
package com.zalsaro.account;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.RegisterActivity;
import com.zalsaro.activity.mine.AccountSecurityActivity;
import com.zalsaro.activity.mine.MineSettingActivity;
import com.zalsaro.activity.mine.VerifyPhoneNumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountSecurityTest extends AppTestBase {

    /**
     * Running both before and after each test clears the user and login flags the app keeps in
     * statics, so no test inherits another's sign-in.
     */
    @Before
    @After
    public void startSignedOut() {
        Ui.signOut();
    }


    /**
     * Callers must sign in first: signed out, the same tap leads to LoginActivity instead, as the
     * signed-out test asserts.
     */
    private static Activity security() throws Exception {
        MineSettingActivity settings = open(MineSettingActivity.class);
        Ui.tap(settings, "账号与安全");
        Activity security = next(settings);
        assertTrue(security instanceof AccountSecurityActivity);
        return security;
    }

    @Test
    public void changesTheBoundPhoneAfterVerifyingTheOldOne() throws Exception {
        // The masked number checked below keeps the first three and last four digits of this
        // phone, 13800000002 becoming 138****0002.
        Ui.signIn("13800000002");
        Activity security = security();
        Ui.tap(security, "换绑手机号");
        Activity verify = next(security);
        assertTrue(verify instanceof VerifyPhoneNumActivity);
        assertTrue(texts(verify).toString(), texts(verify).contains("138****0002"));

        // The send-code tap opens an image-code dialog; answering it brings a toast carrying the
        // SMS code 1234, which is then typed into the field.
        click(verify.findViewById(R.id.tv_account_send_code));
        Thread.sleep(2000);
        settle();
        Ui.answerDialog("ab12", "确定");
        assertTrue(Ui.toast(), Ui.toast().contains("1234"));
        Ui.type(verify, R.id.et_account_code, "1234");
        click(verify.findViewById(R.id.tv_verify_phone_next));
        // Verifying finishes this screen and reuses RegisterActivity, titled 更换手机号, for entering
        // the new phone.
        Activity change = next(verify);
        assertTrue(change instanceof RegisterActivity);
        assertTrue(verify.isFinishing());
        assertTrue(texts(change).toString(), texts(change).contains("更换手机号"));

        Ui.type(change, R.id.user_tel, "13900000066");
        click(change.findViewById(R.id.timer));
        Ui.answerDialog("ab12", "确定");
        Ui.type(change, R.id.phone_code, "1234");
        click(change.findViewById(R.id.btn_ok));
        assertTrue(change.isFinishing());
        // The new phone is stored on the current user while the user id stays 3, so rebinding
        // changes the number, not the account.
        assertEquals("13900000066", HSApplication.getCurrentUser().getUserTel());
        assertEquals("3", HSApplication.getCurrentUser().getUserId());
    }

    @Test
    public void passwordChangeReplacesTheSecurityScreen() throws Exception {
        // Unlike the verify flow, opening the password form finishes the security screen itself.
        signIn();
        Activity security = security();
        Ui.tap(security, "修改登录密码");
        Activity change = next(security);
        assertTrue(change instanceof RegisterActivity);
        assertTrue(security.isFinishing());
        assertTrue(texts(change).toString(), texts(change).contains("修改密码"));
    }

    @Test
    public void verifyingRefusesAMissingOrWrongCode() throws Exception {
        signIn();
        Activity security = security();
        Ui.tap(security, "换绑手机号");
        Activity verify = next(security);
        // An empty code and the wrong code 0000 get the same toast, the screen stays open and next
        // returns null, so no screen was started.
        click(verify.findViewById(R.id.tv_verify_phone_next));
        assertEquals("验证码错误", Ui.toast());
        Ui.type(verify, R.id.et_account_code, "0000");
        click(verify.findViewById(R.id.tv_verify_phone_next));
        assertEquals("验证码错误", Ui.toast());
        assertFalse(verify.isFinishing());
        assertEquals(null, next(verify));
    }

    @Test
    public void securityAsksSignedOutUsersToLogIn() throws Exception {
        MineSettingActivity settings = open(MineSettingActivity.class);
        // Signed out, the quit row in settings is not shown.
        assertFalse(settings.findViewById(R.id.tv_setting_quit).isShown());
        Ui.tap(settings, "账号与安全");
        assertTrue(next(settings) instanceof LoginActivity);
    }

    @Test
    public void leavingAfterSendingTheCodeTwiceAndTappingAgainDoesNotCrash() throws Exception {
        signIn();
        assertNoCrash(() -> {
            // The screen is built directly with Robolectric rather than through Ui, so its
            // controller can be destroyed by hand.
            ActivityController<VerifyPhoneNumActivity> verify = Robolectric.buildActivity(VerifyPhoneNumActivity.class).setup();
            View send = verify.get().findViewById(R.id.tv_account_send_code);
            // tapped without click's settle, whose 20 s of looper time would end the first countdown
            for (int i = 0; i < 2; i++) {
                send.performClick();
                Thread.sleep(2000);
                // idle runs only the tasks already due, without advancing the looper clock the way
                // settle does.
                shadowOf(Looper.getMainLooper()).idle();
                Ui.answerDialog("ab12", "确定");
            }
            send.performClick();
            // Destroying the screen while the third send is pending and then running 61 s of
            // looper time lets any countdown steps still queued fire against the destroyed screen,
            // which assertNoCrash must survive.
            verify.pause().stop().destroy();
            Thread.sleep(2000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        });
    }
}
