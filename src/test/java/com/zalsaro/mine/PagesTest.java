/*
 * Opens the Mine area's server-routed pages directly through Ui.route with a route name and a
 * server path, as server items would, and checks what each page shows and where its buttons lead.
 * The tests cover another user's profile, the points history with its rules article, and the help
 * centre both when its list fails to load and when it loads. Tests that need a user call signIn
 * first, and startSignedOut clears the user around every test.
 */
package com.zalsaro.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zalsaro.AppTestBase;
import com.zalsaro.R;
import com.zalsaro.account.Ui;
import com.zalsaro.activity.ArticleViewActivity;
import com.zalsaro.activity.MessagePostActivity;
import com.zalsaro.activity.ScoreListActivity;
import com.zalsaro.activity.SearchListActivity;
import com.zalsaro.activity.mine.AboutUsActivity;
import com.zalsaro.activity.mine.HelpCenterActivity;
import com.zalsaro.activity.mine.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages of the Mine area that server items open: another user's profile, points, help. */
public class PagesTest extends AppTestBase {

    @Before
    @After
    public void startSignedOut() {
        Ui.signOut();
    }

    @Test
    public void otherUserProfileShowsTheUserAndLeadsOn() throws Exception {
        signIn();
        // The server answers user_id=2 with another user's profile, separate from the signed-in
        // account.
        Activity user = Ui.route("user_info", "user/userInfo?user_id=2");
        assertTrue(user instanceof UserInfoActivity);
        List<String> texts = texts(user);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("政治小能手", "复旦大学", "2025", "TA的帖子")));

        Ui.tap(user, "TA的帖子");
        Intent topics = shadowOf(user).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), topics.getComponent().getClassName());
        // The posts list is the generic search list filtered by pub_user, set to the user_id this
        // profile was opened with.
        assertEquals("topic/list?pub_user=2", topics.getStringExtra("url"));
        // Waits 600 ms before the next tap, the same gap MineTabTest leaves between taps that each
        // start a page.
        Thread.sleep(600);
        click(user.findViewById(R.id.send_message));
        Intent message = shadowOf(user).getNextStartedActivity();
        assertEquals(MessagePostActivity.class.getName(), message.getComponent().getClassName());
        // The recipient is passed as the "user_read" extra, holding the user id as a string.
        assertEquals("2", message.getStringExtra("user_read"));

        // The server has no user 99, so the page reports it through a toast; the returned activity
        // is not checked.
        Ui.route("user_info", "user/userInfo?user_id=99");
        assertEquals("用户不存在", Ui.toast());
    }

    @Test
    public void pointsShowTheHistoryAndTheRules() throws Exception {
        signIn();
        Activity score = Ui.route("score", "score/list");
        assertTrue(score instanceof ScoreListActivity);
        List<String> texts = texts(score);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的积分", "120", "积分可用于兑换课程优惠",
                "+5", "每日签到")));
        // the header and the three records of the server
        assertEquals(4, ((ListView) score.findViewById(R.id.list)).getAdapter().getCount());
        Ui.tap(score, "积分规则");
        Activity rules = next(score);
        assertTrue(rules instanceof ArticleViewActivity);
        assertTrue(texts(rules).toString(), texts(rules).contains("积分规则"));
    }

    @Test
    public void helpThatFailsToLoadOffersReloadAndAbout() throws Exception {
        // With type=none the guide request fails, so the page shows its reload view instead of the
        // list and hides the phone button.
        Activity help = Ui.route("guide", "article/guide?type=none");
        assertTrue(help instanceof HelpCenterActivity);
        assertTrue(help.findViewById(R.id.reload_view).isShown());
        assertFalse(help.findViewById(R.id.list).isShown());
        assertFalse(help.findViewById(R.id.act_help_bt_phone).isShown());
        // The about page stays reachable even when the help list failed to load.
        Ui.tap(help, "关于我们");
        assertTrue(next(help) instanceof AboutUsActivity);

        // With type=news the guide loads, so the reload view stays hidden and the news help items
        // are listed.
        Activity news = Ui.route("guide", "article/guide?type=news");
        assertFalse(news.findViewById(R.id.reload_view).isShown());
        assertTrue(texts(news).contains("如何收藏资讯？"));

        // without QQ installed the chat button names the QQ number; the phone button dials
        Ui.tap(news, "在线咨询");
        assertEquals("请先安装QQ，或添加QQ：100000000 咨询购买", Ui.toast());
        Ui.tap(news, "电话咨询");
        Intent dial = shadowOf(news).getNextStartedActivity();
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in and does not
        // place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
