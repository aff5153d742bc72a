/*
 * Drives the course-video download flow under Robolectric: the picker activity for one course, the
 * bound DownloadService that fetches the files, the DBHelperVideoDownload records, and the cache
 * manager with its downloading and downloaded pages. Each test signs in and makes DownloadService
 * bindable before any screen needs it. It then asserts on texts shown on screen, on the files
 * written and on the database rows. The base class clears sign-in, the download table and the
 * in-memory downloading tasks before each test. Tests therefore build their own state, either
 * through the picker or through unfinished(). The helpers below seed paused records, switch the
 * active network type and find the list of a given cache-manager page.
 */
package com.zalsaro.video;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zalsaro.R;
import com.zalsaro.activity.VideoFinishActivity;
import com.zalsaro.activity.VideoManageActivity;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.fragment.VideoFinishFragment;
import com.zalsaro.fragment.VideoUnFinishFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course video downloads: picking them (DownLoadCourseManagerActivity), DownloadService, the cache manager. */
@Config(qualifiers = "w360dp-h1600dp")
public class DownloadTest extends VideoTestBase {

    /**
     * Byte length every downloaded video file is asserted to have: 256 * 1024 = 262144. It is
     * checked both against the file on disk and against the videoSize column of the finished
     * record.
     */
    private static final int SIZE = 256 * 1024;

    @Test
    public void pickedCourseVideosAreDownloadedRecordedAndCannotBePickedAgain() throws Exception {
        signIn();
        // The picker's download button starts the downloads through a bind to DownloadService, so
        // the binding has to be in place before the picker opens.
        bindableDownloadService();
        Activity picker = openPicker("c1");
        // The message argument prints every text on screen, so a failed containsAll shows what was
        // actually there.
        assertTrue(texts(picker).toString(), texts(picker).containsAll(Arrays.asList("共1页,3个视频",
                "第1讲 马克思主义哲学概述", "第2讲 唯物论与辩证法", "第3讲 认识论")));
        // Select-all swaps its own label for the deselect text. The download button's label
        // carries the selected count, here 3.
        click(view(picker, "全选"));
        assertTrue(texts(picker).contains("取消全选"));
        click(view(picker, "下载(3)"));
        // downloaded() calls settle() up to ten times, until three finished rows exist for c1, so
        // the file and row checks below run only after that polling.
        downloaded("c1", 3);

        for (String video : new String[]{"v1", "v2", "v3"}) {
            assertEquals(video, SIZE, videoFile(video).length());
        }
        // Finished rows come back in cursor order; the first is expected to be the first lecture,
        // with the course name and byte size recorded by the download.
        Cursor rows = DBHelperVideoDownload.getInstance().queryFinishedVideos("c1");
        assertEquals(3, rows.getCount());
        rows.moveToFirst();
        assertEquals("第1讲 马克思主义哲学概述", rows.getString(rows.getColumnIndex("videoName")));
        assertEquals("2025考研政治全程班", rows.getString(rows.getColumnIndex("courseName")));
        assertEquals(SIZE, rows.getLong(rows.getColumnIndex("videoSize")));
        rows.close();

        // the cache manager opens; back from it, the videos show as downloaded and cannot be picked
        ShadowActivity.IntentForResult manager = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(VideoManageActivity.class.getName(), manager.intent.getComponent().getClassName());
        // Sending RESULT_OK back stands for returning from the cache manager; settle() drains the
        // picker's refresh before the downloaded labels are counted.
        shadowOf(picker).receiveResult(manager.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(3, count(texts(picker), "已下载"));
        // Downloaded rows cannot be selected, so select-all leaves the count at zero and tapping
        // download only shows the please-select toast.
        click(view(picker, "全选"));
        click(view(picker, "下载(0)"));
        assertEquals("请选择下载的视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cacheManagerListsTheDownloadedCourseAndDeletesItsVideos() throws Exception {
        signIn();
        bindableDownloadService();
        // Leaves three files and three finished rows for c1, all produced by the picker flow
        // itself.
        downloadCourse("c1", 3);

        Activity manager = open(VideoManageActivity.class);
        assertTrue(texts(manager).toString(), texts(manager).containsAll(Arrays.asList("下载中", "已下载")));
        ((ViewPager) manager.findViewById(R.id.vp_fragment_container)).setCurrentItem(1);
        settle();
        ListView courses = list(manager, VideoFinishFragment.class);
        tapRow(courses, "2025考研政治全程班");
        // Tapping the course row starts the activity listing that course's local videos, which
        // next() returns.
        Activity local = next(manager);
        assertTrue(String.valueOf(local), local instanceof VideoFinishActivity);
        assertTrue(texts(local).toString(), texts(local).containsAll(Arrays.asList("第1讲 马克思主义哲学概述",
                "第2讲 唯物论与辩证法", "第3讲 认识论")));

        // one video deleted: its file and record go, the others stay
        click(view(local, "编辑"));
        // Edit mode reveals per-row delete controls. Child 1 is the second visible row, the second
        // lecture, and nothing is removed until the dialog is confirmed.
        click(((ListView) local.findViewById(R.id.lv_download_container)).getChildAt(1).findViewById(R.id.tv_finished_video_delete));
        confirm();
        assertFalse(texts(local).contains("第2讲 唯物论与辩证法"));
        assertFalse(videoFile("v2").exists());
        assertTrue(videoFile("v1").exists() && videoFile("v3").exists());
        // Only v2's row is gone, so 2 of the 3 finished rows remain for c1.
        assertEquals(2, DBHelperVideoDownload.getInstance().queryFinishedVideos("c1").getCount());

        // the whole course deleted from the list of downloaded courses
        click(view((View) courses.getParent(), "编辑"));
        click(view((View) courses.getParent(), "全部删除"));
        confirm();
        // Delete-all empties the adapter and removes both remaining files and rows.
        assertEquals(0, courses.getAdapter().getCount());
        assertFalse(videoFile("v1").exists() || videoFile("v3").exists());
        assertEquals(0, DBHelperVideoDownload.getInstance().queryFinishedVideos("c1").getCount());
    }

    @Test
    public void anUnfinishedDownloadResumesFromTheListFailsOnAMissingFileAndIsDeleted() throws Exception {
        signIn();
        bindableDownloadService();
        // downloads picked earlier, left unfinished when the app was closed (as the picker records them)
        unfinished("c2", "考研英语一核心词汇精讲", "v4", "第1讲 词根词缀入门", serverFile("v4.mp4"));
        // This record points at a file name the server does not serve, which drives the failure
        // path below.
        unfinished("c3", "高等数学基础强化班", "v6", "第1讲 函数与极限", serverFile("v6.missing"));
        Activity manager = open(VideoManageActivity.class);
        ListView list = list(manager, VideoUnFinishFragment.class);
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("第1讲 词根词缀入门", "第1讲 函数与极限")));
        // Both seeded records start out paused, so the paused label appears twice before anything
        // is tapped.
        assertEquals(2, count(texts(list), "已暂停"));

        // on mobile data the download asks first
        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the tap opens the not-on-Wi-Fi dialog, and only confirming it lets the
        // download run.
        tapRow(list, "第1讲 词根词缀入门");
        assertTrue(dialogTexts().toString(), dialogTexts().contains(app().getString(R.string.toast_not_wifi)));
        confirm();
        downloaded("c2", 1);
        assertEquals(SIZE, videoFile("v4").length());
        // A finished video leaves the unfinished list, and its course appears as a row on the
        // downloaded page.
        assertFalse(texts(list).contains("第1讲 词根词缀入门"));
        assertTrue(texts(list(manager, VideoFinishFragment.class)).contains("考研英语一核心词汇精讲"));

        // on Wi-Fi it starts at once; a file the server does not have leaves the download paused
        network(ConnectivityManager.TYPE_WIFI);
        tapRow(list, "第1讲 函数与极限");
        // No dialog on Wi-Fi. The download of the missing file fails, so the row stays paused and
        // no local file is created.
        assertEquals(null, dialog());
        assertTrue(texts(list).toString(), texts(list).contains("已暂停"));
        assertFalse(videoFile("v6").exists());

        View page = (View) list.getParent();
        click(view(page, "编辑"));
        click(list.getChildAt(0).findViewById(R.id.tv_unfinished_video_delete));
        confirm();
        // Deleting the only remaining row empties the list, shows the empty text and leaves no
        // unfinished rows in the database.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(texts(page).contains("暂无缓存的视频"));
        assertEquals(0, DBHelperVideoDownload.getInstance().queryUnfinished().getCount());
    }

    @Test
    public void startAllDownloadsEveryPausedVideoAndTheButtonTurnsBackWhenAllAreDone() throws Exception {
        signIn();
        bindableDownloadService();
        // Wi-Fi is active, so no not-on-Wi-Fi dialog is expected to stand between start-all and
        // the downloads.
        network(ConnectivityManager.TYPE_WIFI);
        unfinished("c1", "2025考研政治全程班", "v1", "第1讲 马克思主义哲学概述", serverFile("v1.mp4"));
        unfinished("c1", "2025考研政治全程班", "v2", "第2讲 唯物论与辩证法", serverFile("v2.mp4"));
        Activity manager = open(VideoManageActivity.class);
        ListView list = list(manager, VideoUnFinishFragment.class);
        View page = (View) list.getParent();
        click(view(page, "全部开始"));
        downloaded("c1", 2);
        assertTrue(videoFile("v1").exists() && videoFile("v2").exists());
        assertEquals(0, list.getAdapter().getCount());
        // Once nothing is left downloading, the button reads start-all again.
        assertTrue(texts(page).toString(), texts(page).contains("全部开始"));
        // Downloaded entries are per course, so two videos of c1 make one row.
        assertEquals(1, list(manager, VideoFinishFragment.class).getAdapter().getCount());   // one course
    }

    // ------------------------------------------------------------------ helpers

    /** A download record as the picker's download button writes it (DownloadService keeps it). */
    private static void unfinished(String courseId, String course, String videoId, String name, String url) {
        // Fifteen positional columns in the order insertVideo takes them. Video id, name, course
        // id, course name and URL fill slots 2, 3, 4, 5 and 8 (counting from 1), and the other
        // slots hold fixed values.
        DBHelperVideoDownload.getInstance().insertVideo(new String[]{"1", videoId, name, courseId, course,
                "1", "", url, "", "", "0", "0", "0", "0", ""});
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected NetworkInfo of the requested type.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // The type name is not an argument of newInstance, so it is written into mTypeName by
        // reflection to match the type, giving WIFI or MOBILE.
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        // Becomes what ConnectivityManager.getActiveNetworkInfo() returns for the rest of the
        // test.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The list of one page (fragment) of the cache manager. */
    static ListView list(Activity manager, Class<? extends Fragment> page) {
        // Returns the list from the first attached support fragment that is an instance of the
        // page class. That fragment must already have a view, or getView() is null.
        for (Fragment fragment : ((FragmentActivity) manager).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.lv_download_container);
            }
        }
        // A missing page fails the test with its class name instead of returning null.
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /**
     * Counts whole-string matches only. For texts [paused, x, paused] and text paused, the result
     * is 2; a text that merely contains the label is not counted.
     */
    private static int count(java.util.List<String> texts, String text) {
        int n = 0;
        for (String t : texts) {
            if (t.equals(text)) {
                n++;
            }
        }
        return n;
    }
}
