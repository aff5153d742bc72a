/*
 * Opens VideoDetailActivity through the video_detail route from a plain host activity, then checks
 * what the page shows and how its IjkPlayerView behaves. The cases cover the trial end of unbought
 * videos, likes kept by the server, resumed positions, sharing, sign-in before playback, a free
 * course playing whole, and the empty page for a missing video. Playback is driven by registering
 * a playable length for the video's URL and advancing the main looper with play(). Dialogs and
 * toasts are read from Robolectric's shadows. Several tests open the same route twice to see which
 * state carries over to a new page instance.
 */
package com.zalsaro.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.VideoDetailActivity;
import com.zalsaro.activity.course.CourseDetailActivity;
import com.zalsaro.ijkplayer.media.IjkPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoDetailTest extends VideoTestBase {

    @Test
    public void videoRouteShowsTheServersVideoAndAnUnboughtVideoStopsAtItsTrialEnd() throws Exception {
        signIn();
        playable(serverFile("v1.mp4"), 45 * 60 * 1000);
        Activity page = route("video_detail", "video/view?video_id=v1");
        // The instanceof check confirms the route resolved to the detail screen.
        assertTrue(String.valueOf(page), page instanceof VideoDetailActivity);
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains("第1讲 马克思主义哲学概述"));
        assertTrue(texts.toString(), texts.contains("9.6"));
        assertTrue(texts.toString(), texts.contains("36"));
        // the course link: its label stands in the row that opens the course
        TextView courseLink = page.findViewById(R.id.tv_question_title);
        assertEquals("查看课程", courseLink.getText().toString());
        click((View) courseLink.getParent());
        assertEquals(CourseDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Tapping the cover starts v1, which was made playable for 45 minutes. As an unbought
        // video it shows the 5-minute trial notice.
        click(page.findViewById(R.id.rl_video_cover));
        IjkPlayerView player = page.findViewById(R.id.ijk_video_view);
        assertTrue(player.isPlaying());
        assertTrue(texts(player).toString(), texts(player).contains("可试看5分钟"));

        // Six minutes outrun the trial: playback stops at exactly 300000 ms (5 × 60 × 1000) and
        // the trial-end dialog shows.
        play(Duration.ofMinutes(6));
        assertFalse(player.isPlaying());
        assertEquals(300000, player.getCurPosition());
        assertTrue(dialogTexts().toString(), dialogTexts().contains("试听结束，购买课程后可继续学习"));
        confirm();

        // Neither the play button nor a seek gets past the trial end.
        click(player.playButton);
        play(Duration.ofSeconds(30));
        assertFalse(player.isPlaying());
        // A seek to 1200000 ms (20 minutes) leaves the position at the 300000 ms limit.
        player.seekTo(1200000);
        assertEquals(300000, player.getCurPosition());
    }

    @Test
    public void aLikeIsKeptByTheServerAndCanBeTakenBack() throws Exception {
        signIn();
        Activity page = route("video_detail", "video/view?video_id=v2");
        TextView likes = page.findViewById(R.id.tv_like_num);
        // The server's count for v2 is 21; one tap shows the success toast and raises the count to
        // 22.
        assertEquals("21", likes.getText().toString());
        click(page.findViewById(R.id.ll_like_layout));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("22", likes.getText().toString());

        // A page opened again shows its cached copy; pulled down, it shows the server's count.
        Activity again = route("video_detail", "video/view?video_id=v2");
        pullToRefresh(again);
        assertEquals("22", ((TextView) again.findViewById(R.id.tv_like_num)).getText().toString());
        // Tapping again on a liked video takes the like back, and the refreshed count returns to
        // 21.
        click(again.findViewById(R.id.ll_like_layout));
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        pullToRefresh(again);
        assertEquals("21", ((TextView) again.findViewById(R.id.tv_like_num)).getText().toString());
    }

    @Test
    public void aVideoLeftMidwayResumesWhereItStopped() throws Exception {
        signIn();
        playable(serverFile("v3.mp4"), 48 * 60 * 1000);
        // Built through its own controller so the page can be paused, stopped and destroyed after
        // 40 s of playback.
        ActivityController<VideoDetailActivity> first = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(app(), VideoDetailActivity.class).putExtra("url", "video/view?video_id=v3")).setup();
        settle();
        click(first.get().findViewById(R.id.rl_video_cover));
        play(Duration.ofSeconds(40));
        first.pause().stop().destroy();

        Activity again = route("video_detail", "video/view?video_id=v3");
        click(again.findViewById(R.id.rl_video_cover));
        IjkPlayerView player = again.findViewById(R.id.ijk_video_view);
        assertTrue(player.isPlaying());
        // The position on the second page must be at least 60000 ms, so playback did not restart
        // from zero.
        assertTrue(String.valueOf(player.getCurPosition()), player.getCurPosition() >= 40000 + 20000);
    }

    @Test
    public void theShareControlOpensThePanelAndAShareToUnlockVideoSharesToItsPlatform() throws Exception {
        open(MainActivity.class);
        signIn();
        Activity page = route("video_detail", "video/view?video_id=v1");
        // The page has no btn_share view, and the unlock control is hidden for v1. The share icon
        // outside the player opens a dialog listing four platforms.
        assertNull(page.findViewById(R.id.btn_share));
        assertFalse(page.findViewById(R.id.tv_share_unlock).isShown());
        click(page.findViewById(R.id.iv_share_outside));
        RecyclerView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.rv_share_list);
        assertEquals(4, platforms.getAdapter().getItemCount());

        // v7 shows the share-to-unlock notice. Tapping unlock tries to share to a platform app
        // that is not installed in the test environment, which gives the not-installed toast.
        page = route("video_detail", "video/view?video_id=v7");
        assertTrue(page.findViewById(R.id.tv_share_notice).isShown());
        assertEquals("分享给好友即可免费观看完整视频", ((TextView) page.findViewById(R.id.tv_share_notice)).getText().toString());
        click(page.findViewById(R.id.tv_share_unlock));
        assertEquals("未安装微信或微信版本低，无法使用微信分享，请升级微信后重试", ShadowToast.getTextOfLatestToast());
    }

    private static void pullToRefresh(Activity page) throws InterruptedException {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        settle();
    }

    @Test
    public void playingNeedsSignInAFreeCoursesVideoPlaysWholeAndAMissingVideoShowsTheEmptyPage() throws Exception {
        Activity page = route("video_detail", "video/view?video_id=v1");
        click(page.findViewById(R.id.rl_video_cover));
        Intent login = shadowOf(page).getNextStartedActivity();
        // Signed out, tapping the cover starts LoginActivity instead of playing.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        signIn();
        // v5 is of the free course c4: no trial end
        playable(serverFile("v5.mp4"), 30 * 60 * 1000);
        page = route("video_detail", "video/view?video_id=v5");
        // the player's end-of-video notice and pre-roll ad controls show only in their states
        View notice = page.findViewById(R.id.ll_complete_notice);
        assertFalse(notice.isShown());
        assertFalse(page.findViewById(R.id.rl_pre_ad_controller).isShown());
        click(page.findViewById(R.id.rl_video_cover));
        IjkPlayerView player = page.findViewById(R.id.ijk_video_view);
        play(Duration.ofMinutes(6));
        // After six minutes playback is still running past 300000 ms, and no trial dialog is
        // showing.
        assertTrue(player.isPlaying());
        assertTrue(String.valueOf(player.getCurPosition()), player.getCurPosition() > 300000);
        assertNull(dialog());
        // 25 more minutes make 31 in total, past the 30-minute length, so playback ends and the
        // notice shows. The replay control then restarts playback and hides the notice.
        play(Duration.ofMinutes(25));
        assertFalse(player.isPlaying());
        assertTrue(notice.isShown());
        click(view(page, "重播"));
        assertTrue(player.isPlaying());
        assertFalse(notice.isShown());

        page = route("video_detail", "video/view?video_id=none");
        // An id the server does not know swaps the content view for the empty view and toasts that
        // the video does not exist.
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.content_view).getVisibility());
        assertEquals("视频不存在", ShadowToast.getTextOfLatestToast());
    }
}
