/*
 * Checks three screens opened by routes: the scanned-question answer page, the exercise list with
 * its add button, and how the material and question screens report a missing id. Each screen comes
 * from Steps.route, which starts the route from a plain host activity and builds the screen it
 * launched, and messages are read with Steps.toast, the text of the latest toast.
 */
package com.zalsaro.question;

import android.app.Activity;
import android.view.View;

import com.zalsaro.AppTestBase;
import com.zalsaro.R;
import com.zalsaro.activity.QRCodeAnswerActivity;
import com.zalsaro.activity.QuestionShowActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.zalsaro.question.Steps.route;
import static com.zalsaro.question.Steps.tap;
import static com.zalsaro.question.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The scanned-question answer page, the exercise list, and the question screens' error paths. */
@Config(qualifiers = "w360dp-h2000dp")
public class QuestionPagesTest extends AppTestBase {

    @Test
    public void scannedQuestionRouteShowsQuestionAnswerAndNote() throws Exception {
        // A scanned code leads here with the question id in the query.
        Activity answer = route("answer_detail", "question/answer?question_id=q2");
        assertTrue(answer instanceof QRCodeAnswerActivity);
        assertTrue(texts(answer).toString(), texts(answer).containsAll(Arrays.asList(
                "A", "船在行进而剑已沉落，用静止的眼光看待运动的事物，否认了运动的绝对性。")));
        // The question text is matched within the joined texts because it is not a whole text of
        // its own.
        assertTrue(texts(answer).toString(), texts(answer).toString().contains("“刻舟求剑”的错误在于（ ）。"));

        // An unknown question id opens nothing to inspect; only the toast tells the user.
        route("answer_detail", "question/answer?question_id=none");
        assertEquals("题目不存在", toast());
    }

    @Test
    public void exerciseRouteListsExercisesAndMarksOneWhenSignedIn() throws Exception {
        Activity exercises = route("exercises", "exercise_list.php?type=read");
        assertTrue(texts(exercises).toString(), texts(exercises).containsAll(Arrays.asList("2024年政治真题单选专练", "英语一完形填空专练")));
        tap(exercises, "添加");
        // Signed out, adding is refused with a sign-in prompt.
        assertEquals("请先登录", toast());
        signIn();
        tap(exercises, "添加");
        // The same button succeeds once signed in.
        assertEquals("收藏成功", toast());
    }

    @Test
    public void missingMaterialOrSectionIsReported() throws Exception {
        route("material_detail", "material/view?material_id=none");
        assertEquals("内容不存在或已下架", toast());

        Activity questions = route("question_detail", "question/list?section_id=none");
        // A missing section still opens the question screen, which then shows the refresh button
        // and hides the pager.
        assertTrue(questions instanceof QuestionShowActivity);
        assertEquals("没有找到题目", toast());
        assertEquals(View.VISIBLE, questions.findViewById(R.id.refresh_btn).getVisibility());
        assertEquals(View.GONE, questions.findViewById(R.id.pager).getVisibility());
    }
}
