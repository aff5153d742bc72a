/*
 * Tests the study page opened by route course_center with a course and task id, and the screens it
 * leads to: the re-study form, its status page and the download chooser. Course c4 is bought, c1
 * is not, c3 has a second replay page, and c5 cannot be bought, so each one reaches a different
 * branch. Skip state is read back by opening the route again, which shows the server holds it. The
 * helpers find a video's skip button by walking up from its title to the list row and switch tabs
 * before settling. They also hand picked photos to the form by setting its pickedPhotos field and
 * invoking uploadPhoto with index 0 through reflection.
 */
package com.zalsaro.study;

import android.app.Activity;
import android.content.ComponentName;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.picasso.gallery.model.PhotoInfo;
import com.zalsaro.R;
import com.zalsaro.activity.studycenter.ApplyRepeatInfoActivity;
import com.zalsaro.activity.studycenter.AppllyRepeatActivity;
import com.zalsaro.activity.VideoManageActivity;
import com.zalsaro.activity.studycenter.DownLoadCourseManagerActivity;
import com.zalsaro.activity.studycenter.StudyTaskActivity;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course study (route course_center): today's videos and their skip, the replay list, the course services, a re-study application. */
public class CourseCenterTest extends StudyTestBase {

    @Test
    public void courseCenterListsTodaysVideosAndTheServerKeepsASkip() throws Exception {
        signIn();
        // c4 is bought, which is why the buy bar is hidden and the skip below is accepted.
        Activity task = route("course_center", "course/task?course_id=c4&task_id=k4");
        assertTrue(String.valueOf(task), task instanceof StudyTaskActivity);
        assertTrue(texts(task).toString(), texts(task).containsAll(Arrays.asList("今日任务", "课程列表", "课程服务", "课程详情")));
        assertEquals(View.GONE, task.findViewById(R.id.ll_for_buy).getVisibility());   // has_buy
        TextView skip = skipButton(task, R.id.rv_today_task_list, "导学课：考研政治怎么考");
        assertEquals("跳过", skip.getText().toString());

        // Skip toggles: one click marks the video 已跳过, a second click clears it, and each state
        // survives a newly opened page.
        click(skip);
        assertEquals("已设为跳过", ShadowToast.getTextOfLatestToast());
        assertEquals("已跳过", skip.getText().toString());
        // A new page from the route still shows the skip, so the state came back from the server.
        Activity again = route("course_center", "course/task?course_id=c4&task_id=k4");
        TextView kept = skipButton(again, R.id.rv_today_task_list, "导学课：考研政治怎么考");
        assertEquals("已跳过", kept.getText().toString());
        // The replay list on tab 1 shows the same video's skip state as today's list.
        showTab(again, 1);
        assertEquals("已跳过", skipButton(again, R.id.rv_back_play_list, "导学课：考研政治怎么考").getText().toString());
        // Tab 0 is shown again before kept, a view on that tab, is clicked.
        showTab(again, 0);

        click(kept);
        assertEquals("已取消跳过", ShadowToast.getTextOfLatestToast());
        assertEquals("跳过", kept.getText().toString());
        Activity third = route("course_center", "course/task?course_id=c4&task_id=k4");
        assertEquals("跳过", skipButton(third, R.id.rv_today_task_list, "导学课：考研政治怎么考").getText().toString());
    }

    @Test
    public void courseNotBoughtOffersBuyingAndRefusesASkip() throws Exception {
        signIn();
        // For c1, which is not bought, the buy bar shows and a skip is refused with a toast,
        // leaving the button at 跳过.
        Activity task = route("course_center", "course/task?course_id=c1&task_id=k1");
        assertEquals(View.VISIBLE, task.findViewById(R.id.ll_for_buy).getVisibility());
        assertEquals("立即购买", ((TextView) task.findViewById(R.id.btn_go_buy)).getText().toString());
        TextView skip = skipButton(task, R.id.rv_today_task_list, "第1讲 马克思主义哲学概述");
        click(skip);
        assertEquals("请购买课程", ShadowToast.getTextOfLatestToast());
        assertEquals("跳过", skip.getText().toString());
    }

    @Test
    public void courseThatCannotBeBoughtShowsNoBuyBar() throws Exception {
        signIn();
        Activity task = route("course_center", "course/task?course_id=c5&task_id=k5");
        // c5 cannot be bought, so like a bought course it shows no buy bar.
        assertEquals(View.GONE, task.findViewById(R.id.ll_for_buy).getVisibility());
    }

    /** Picks a tab of the study page: 0 today's videos, 1 the replay list, 2 the course services. */
    private static void showTab(Activity task, int index) throws InterruptedException {
        ((TabLayout) task.findViewById(R.id.tb_content_study_task)).getTabAt(index).select();
        // Settling lets the selected tab's content appear before its list is searched.
        settle();
    }

    @Test
    public void replayItemOfALoadedMorePageIsTheOneTakenUp() throws Exception {
        signIn();
        Activity task = route("course_center", "course/task?course_id=c3&task_id=k3");
        showTab(task, 1);
        RecyclerView list = task.findViewById(R.id.rv_back_play_list);
        // Scrolling to the last item asks for the next page, and the settle below waits for it to
        // load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);   // the end of page 1 loads page 2
        settle();
        // The tapped lesson is one that the scroll to the end loaded, so this checks that a row
        // added later opens its own video.
        click(clickable(list, "第11讲 向量代数与空间解析几何"));
        // not bought: the player shows the tapped video's likes (v16: 1) and asks to buy
        assertEquals(Arrays.asList("1"), texts(task.findViewById(R.id.ijk_itv_like)));
        assertEquals("请购买课程后学习", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void courseServiceOpensRepeatApplicationWhoseStatusIsReadBack() throws Exception {
        signIn();
        Activity task = route("course_center", "course/task?course_id=c4&task_id=k4");
        showTab(task, 2);
        assertTrue(texts(task).toString(), texts(task).containsAll(Arrays.asList("课程服务", "申请重修", "重修申请进度")));
        click(clickable(task, "申请重修"));
        Activity apply = next(task);
        assertTrue(String.valueOf(apply), apply instanceof AppllyRepeatActivity);
        assertTrue(texts(apply).toString(), texts(apply).containsAll(Arrays.asList("考研政治导学课", "主讲老师:张老师团队")));

        ((EditText) apply.findViewById(R.id.et_repeat_name)).setText("张三");
        ((EditText) apply.findViewById(R.id.et_repeat_phone)).setText("13800000000");
        ((EditText) apply.findViewById(R.id.et_repeat_user_id)).setText("xxw001");
        ((EditText) apply.findViewById(R.id.et_repeat_user_pwd)).setText("pw123");
        ((EditText) apply.findViewById(R.id.et_repeat_reason)).setText("考试未通过，申请重读");
        // Saving with no pictures is refused with a toast and the form stays open.
        click(apply.findViewById(R.id.tv_study_task_save));
        assertEquals("请上传两张图片哦", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());

        // Two photos are handed in, the count the save requires.
        pickPhotos(apply, 2);
        RecyclerView pics = apply.findViewById(R.id.rv_repeat_pic_show);
        assertEquals(2, pics.getAdapter().getItemCount());   // two pictures, no "add" cell
        click(apply.findViewById(R.id.tv_study_task_save));
        // With the pictures uploaded the save succeeds, the form finishes and the status page
        // opens.
        assertTrue(apply.isFinishing());

        Activity info = next(apply);
        assertTrue(String.valueOf(info), info instanceof ApplyRepeatInfoActivity);
        assertTrue(texts(info).toString(), texts(info).containsAll(Arrays.asList("考研政治导学课", "张三", "13800000000",
                "xxw001", "考试未通过，申请重读", "申请状态：待审核")));
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.rv_pic_repeat_show)).getAdapter().getItemCount());

        // opened again, the form holds what was sent; a changed reason is sent with the same pictures
        Activity edit = route("renew_set", "course/renew?goods_id=c4");
        // renew_set with goods_id c4 opens the form filled with the last application, pictures
        // included.
        assertEquals("xxw001", ((EditText) edit.findViewById(R.id.et_repeat_user_id)).getText().toString());
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.rv_repeat_pic_show)).getAdapter().getItemCount());
        ((EditText) edit.findViewById(R.id.et_repeat_reason)).setText("工作出差错过考试");
        click(edit.findViewById(R.id.tv_study_task_save));
        Activity info2 = next(edit);
        assertTrue(texts(info2).toString(), texts(info2).contains("工作出差错过考试"));
        assertEquals(2, ((RecyclerView) info2.findViewById(R.id.rv_pic_repeat_show)).getAdapter().getItemCount());
    }

    @Test
    public void boughtCourseVideosAreChosenForDownloadAndRecorded() throws Exception {
        signIn();
        // Clearing the download table first means the row read at the end can only come from this
        // test.
        DBHelperVideoDownload.getInstance().deleteAll();
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // The service is set up directly and its binder registered, so the screen's bind to
        // DownloadService reaches this instance.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), DownloadService.class), service.onBind(null));
        Activity task = route("course_center", "course/task?course_id=c4&task_id=k4");
        click(task.findViewById(R.id.hs_tv_download));
        Activity down = next(task);
        assertTrue(String.valueOf(down), down instanceof DownLoadCourseManagerActivity);
        assertTrue(texts(down).toString(), texts(down).containsAll(Arrays.asList("共1页,1个视频", "导学课：考研政治怎么考")));

        // Start with nothing selected only toasts; select all then picks the one video, shown as
        // 下载(1).
        click(down.findViewById(R.id.tv_download_start));
        assertEquals("请选择下载的视频", ShadowToast.getTextOfLatestToast());
        click(down.findViewById(R.id.tv_download_select_all));
        assertEquals("下载(1)", ((TextView) down.findViewById(R.id.tv_download_start)).getText().toString());
        click(down.findViewById(R.id.tv_download_start));
        // The next screen is checked by class name on the activity the chooser started for a
        // result.
        assertEquals(VideoManageActivity.class.getName(),
                shadowOf(down).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The chosen video v5 is recorded with its course id and name; the cursor is closed once
        // read.
        Cursor row = DBHelperVideoDownload.getInstance().queryVideo("v5");
        assertTrue(row.moveToFirst());
        assertEquals("c4", row.getString(row.getColumnIndex("courseId")));
        assertEquals("导学课：考研政治怎么考", row.getString(row.getColumnIndex("videoName")));
        row.close();
    }

    // ------------------------------------------------------------------ helpers

    /** The skip button in the row of a video list (today's or the replay list) that shows this video. */
    private static TextView skipButton(Activity task, int listId, String video) {
        RecyclerView list = task.findViewById(listId);
        View text = clickable(list, video);
        // A missing title fails here with the video name in the message, before the walk up the
        // parents.
        assertNotNull(video + " is not in today's list", text);
        View row = text;
        // Walks up the parents until reaching the direct child of the RecyclerView, the row that
        // holds both the title and the skip button.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.tv_today_task_skip);
    }

    /**
     * The gallery picker is a stand-in that always fails; this hands the screen what it gets back
     * from the picker (count photos, written to files) and starts the uploads as the picker's
     * callback does.
     */
    private static void pickPhotos(Activity apply, int count) throws Exception {
        List<PhotoInfo> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Files go in the activity's cache dir with the index in their name, so each photo has
            // its own path.
            File file = new File(apply.getCacheDir(), "pick" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Nine bytes are written, the last being the index, so no two files have the same
                // content.
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, (byte) i});
            }
            PhotoInfo photo = new PhotoInfo();
            photo.setPhotoPath(file.getAbsolutePath());
            photos.add(photo);
        }
        // pickedPhotos is private, so it is set by reflection, and renaming that field breaks this
        // helper.
        Field picked = AppllyRepeatActivity.class.getDeclaredField("pickedPhotos");
        picked.setAccessible(true);
        picked.set(apply, photos);
        Method upload = AppllyRepeatActivity.class.getDeclaredMethod("uploadPhoto", int.class);
        upload.setAccessible(true);
        // Upload is started at index 0, and the test relies on that call showing both pictures;
        // settle lets the uploads finish.
        upload.invoke(apply, 0);
        settle();
    }
}
