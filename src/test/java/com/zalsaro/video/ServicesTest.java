/*
 * Starts components the way their callers start them and checks their effects. IjkPlayerView
 * writes watched-time records, and SyncVideoInfoService pushes them to the server.
 * AudioWordService plays word audio through its MediaPlayer, and NotificationUtils posts
 * notifications whose delete intent resets the badge count. Services are built with Robolectric's
 * ServiceController and given start commands directly, and play() advances time on the main
 * looper. Watch records live in VideoInfoManager's store, which clearRecords() empties first so
 * the counts start from zero.
 */
package com.zalsaro.video;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.zalsaro.HSApplication;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.network.JsonObject;
import com.zalsaro.service.AudioWordService;
import com.zalsaro.service.SyncVideoInfoService;
import com.zalsaro.util.Const;
import com.zalsaro.util.NotificationUtils;
import com.zalsaro.videoplay.VideoInfoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The services and the receiver of the video and word screens, started as their callers start them. */
public class ServicesTest extends VideoTestBase {

    @Test
    public void watchedTimeIsSyncedToTheServerWhichKeepsThePlayProgress() throws Exception {
        signIn();
        clearRecords();
        // watch() plays the video on a fresh player for the given time and destroys the player;
        // the record is counted after that.
        watch("v1", Duration.ofSeconds(30));
        watch("v2", Duration.ofSeconds(3));   // under 4 s: not a record
        // One record, from v1's 30-second session.
        assertEquals(1, records());

        // as StudyTaskActivity starts it when it closes
        syncService();
        // A signed-in sync empties the local store, and the server then reports v1 with end_pos
        // 30, the seconds watched.
        assertEquals(0, records());
        JsonObject v1 = call("course/video", "course_id", "c1").getList().get(0);
        assertEquals("v1", v1.getString("video_id"));
        assertEquals("30", v1.getString("end_pos"));
    }

    @Test
    public void signedOutWatchedTimeStaysUntilASyncWhenSignedIn() throws Exception {
        clearRecords();
        watch("v3", Duration.ofSeconds(12));
        // Signed out, the service stops itself and keeps the 12-second record for a later sync.
        ServiceController<SyncVideoInfoService> service = syncService();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(1, records());

        signIn();
        syncService();
        assertEquals(0, records());
        // The third entry of c1's video list carries end_pos 12, taken from v3's record.
        assertEquals("12", call("course/video", "course_id", "c1").getList().get(2).getString("end_pos"));
    }

    @Test
    public void wordSoundPlaysToItsEndAndANewWordInterruptsIt() throws Exception {
        String first = Const.BASE_URL + "/" + "audio/abandon.mp3";
        String second = "http://127.0.0.1/audio/ability.mp3";
        // Both URLs are given a 2000 ms length: the first is cut off at 500 ms, and the second can
        // finish within the later 3 s.
        playable(first, 2000);
        playable(second, 2000);
        // as WordDetailFragment starts it: the word's audio address, relative or absolute
        ServiceController<AudioWordService> audio = Robolectric.buildService(AudioWordService.class,
                new Intent(app(), AudioWordService.class).putExtra("word", "audio/abandon.mp3")).create().startCommand(0, 1);
        play(Duration.ofMillis(500));
        // The service's player is read by reflection; its data source shows the relative extra was
        // resolved against Const.BASE_URL.
        MediaPlayer player = ReflectionHelpers.getField(audio.get(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(first), shadowOf(player).getDataSource());

        // A second start command on the same service releases the current player, whose shadow
        // then reports END, and puts a new started MediaPlayer in the field.
        audio.withIntent(new Intent(app(), AudioWordService.class).putExtra("word", second)).startCommand(0, 2);
        play(Duration.ofMillis(500));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        MediaPlayer next = ReflectionHelpers.getField(audio.get(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(next).getState());
        // 3 s outlasts the 2000 ms clip, and when the clip ends the service stops itself.
        play(Duration.ofSeconds(3));
        assertTrue(shadowOf(audio.get()).isStoppedBySelf());

        // An intent without a word extra makes the service stop itself at once.
        ServiceController<AudioWordService> empty = Robolectric.buildService(AudioWordService.class,
                new Intent(app(), AudioWordService.class)).create().startCommand(0, 1);
        assertTrue(shadowOf(empty.get()).isStoppedBySelf());
    }

    @Test
    public void dismissingANotificationClearsTheBadgeCount() throws Exception {
        // Zeroes the badge count so the two notifications below raise it to exactly 2.
        HSApplication.resetRefCount();
        NotificationUtils notifications = new NotificationUtils(app());
        notifications.showNotification(7, "新回复", "你的帖子有新回复", null);
        notifications.showNotification(8, "新私信", "你有一条新私信", null);
        assertEquals(2, HSApplication.getRefCount());

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(8));
        // Sending deleteIntent stands for the user swiping notification 8 away. After settle() the
        // count is 0, not 1, so one dismissal clears the whole badge.
        shadowOf(manager).getNotification(8).deleteIntent.send();
        settle();
        assertEquals(0, HSApplication.getRefCount());
    }

    // ------------------------------------------------------------------ helpers

    /** The player of a course screen plays this video for a while, then the screen closes. */
    private static void watch(String videoId, Duration time) throws Exception {
        String url = serverFile(videoId + ".mp4");
        // A 45-minute length keeps playback from reaching its end during any watched time used
        // here.
        playable(url, 45 * 60 * 1000);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        IjkPlayerView player = new IjkPlayerView(screen);
        // The player is set up as a course screen would set it up: init, video id, bought flag,
        // URI, then start.
        player.init();
        player.setCurVideoId(videoId);
        player.setHasBuy(true);
        player.setVideoUri(Uri.parse(url), new HashMap<String, String>());
        player.start();
        play(time);
        // Ends the session; records() is checked only after this call.
        player.onDestroy();
    }

    private static ServiceController<SyncVideoInfoService> syncService() throws InterruptedException {
        ServiceController<SyncVideoInfoService> service = Robolectric.buildService(SyncVideoInfoService.class,
                new Intent(app(), SyncVideoInfoService.class).putExtra("item", "0")).create().startCommand(0, 1);
        settle();
        return service;
    }

    private static void clearRecords() {
        VideoInfoManager.getInstance().init(app());
        // init() runs before the store is used. Long.MAX_VALUE as the bound is used to clear every
        // stored record.
        VideoInfoManager.getInstance().deleteRecords(Long.MAX_VALUE);
    }

    private static int records() {
        Cursor cursor = VideoInfoManager.getInstance().queryRecords();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
