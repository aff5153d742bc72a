/*
 * Covers a mock exam from its route: the paper page and its steps, the result page, downloading
 * the paper, and uploading the answer sheet through the camera. photo writes a real JPEG to the
 * cache. photograph hands a path to the camera that an upload slot started, then delivers the
 * camera's result back to the upload page as the system would. Submitting is expected to work only
 * when signed in with at least one uploaded page. A page whose file is absent leaves submit
 * disabled and offers a retry. A submitted sheet is checked again from freshly opened pages.
 */
package com.zalsaro.exam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsaro.AppTestBase;
import com.zalsaro.R;
import com.zalsaro.activity.CameraActivity;
import com.zalsaro.activity.MockExamActivity;
import com.zalsaro.activity.ResultAnalysisActivity;
import com.zalsaro.activity.UploadAnswerSheetActivity;
import com.zalsaro.question.Steps;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static com.zalsaro.question.Steps.route;
import static com.zalsaro.question.Steps.start;
import static com.zalsaro.question.Steps.started;
import static com.zalsaro.question.Steps.tap;
import static com.zalsaro.question.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A mock exam: its page, photographing and uploading the answer sheet, submitting it and the result page. */
@Config(qualifiers = "w360dp-h2000dp")
public class ExamTest extends AppTestBase {

    private static Activity exam() throws InterruptedException {
        // Fails at once if exam_detail opens some other page, so each test starts on the mock
        // exam.
        Activity exam = route("exam_detail", "exam/view?exam_id=e1");
        assertTrue(exam instanceof MockExamActivity);
        return exam;
    }

    /** A photographed page: a small JPEG in the app's cache. */
    private static String photo() throws Exception {
        // System.nanoTime keeps the name unique, so repeated calls do not overwrite an earlier
        // photo.
        File file = new File(app().getCacheDir(), "page" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        // The bitmap is an opaque gray 40×60 image saved as JPEG at quality 90. try-with-resources
        // closes the stream before the path is returned, so the file is complete when used.
        bitmap.eraseColor(0xFF808080);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Taps a slot of the upload page, takes picture in the camera it opens and hands the result back. */
    private static void photograph(Activity upload, String slot, String picture) throws Exception {
        tap(upload, slot);
        ShadowActivity.IntentForResult asked = shadowOf(upload).getNextStartedActivityForResult();
        // The message names the failure when the slot started nothing for a result, instead of
        // leaving a NullPointerException on the next line.
        assertNotNull("the slot opened no camera", asked);
        // The camera is started with the exact intent the slot issued, so whatever that intent
        // carries reaches the camera.
        CameraActivity camera = (CameraActivity) start(asked.intent);
        camera.onCaptured(picture);   // what the camera preview hands over once a picture is saved
        Steps.settle();
        tap(camera, "使用照片");
        assertTrue(camera.isFinishing());
        // The camera's result code and intent go to the upload page matched to the original
        // request intent, as when a started-for-result activity finishes.
        shadowOf(upload).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Steps.settle();
    }

    @Test
    public void examRouteShowsThePaperAndItsSteps() throws Exception {
        Activity exam = exam();
        assertTrue(texts(exam).toString(), texts(exam).containsAll(Arrays.asList("2025考研政治全真模拟（一）",
                "满分100分，考试时间180分钟", "考试形式", "下载试卷", "上传答题卡", "查看成绩")));
        tap(exam, "查看成绩");
        Activity result = started(exam);
        assertTrue(result instanceof ResultAnalysisActivity);
        assertTrue(texts(result).toString(), texts(result).containsAll(Arrays.asList("选择题", "待批改", "答题卡批改后显示")));
        tap(exam, "下载试卷");
        // The download step uses a plain start rather than a start for result, so it is read with
        // getNextStartedActivity.
        assertEquals(com.zalsaro.activity.FileDownloadActivity.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answerSheetPhotographedAndSubmittedIsKeptAndShownInTheResult() throws Exception {
        signIn();
        Activity exam = exam();
        tap(exam, "上传答题卡");
        Activity upload = started(exam);
        assertTrue(upload instanceof UploadAnswerSheetActivity);
        View commit = upload.findViewById(R.id.commit);
        assertNotNull(Steps.find(upload, "提交答题卡"));
        // One photographed page is enough to enable submit.
        photograph(upload, "第1页", photo());
        // the slot shows the photo instead of its title
        assertTrue(Steps.find(upload, "第1页") == null);
        assertTrue(commit.isEnabled());
        click(commit);
        assertEquals("上传成功！", toast());
        assertTrue(upload.isFinishing());

        // the server keeps the sheet: the upload page offers a resubmit, the result shows the page
        Activity again = route("exam_detail", "exam/view?exam_id=e1");
        tap(again, "上传答题卡");
        Activity reopened = started(again);
        assertNotNull(Steps.find(reopened, "重新提交答题卡"));
        tap(again, "查看成绩");
        Activity result = started(again);
        // With one page submitted, the result page lists exactly one answer image and drops the
        // pending-grading note.
        assertEquals(1, ((RecyclerView) result.findViewById(R.id.user_answer)).getAdapter().getItemCount());
        assertFalse(texts(result).contains("答题卡批改后显示"));
    }

    @Test
    public void emptySheetFailedPictureOrFailedUploadIsNotSubmitted() throws Exception {
        // Opened directly with the upload URL, without going through the exam page, while signed
        // out.
        Activity upload = start(new Intent(app(), UploadAnswerSheetActivity.class).putExtra("url", "exam/upload?exam_id=e1"));
        View commit = upload.findViewById(R.id.commit);
        // Submit is checked twice. Signed out it asks for a login; signed in with no page it asks
        // for the sheet, and the page stays open.
        click(commit);
        assertEquals("请先登录", toast());
        signIn();
        click(commit);
        assertEquals("请上传答题卡", toast());
        assertFalse(upload.isFinishing());

        // the camera's picture could not be saved: the camera stays open
        tap(upload, "第1页");
        Activity camera = start(shadowOf(upload).getNextStartedActivityForResult().intent);
        // Clicking capture directly, with no picture handed over through onCaptured, makes saving
        // fail.
        click(camera.findViewById(R.id.iv_camera_capture));
        assertEquals("照片保存失败", toast());
        assertFalse(camera.isFinishing());

        // a page that cannot be uploaded offers a retry, which uploads it again; submit stays off
        photograph(upload, "第1页", new File(app().getCacheDir(), "gone.jpg").getAbsolutePath());
        // gone.jpg is never written to the cache, which is what makes that page's upload fail.
        assertFalse(commit.isEnabled());
        tap(upload, "重新上传");
        assertNotNull(Steps.find(upload, "重新上传"));
        assertFalse(commit.isEnabled());
        // Both earlier for-result intents were already taken, so a null here shows that the retry
        // did not go through the camera.
        assertTrue(shadowOf(upload).getNextStartedActivityForResult() == null);
    }
}
