/*
 * Drives the survey flow under Robolectric. A bare FragmentActivity hosts the survey list
 * fragment, and tapping a listed survey starts SurveyViewActivity. The test then answers the
 * survey, submits it and reads the results back from the same screen. The user is signed in before
 * the list is built.
 */
package com.zalsaro.exam;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;

import com.zalsaro.AppTestBase;
import com.zalsaro.activity.SurveyViewActivity;
import com.zalsaro.fragment.SurveyListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.zalsaro.question.Steps.find;
import static com.zalsaro.question.Steps.started;
import static com.zalsaro.question.Steps.tap;
import static com.zalsaro.question.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Surveys: the survey list, answering one and its results. */
@Config(qualifiers = "w360dp-h2000dp")
public class SurveyTest extends AppTestBase {

    /** The survey list page; nothing in the app hosts it, so it sits in a plain screen here. */
    private static Activity surveyList() throws InterruptedException {
        // setup() takes the host through create, start and resume, so the fragment below is added
        // to a live activity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists before settle() lets
        // the list load finish; the "0" argument is passed as given.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SurveyListFragment.newInstance("0")).commitNow();
        settle();
        return host;
    }

    /**
     * Finds the option by its label and clicks it. A missing label fails with the option named,
     * and a label found on a view that is not a CompoundButton fails on the cast.
     */
    private static void check(Activity survey, String option) {
        CompoundButton button = (CompoundButton) find(survey, option);
        assertNotNull("no option " + option, button);
        button.performClick();
    }

    @Test
    public void surveyAnsweredInFullIsPostedAndItsResultsShown() throws Exception {
        signIn();
        Activity list = surveyList();
        tap(list, "备考情况小调查");
        Activity survey = started(list);
        assertTrue(survey instanceof SurveyViewActivity);
        assertTrue(texts(survey).toString(), texts(survey).containsAll(Arrays.asList(
                "1. 你每天的学习时间是？", "4-8小时", "2. 你最需要哪些帮助？（可多选）（多选）", "题库练习", "提交")));

        // every question must be answered before posting
        check(survey, "4-8小时");
        // Only the first question has an answer here, so the submit is refused with the
        // finish-all-questions toast.
        tap(survey, "提交");
        assertEquals("请完成所有题目后再提交", toast());

        // Two options of the multi-choice question are checked, so both questions now have answers
        // and the next submit succeeds.
        check(survey, "题库练习");
        check(survey, "择校建议");
        tap(survey, "提交");
        assertEquals("提交成功，感谢参与", toast());
        // reloaded after the vote: the results with the vote counted, no more form
        assertTrue(texts(survey).toString(), texts(survey).containsAll(Arrays.asList(
                "4-8小时（31票）", "题库练习（26票）", "择校建议（19票）", "课程讲解（20票）")));
        // The submit label must be gone after the vote, which shows the results replaced the form
        // rather than sitting beside it.
        assertFalse(texts(survey).contains("提交"));
    }
}
