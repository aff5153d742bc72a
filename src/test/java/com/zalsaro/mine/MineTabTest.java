/*
 * Exercises the main screen's Mine tab in the app under test against the local server, checking
 * what the tab shows signed in and signed out and which page each entry opens. Each test reaches
 * the tab through mineTab, reads the visible texts, and follows taps either with next, which
 * yields the started activity, or with the shadow's next started intent when only its class and
 * extras matter. Sign-in state lives in the app, so startSignedOut clears it around every test.
 * Several tests sign in or out on another page and then read the tab again without reopening it.
 */
package com.zalsaro.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.account.Ui;
import com.zalsaro.activity.ArticleViewActivity;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.ScoreListActivity;
import com.zalsaro.activity.SearchListActivity;
import com.zalsaro.activity.mine.AdmissionTicketActivity;
import com.zalsaro.activity.mine.HelpCenterActivity;
import com.zalsaro.activity.mine.MineSettingActivity;
import com.zalsaro.activity.mine.ProfileSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "Mine" tab (SettingFragment) of the main screen. */
public class MineTabTest extends AppTestBase {

    @Before
    @After
    public void startSignedOut() {
        Ui.signOut();
    }

    /**
     * Returns MainActivity itself rather than the tab's fragment, because the tab's views sit in
     * the activity's hierarchy and callers look them up with findViewById on it.
     */
    private static Activity mineTab() throws Exception {
        Activity main = Ui.open(MainActivity.class, new Intent());
        Ui.tap(main, "我的");
        return main;
    }

    @Test
    public void showsTheUserCountersAndEntries() throws Exception {
        signIn();
        Activity main = mineTab();
        List<String> texts = texts(main);
        // Passing texts.toString() as the message makes a failure print every visible text, not
        // just which item is missing.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("考研同学", "积分 120", "新人福利：领取考研资料包",
                "您尚未设置目标院校", "我的订单", "我的准考证", "我的消息", "缓存管理", "帮助与反馈")));
        assertFalse(main.findViewById(R.id.tv_mine_login).isShown());
        // Read from its own view, because a bare "2" in the text list would not show which counter
        // it came from.
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_mine_coupon_num)).getText().toString());

        Ui.tap(main, "我的订单");
        // The orders entry opens the generic SearchListActivity, and the server path it should
        // list arrives as the "url" extra.
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("orders/list", orders.getStringExtra("url"));
        Ui.tap(main, "我的准考证");
        assertTrue(next(main) instanceof AdmissionTicketActivity);
        click(main.findViewById(R.id.iv_mine_setting_icon));
        assertTrue(next(main) instanceof MineSettingActivity);
        click(main.findViewById(R.id.avatar));
        assertTrue(next(main) instanceof ProfileSettingActivity);
        click(main.findViewById(R.id.ll_mine_note));
        assertEquals("topic/list?my_reply=1", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // Waits 600 ms before the next tap, as PagesTest also does between two taps that each
        // start a page.
        Thread.sleep(600);
        Ui.tap(main, "积分 120");
        assertEquals(ScoreListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutInSettingsResetsTheTab() throws Exception {
        signIn();
        Activity main = mineTab();
        click(main.findViewById(R.id.iv_mine_setting_icon));
        // The settings page opens on top of main, and main stays alive so its tab can be read
        // again after the sign-out.
        Activity settings = next(main);
        click(settings.findViewById(R.id.tv_setting_quit));
        // Signing out needs the confirmation dialog's confirm button.
        Ui.tap(Ui.dialogView(), "确定");
        // Read from the same main activity, so the test fails if the tab does not follow the
        // sign-out by itself.
        List<String> texts = texts(main);
        assertTrue(main.findViewById(R.id.tv_mine_login).isShown());
        assertFalse(texts.toString(), texts.contains("考研同学"));
        assertFalse(texts.contains("我的订单"));
        assertFalse(texts.contains("积分 120"));
        // The coupon counter drops to "0" instead of disappearing.
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_mine_coupon_num)).getText().toString());
    }

    @Test
    public void helpOpensTheGuideAndItsArticles() throws Exception {
        // No signIn here, so the help entry has to work for a signed-out user.
        Activity main = mineTab();
        Ui.tap(main, "帮助与反馈");
        Activity help = next(main);
        assertTrue(help instanceof HelpCenterActivity);
        assertTrue(texts(help).toString(), texts(help).contains("如何发帖提问？"));
        Ui.tap(help, "如何发帖提问？");
        Activity article = next(help);
        assertTrue(article instanceof ArticleViewActivity);
        assertTrue(texts(article).toString(), texts(article).contains("如何发帖提问？"));
        // Searches the joined text, because this phrase is only part of a longer view text and
        // contains on the list would not match it.
        assertTrue(texts(article).toString(), texts(article).toString().contains("点击右下角的发帖按钮"));
    }

    @Test
    public void signedOutTabOffersLoginAndFollowsIt() throws Exception {
        Activity main = mineTab();
        assertTrue(main.findViewById(R.id.tv_mine_login).isShown());
        List<String> texts = texts(main);
        assertFalse(texts.contains("我的订单"));
        assertFalse(texts.contains("我的准考证"));
        // Signed out, both the collect and the coupon entries open LoginActivity instead of their
        // own pages.
        click(main.findViewById(R.id.ll_mine_collect));
        assertTrue(next(main) instanceof LoginActivity);
        click(main.findViewById(R.id.ll_mine_coupon));
        assertTrue(next(main) instanceof LoginActivity);
        // Ui.toast returns only the latest toast, here the one from the coupon tap.
        assertEquals("请先登录！", Ui.toast());

        click(main.findViewById(R.id.tv_mine_login));
        LoginActivity login = (LoginActivity) next(main);
        // The phone and password the server accepts for its test user.
        Ui.type(login, R.id.uid_et, "13800000000");
        Ui.type(login, R.id.pwd_et, "123456");
        click(login.findViewById(R.id.login_bt));
        // the tab follows the sign-in without being reopened
        texts = texts(main);
        assertTrue(texts.toString(), texts.contains("考研同学"));
        assertTrue(texts.contains("我的订单"));
        assertFalse(main.findViewById(R.id.tv_mine_login).isShown());
    }

    @Test
    public void signingInFromHomeAfterALookAtMineKeepsTheAppRunning() throws Exception {
        // Resets the event bus before the tab is built, so only subscribers registered in this
        // test can receive its sign-in.
        freshEventBus();
        Activity main = mineTab();
        // 首页 is 4 pages off 我的, so the pager destroys 我的's view
        Ui.tap(main, "首页");
        // scrolled to the home list's icons, the second row below its header
        ListView home = main.findViewById(R.id.list);
        // Selects the list position just past the header rows plus one, the second data row: with
        // one header view that is position 2.
        home.setSelection(home.getHeaderViewsCount() + 1);
        // Lets the list lay out the scrolled rows so the icon text can be found and tapped.
        Ui.settle();
        // This home icon needs a user, so a signed-out tap shows the login toast and opens
        // LoginActivity.
        Ui.tap(main, "背单词");
        assertEquals("请先登录！", Ui.toast());
        LoginActivity login = (LoginActivity) next(main);
        Ui.type(login, R.id.uid_et, "13800000000");
        Ui.type(login, R.id.pwd_et, "123456");
        click(login.findViewById(R.id.login_bt));
        assertEquals("登录成功", Ui.toast());

        // Returning to the tab makes the pager build its view again, and that view must show the
        // user who signed in while it was gone.
        Ui.tap(main, "我的");
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("考研同学", "积分 120", "我的订单")));
        assertFalse(main.findViewById(R.id.tv_mine_login).isShown());
    }
}
