/*
 * Robolectric tests for backing up question answers to the server and restoring them, driven
 * through the material settings screen and QuestionService with the Steps helpers. The first test
 * records an answer, backs it up, clears the local answers and accepts the restore offer that
 * appears when the material opens again. The second test checks that both actions ask for sign-in.
 */
package com.zalsaro.question;

import android.app.Activity;
import android.app.Dialog;

import com.zalsaro.AppTestBase;
import com.zalsaro.R;
import com.zalsaro.activity.QuestionShowActivity;
import com.zalsaro.activity.course.ChapterSettingActivity;
import com.zalsaro.service.QuestionService;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.zalsaro.question.Steps.answers;
import static com.zalsaro.question.Steps.clearAnswers;
import static com.zalsaro.question.Steps.route;
import static com.zalsaro.question.Steps.runService;
import static com.zalsaro.question.Steps.started;
import static com.zalsaro.question.Steps.tap;
import static com.zalsaro.question.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The material settings: answers backed up to the server and restored from it (QuestionService). */
@Config(qualifiers = "w360dp-h2000dp")
public class AnswerBackupTest extends AppTestBase {

    @Test
    public void answersBackedUpAreOfferedAndRestoredOnAnEmptyDevice() throws Exception {
        signIn();
        clearAnswers();
        QuestionShowActivity questions = QuestionBankTest.openSection1();
        // Tapping the option text for q1 must store B as its local answer, the value the restore
        // must later bring back.
        tap(questions, "物质性");
        assertEquals("B", answers().get("q1"));

        Activity chapter = route("material_detail", "material/view?material_id=mt1");
        click(chapter.findViewById(R.id.button_setting));
        Activity settings = started(chapter);
        assertTrue(settings instanceof ChapterSettingActivity);
        tap(settings, "备份");
        // The backup runs in QuestionService, so the service is run before the result toast is
        // read.
        runService(QuestionService.class);
        assertEquals("备份成功！", toast());

        // a device without answers offers the server's copy when a material opens
        clearAnswers();
        // Earlier dialogs are reset so that getLatestDialog can only return the one raised by this
        // second open.
        ShadowDialog.reset();
        chapter = route("material_detail", "material/view?material_id=mt1");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull("no restore offer", offer);
        assertNotNull(Steps.find(offer.getWindow().getDecorView(), "检测到有答题记录，是否恢复？"));
        tap(offer.getWindow().getDecorView(), "确定");
        // Accepting the offer starts a restoring screen; it must put back the single stored
        // answer, report one restored record and finish itself.
        Activity restoring = started(chapter);
        assertEquals("B", answers().get("q1"));
        assertEquals("恢复成功，共恢复1条答题记录", toast());
        assertTrue(restoring.isFinishing());
    }

    @Test
    public void backupAndRestoreNeedSignIn() throws Exception {
        Activity settings = open(ChapterSettingActivity.class);
        tap(settings, "备份");
        runService(QuestionService.class);
        assertEquals("请登录后备份答题记录", toast());
        // The restore message is checked without running the service, whereas the backup message
        // is read only after QuestionService runs.
        tap(settings, "恢复");
        assertEquals("请登录后恢复答题记录", toast());
    }
}
