/*
 * Drives the course detail page through the app's route under Robolectric and checks what it shows
 * and where each control leads, for courses c1, c2 and c9. Each test except the full-screen one
 * opens a fresh page with course(), which hands the course_detail route a course/view URL. The
 * full-screen test builds the activity with an ActivityController instead, so it can deliver a
 * configuration change to it. Tests that depend on the signed-in user call signIn or signOut
 * first, because that state carries over between tests. Screens reached by a click are checked
 * through next(page), the latest toast or the latest dialog, read right after that click.
 */
package com.zalsaro.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.PayCourseActivity;
import com.zalsaro.activity.TeamDetailActivity;
import com.zalsaro.activity.course.CourseDetailActivity;
import com.zalsaro.activity.course.ShopCartActivity;
import com.zalsaro.ijkplayer.media.IjkPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course page (route course_detail) and what it rests on: cart, buy, catalog, trial gate, team. */
public class CourseDetailTest extends AppTestBase {

    /** Signs the sample user out the app's way (the signed-in user outlives a test). */
    private static void signOut() {
        // The isLoggedIn guard makes a call with nobody signed in a no-op, so tests can call it
        // unconditionally.
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
     * activity has no view with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A view of the page itself, not of its tabs (their layouts reuse some ids). */
    private static View own(Activity page, int id) {
        return own(page.findViewById(android.R.id.content), id);
    }

    /**
     * Searches depth first in child order and returns the first match, or null. The id is compared
     * before the vp_container check, so the pager itself can be found but nothing inside it is
     * searched; a tab's tv_course_name therefore cannot be taken for the header's.
     */
    private static View own(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup && view.getId() != R.id.vp_container) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = own(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * For "c1" the route gets "course/view?course_id=c1". The cast fails if the route opens some
     * other activity.
     */
    private static CourseDetailActivity course(String id) throws InterruptedException {
        return (CourseDetailActivity) openRoute("course_detail", "course/view?course_id=" + id);
    }

    /** The catalog tab (视频列表) of the page, loaded as it is when the user picks that tab. */
    private static ListView catalog(CourseDetailActivity page) throws InterruptedException {
        ((ViewPager) page.findViewById(R.id.vp_container)).setCurrentItem(1);
        // The list is looked up only after settling, which gives the newly selected tab time to
        // create its content.
        settle();
        return (ListView) page.findViewById(R.id.clv_detail_container);
    }

    @Test
    public void showsTheServersCourseAndItsVideos() throws Exception {
        CourseDetailActivity page = course("c1");
        assertEquals("2025考研政治全程班", ((TextView) own(page, R.id.tv_course_name)).getText().toString());
        assertEquals("¥398", ((TextView) own(page, R.id.tv_course_price)).getText().toString());
        assertEquals("立即购买", text(page, R.id.btn_go_buy));
        assertTrue(texts(page).contains("课程分为基础、强化、冲刺三个阶段，配套讲义与练习题。"));
        // no video has ended and no ad plays: the player's end notice and ad controls are hidden
        assertFalse(page.findViewById(R.id.ll_complete_notice).isShown());
        assertFalse(page.findViewById(R.id.rl_pre_ad_controller).isShown());

        // Three rows are expected for c1, two of them checked by title; the empty-list refresh
        // prompt must appear nowhere on the page.
        ListView videos = catalog(page);
        assertEquals(3, videos.getAdapter().getCount());
        assertTrue(texts(videos).contains("第1讲 马克思主义哲学概述"));
        assertTrue(texts(videos).contains("第2讲 唯物论与辩证法"));
        assertFalse(texts(page).contains("暂无数据，点击刷新"));

        ((ViewPager) page.findViewById(R.id.vp_container)).setCurrentItem(2);
        settle();
        // Index 2 is the third tab. Only the pager's views are searched, so the expected related
        // course title cannot come from the page header.
        assertTrue(texts(page.findViewById(R.id.vp_container)).contains("高等数学基础强化班"));
    }

    @Test
    public void shareOffersThePlatformsTheAppsStartSaved() throws Exception {
        // MainActivity is opened first so the app's start-up has run before the share dialog is
        // built. The dialog must then list four platforms.
        open(MainActivity.class);
        CourseDetailActivity page = course("c1");
        click(own(page, R.id.iv_share_outside));
        RecyclerView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.rv_share_list);
        assertEquals(4, platforms.getAdapter().getItemCount());
        // Laying out the list first gives it child views; before layout, getChildAt(0) returns
        // null.
        layOut(platforms);
        click(platforms.getChildAt(0));
        // Clicking the first platform in the test environment gives the toast for a missing or
        // outdated QQ.
        assertEquals("未安装QQ或QQ版本低，无法使用QQ分享，请升级QQ后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToCartThenTheCartListsIt() throws Exception {
        signIn();
        CourseDetailActivity page = course("c2");
        click(page.findViewById(R.id.tv_add_cart));
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

        click(page.findViewById(R.id.ll_shop_cart));
        // The cart is opened from the same page that added c2, and it must list that course with a
        // total of 198.0.
        Activity cart = next(page);
        assertTrue(cart instanceof ShopCartActivity);
        assertTrue(texts(cart).contains("考研英语一核心词汇精讲"));
        assertEquals("合计：￥198.0", text(cart, R.id.tv_goods_total_price));
    }

    @Test
    public void signedOutBuyCartAndPlayAskForLogin() throws Exception {
        // Signed out, the buy button and the video cover each lead to LoginActivity, while
        // add-to-cart only toasts. Each next(page) is read right after its own click.
        signOut();
        CourseDetailActivity page = course("c1");
        click(page.findViewById(R.id.btn_go_buy));
        assertTrue(next(page) instanceof LoginActivity);
        click(page.findViewById(R.id.rl_video_cover));
        assertTrue(next(page) instanceof LoginActivity);
        click(page.findViewById(R.id.tv_add_cart));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notBoughtPlaysOnlyTheTrialThenOffersToBuy() throws Exception {
        signIn();
        CourseDetailActivity page = course("c1");
        ListView videos = catalog(page);
        // Row 1 is the second video, v2. performItemClick receives the row view, position 1 and id
        // 1.
        videos.performItemClick(videos.getChildAt(1), 1, 1);
        settle();
        IjkPlayerView player = page.findViewById(R.id.ijk_video_view);
        // v2 has a 300 s trial: the player stops the course there and the page asks to buy.
        player.seekTo(400 * 1000);
        settle();
        // Positions are in milliseconds, so 300 * 1000 is the end of the trial; the seek to 400000
        // would pass it if the player did not hold the course there.
        assertTrue(player.getCurPosition() <= 300 * 1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("试听结束，请购买课程后继续学习", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        click(dialog.findViewById(R.id.positive));
        Activity pay = next(page);
        assertTrue(pay instanceof PayCourseActivity);
        // The pay page gets the charge URL for the course being viewed, c1, in its url extra.
        assertEquals("orders/charge?course_id=c1", pay.getIntent().getStringExtra("url"));
    }

    @Test
    public void fullScreenTurnsThePageItselfAndItsEndOffersPreviousAndNext() throws Exception {
        signIn();
        // v1 is given 120000 ms and v2 90000 ms, matching the two-minute idle and the duration
        // check further down.
        playable(serverFile("v1.mp4"), 120 * 1000);
        playable(serverFile("v2.mp4"), 90 * 1000);
        // Built with the same url extra that the route would pass, so that the controller can
        // later deliver the configuration change.
        ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent(app(), CourseDetailActivity.class).putExtra("url", "course/view?course_id=c1")).setup();
        settle();
        CourseDetailActivity page = controller.get();
        ListView videos = catalog(page);
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        settle();
        IjkPlayerView player = page.findViewById(R.id.ijk_video_view);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at (10, 10), with down time and event time both set to now, is sent
        // to the player before its full-screen control is clicked.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        click(player.findViewById(R.id.ijk_tv_fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        // the system turns the screen as the page asked
        RuntimeEnvironment.setQualifiers("+land");
        // assertSame requires the page to handle the change itself rather than be recreated.
        // Otherwise page and player would refer to a destroyed instance.
        assertSame(page, controller.configurationChange().get());
        assertTrue(player.isFullScreen());
        assertTrue(player.isPlaying());

        // Two minutes is 120000 ms, exactly v1's duration, so playback reaches its end and the end
        // notice shows the previous-video option.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(page.findViewById(R.id.ll_complete_notice).isShown());
        assertTrue(page.findViewById(R.id.tv_video_on).isShown());
        // Next starts v2, recognised by its 90000 ms duration.
        click(page.findViewById(R.id.tv_video_next));
        assertTrue(player.isPlaying());
        assertEquals(90 * 1000, player.getDuration());
    }

    @Test
    public void teacherRowOpensTheTeamWithItsCourses() throws Exception {
        CourseDetailActivity page = course("c1");
        click(page.findViewById(R.id.ll_teacher_introduce));
        Activity team = next(page);
        assertTrue(team instanceof TeamDetailActivity);
        // The teacher row opens the team page for team tm1, which heads its list with that
        // teacher's courses.
        assertEquals("tm1", team.getIntent().getStringExtra("team_id"));
        assertEquals("张老师的全部课程", text(team, R.id.tv_course_title));
        assertTrue(texts(team).contains("考研政治导学课"));
    }

    @Test
    public void unknownCourseHidesTheBuyingArea() throws Exception {
        // c9 matches no course. The page toasts and hides both the regular buy area and the
        // group-buy area.
        CourseDetailActivity page = course("c9");
        assertEquals("内容不存在或已下架", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.ll_for_buy).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_for_group_buy).getVisibility());
    }
}
