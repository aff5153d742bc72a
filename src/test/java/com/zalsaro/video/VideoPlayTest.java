/*
 * Checks VideoPlayActivity, the plain player opened from a help-centre video item. The item passes
 * the served URL, and the player is laid out at 16:9 under a play cover. It plays to its end with
 * a completion notice and toast, then replays. The second test builds the activity directly with a
 * video_id and checks that a finished video stores position 0 under that id in PrefHelper when the
 * activity pauses.
 */
package com.zalsaro.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.activity.VideoPlayActivity;
import com.zalsaro.activity.mine.HelpCenterActivity;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.util.PrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The plain player of help videos (help centre → a video item → VideoPlayActivity). */
public class VideoPlayTest extends VideoTestBase {

    @Test
    public void helpVideoPlaysToTheEndAndReplays() throws Exception {
        String url = serverFile("help_download.mp4");
        playable(url, 60 * 1000);
        // the help centre as the mine page's help entry opens it
        Activity help = open(HelpCenterActivity.class,
                new Intent(app(), HelpCenterActivity.class).putExtra("url", "article/guide?type=topic"));
        // Tapping the video-tutorial row starts the player activity, and next() returns it.
        tapRow(((HelpCenterActivity) help).getListView(), "视频教程：如何下载课程视频");
        Activity page = next(help);
        assertTrue(String.valueOf(page), page instanceof VideoPlayActivity);
        assertEquals(url, page.getIntent().getStringExtra("url"));

        // the layout holds the 16:9 player (it is laid out without failing) under a play cover
        IjkPlayerView player = page.findViewById(R.id.ijk_video_view);
        // Height must equal width × 9 / 16 within 1 pixel, which absorbs integer rounding; for a
        // width of 1000 the expected height is 562.
        assertEquals(player.getWidth() * 9 / 16, player.getHeight(), 1);
        View notice = page.findViewById(R.id.ll_complete_notice);
        assertEquals(View.GONE, notice.getVisibility());
        click(page.findViewById(R.id.rl_video_cover));
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, page.findViewById(R.id.rl_video_cover).getVisibility());

        // 61 s passes the 60-second length, so playback stops, the notice turns visible and the
        // completion toast shows.
        play(Duration.ofSeconds(61));
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("播放完成！", ShadowToast.getTextOfLatestToast());

        click(view(page, "重新播放"));
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void aVideoPlayedToTheEndStartsAgainFromTheBeginning() throws Exception {
        String url = serverFile("help_download.mp4");
        playable(url, 60 * 1000);
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(app(), VideoPlayActivity.class).putExtra("url", url).putExtra("video_id", "help_v1")).setup();
        click(controller.get().findViewById(R.id.rl_video_cover));
        play(Duration.ofSeconds(61));
        // Pausing stores the position. After a finished video PrefHelper holds 0 for help_v1, so
        // the next start begins at the beginning.
        controller.pause();
        assertEquals(0, PrefHelper.getInt("help_v1"));
    }
}
