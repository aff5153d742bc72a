package com.zalsaro.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.studycenter.DownLoadCourseManagerActivity;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.service.DownloadService;
import com.zalsaro.util.Utils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the video tests: routes opened from a screen, views found by their text, dialogs,
 * media the stand-in player can play, and the system's part of binding DownloadService.
 */
abstract class VideoTestBase extends AppTestBase {

    /** What an earlier test left in the app's statics: its sign-in and its download records. */
    @Before
    public void startSignedOutWithoutDownloads() {
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
        DBHelperVideoDownload.getInstance().deleteAll();
        HSApplication.getDownloadingTasks().clear();
    }

    /** The screen a route opens when a server item in some screen (a plain host activity) is tapped. */
    @SuppressWarnings("unchecked")
    static Activity route(String action, String url) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openRoute(host, action, url);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("route " + action + " started nothing", started);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        return open(cls, started);
    }

    /** The view showing this text (or its nearest parent that takes clicks). */
    static View view(View root, String text) {
        View found = find(root, text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    static View view(Activity activity, String text) {
        return view(activity.getWindow().getDecorView(), text);
    }

    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners() || (v.getParent() instanceof android.widget.AdapterView)) {
                    return v;
                }
            }
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a row of a list the way the list reports it (performItemClick). */
    static void tapRow(android.widget.AdapterView<?> list, String text) throws InterruptedException {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** The dialog on screen now (null if none). */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static List<String> dialogTexts() {
        Dialog dialog = dialog();
        assertNotNull("no dialog shows", dialog);
        return texts(dialog.getWindow().getDecorView());
    }

    /** Taps the dialog's positive ("是", "确定", "下载" ...) button. */
    static void confirm() throws InterruptedException {
        Dialog dialog = dialog();
        assertNotNull("no dialog shows", dialog);
        click(dialog.findViewById(R.id.positive));
    }

    /** Lets this much time pass on the main looper (the player's clock). */
    static void play(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The system's part of HSApplication.startDownloadService: the bind reaches this service. */
    static DownloadService bindableDownloadService() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), DownloadService.class), service.onBind(null));
        return service;
    }

    /** The download picker as StudyTaskActivity's download button opens it for a bought course. */
    static Activity openPicker(String courseId) throws InterruptedException {
        return open(DownLoadCourseManagerActivity.class,
                new Intent(app(), DownLoadCourseManagerActivity.class).putExtra("course_id", courseId));
    }

    /** All videos of a course picked and downloaded (DownloadService must be bindable). */
    static void downloadCourse(String courseId, int videos) throws InterruptedException {
        Activity picker = openPicker(courseId);
        click(view(picker, "全选"));
        click(view(picker, "下载(" + videos + ")"));
        downloaded(courseId, videos);
    }

    /** Lets the downloads run until this many videos of the course are recorded as downloaded. */
    static void downloaded(String courseId, int videos) throws InterruptedException {
        for (int i = 0; i < 10 && DBHelperVideoDownload.getInstance().queryFinishedVideos(courseId).getCount() < videos; i++) {
            settle();
        }
    }

    /** Where DownloadService writes a video and the player and cache screens look for it. */
    static File videoFile(String videoId) {
        return new File(Utils.getVolumeTempPath() + Utils.withHsExtension(videoId));
    }
}
