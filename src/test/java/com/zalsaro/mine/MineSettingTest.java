/*
 * Robolectric tests of MineSettingActivity. They cover the confirm step before logout, the screens
 * its entries start, signing in from the signed-out settings, and the about page with its
 * agreement link. Each test opens the settings itself and reads started intents through started()
 * or the base class's next.
 */
package com.zalsaro.mine;

import android.app.Activity;
import android.content.Intent;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.account.Ui;
import com.zalsaro.activity.ArticleViewActivity;
import com.zalsaro.activity.CacheManageActivity;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.MessageManagerSettingActivity;
import com.zalsaro.activity.UpgradeActivity;
import com.zalsaro.activity.mine.AboutUsActivity;
import com.zalsaro.activity.mine.MineSettingActivity;
import com.zalsaro.activity.mine.ProfileSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineSettingTest extends AppTestBase {

    @Before
    @After
    public void startSignedOut() {
        // Runs before and after each test, so every test starts and ends signed out.
        Ui.signOut();
    }

    /**
     * Consumes the next started intent and gives its class name, or null when nothing was started,
     * so each tap below is checked on its own.
     */
    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void logoutAsksFirstThenSignsOut() throws Exception {
        signIn();
        MineSettingActivity settings = open(MineSettingActivity.class);
        click(settings.findViewById(R.id.tv_setting_quit));
        assertTrue(texts(Ui.dialogView()).contains("确定退出登录吗？"));
        // Cancelling the dialog leaves the user signed in and the screen open.
        Ui.tap(Ui.dialogView(), "取消");
        assertTrue(HSApplication.isLoggedIn());
        assertFalse(settings.isFinishing());

        click(settings.findViewById(R.id.tv_setting_quit));
        Ui.tap(Ui.dialogView(), "确定");
        assertFalse(HSApplication.isLoggedIn());
        assertTrue(settings.isFinishing());
        // Confirming signs out, then finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        signIn();
        MineSettingActivity settings = open(MineSettingActivity.class);
        // Entries are tapped by their visible label; each must start exactly the named screen.
        Ui.tap(settings, "个人资料");
        assertEquals(ProfileSettingActivity.class.getName(), started(settings));
        Ui.tap(settings, "清除缓存");
        assertEquals(CacheManageActivity.class.getName(), started(settings));
        Ui.tap(settings, "消息提醒");
        assertEquals(MessageManagerSettingActivity.class.getName(), started(settings));
        Ui.tap(settings, "当前版本");
        assertEquals(UpgradeActivity.class.getName(), started(settings));
    }

    @Test
    public void signedOutSettingsLeadToLoginAndCloseAfterIt() throws Exception {
        MineSettingActivity settings = open(MineSettingActivity.class);
        // The login entry shown while signed out opens LoginActivity, and a successful login there
        // must close the settings.
        Ui.tap(settings, "登录");
        LoginActivity login = (LoginActivity) next(settings);
        Ui.type(login, R.id.uid_et, "13800000000");
        Ui.type(login, R.id.pwd_et, "123456");
        click(login.findViewById(R.id.login_bt));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutShowsTheServerPageAndItsLinks() throws Exception {
        MineSettingActivity settings = open(MineSettingActivity.class);
        Ui.tap(settings, "关于我们");
        Activity about = next(settings);
        assertTrue(about instanceof AboutUsActivity);
        List<String> texts = texts(about);
        // The version line is built from HSApplication's version name; the other lines come from
        // the server's page.
        assertTrue(texts.toString(), texts.contains("当前版本：" + HSApplication.getVersionName()));
        assertTrue(texts.toString(), texts.contains("© 2024 考研学堂"));
        assertTrue(texts.contains("客服电话"));
        assertTrue(texts.contains("400-000-0000"));
        assertTrue(texts.toString(), texts.toString().contains("陪伴你走好备考的每一步"));
        // The agreement link opens ArticleViewActivity, which shows the agreement's title.
        Ui.tap(about, "用户协议");
        Activity agreement = next(about);
        assertTrue(agreement instanceof ArticleViewActivity);
        assertTrue(texts(agreement).contains("用户协议"));
    }
}
