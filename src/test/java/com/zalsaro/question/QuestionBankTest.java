/*
 * Drives the question-bank flows under Robolectric on a tall 360dp screen: the main screen's tab,
 * the material chapter route, answering and judging, marking into favourites, review mode, the
 * night-mode switch and reading groups. Each screen is reached by a route or a tap and then built
 * with Steps.started, which opens the intent the previous screen launched, so every step relies on
 * the one before having started something. Answer checks read the local answer table through
 * Steps.answers, and the tests that count answers clear that table first because it outlives a
 * test.
 */
package com.zalsaro.question;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.R;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.QuestionShowActivity;
import com.zalsaro.activity.course.ChapterActivity;
import com.zalsaro.activity.course.CourseManageActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.zalsaro.question.Steps.answers;
import static com.zalsaro.question.Steps.clearAnswers;
import static com.zalsaro.question.Steps.find;
import static com.zalsaro.question.Steps.route;
import static com.zalsaro.question.Steps.started;
import static com.zalsaro.question.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The question-bank tab, a material's chapter list and answering its questions. */
@Config(qualifiers = "w360dp-h2000dp")
public class QuestionBankTest extends AppTestBase {

    /** The question-bank tab page of the main screen. */
    static View materialTab(Activity main) {
        // Looks through the support fragment manager for the MaterialFragment and returns its root
        // view, so the main activity must be a FragmentActivity for the cast to hold.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zalsaro.fragment.MaterialFragment) {
                return f.getView();
            }
        }
        // Reached when no MaterialFragment is among the fragments, so the tab's texts cannot be
        // read at all.
        throw new AssertionError("no question-bank tab");
    }

    @Test
    public void materialTabShowsTheSubjectTabsAndTheFirstSubjectsMaterials() throws Exception {
        Activity main = open(MainActivity.class);
        // The tab label is tapped first so the question-bank page is the one showing before its
        // texts are collected.
        tap(main, "题库");
        List<String> texts = texts(materialTab(main));
        // containsAll ignores order and extra texts; the list's own toString is the failure
        // message, so a miss prints everything the tab showed.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("资料", "政治", "英语", "数学", "考研政治1000题", "管理我的资料")));
    }

    @Test
    public void chapterRouteListsSectionsAndOpensTheirQuestions() throws Exception {
        // Opens the material route the way a tapped server item does; the material id decides
        // which chapter list appears.
        Activity chapter = route("material_detail", "material/view?material_id=mt1");
        assertTrue(chapter instanceof ChapterActivity);
        assertTrue(texts(chapter).toString(), texts(chapter).containsAll(java.util.Arrays.asList("考研政治1000题", "共3题，配套视频讲解", "第一章 马克思主义哲学")));
        // a chapter opens to its sections, each with its question count
        tap(chapter, "第一章 马克思主义哲学");
        // The section counts, 2 and 1, add up to the 3 questions named in the material header.
        assertTrue(texts(chapter).toString(), texts(chapter).containsAll(java.util.Arrays.asList("第一节 世界的物质性", "共2题", "第二节 实践与认识", "共1题")));
        tap(chapter, "第一节 世界的物质性");
        // The section row sits in an adapter list, so Steps.tap clicks it as a list item, and the
        // question screen is the intent the chapter screen started.
        Activity questions = started(chapter);
        assertTrue(questions instanceof QuestionShowActivity);
        assertTrue(texts(questions).toString(), texts(questions).containsAll(java.util.Arrays.asList(
                "马克思主义哲学认为，世界的真正统一性在于它的（ ）。", "物质性", "“刻舟求剑”的错误在于（ ）。")));
    }

    /** The question screen of section 1 of material mt1, opened from its chapter list. */
    static QuestionShowActivity openSection1() throws InterruptedException {
        // Each call builds a new chapter screen and question screen, so a second call stands for a
        // fresh visit to the same section.
        Activity chapter = route("material_detail", "material/view?material_id=mt1");
        tap(chapter, "第一章 马克思主义哲学");
        tap(chapter, "第一节 世界的物质性");
        return (QuestionShowActivity) started(chapter);
    }

    @Test
    public void answersAreJudgedKeptAndShownAgainOnTheNextVisit() throws Exception {
        // The answer table keeps rows from earlier tests, so it is emptied before counting right
        // and wrong answers.
        clearAnswers();
        QuestionShowActivity questions = openSection1();
        android.support.v4.view.ViewPager pager = questions.findViewById(R.id.pager);
        // page 0 is the section description, page 1 the first question
        assertEquals("每小题只有一个选项符合题意。", ((TextView) pager.getChildAt(0).findViewById(R.id.describe)).getText().toString());
        pager.setCurrentItem(1);
        // Lets the animated page change finish and the page views bind before any choice is
        // tapped.
        Steps.settle();
        tap(questions, "物质性");
        // Choice "物质性" is stored as letter B for question q1.
        assertEquals("B", answers().get("q1"));
        // a right choice turns to the next question
        assertEquals(2, pager.getCurrentItem());
        tap(questions, "否认了静止的相对性");
        // A wrong choice is stored too, so q2 also has an answer row.
        assertEquals("B", answers().get("q2"));

        // The index shows the tally: q1 right and q2 wrong give 1 right, 1 wrong and 2 of 2
        // answered.
        click(questions.findViewById(R.id.index_image));
        assertEquals("1", ((TextView) questions.findViewById(R.id.tv_right_num)).getText().toString());
        assertEquals("1", ((TextView) questions.findViewById(R.id.tv_error_num)).getText().toString());
        assertEquals("2/2", ((TextView) questions.findViewById(R.id.tv_index_num)).getText().toString());

        // The new screen has no answers in memory, so its counts of 1 and 1 can only come from the
        // stored answer table.
        QuestionShowActivity again = openSection1();
        click(again.findViewById(R.id.index_image));
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_right_num)).getText().toString());
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_error_num)).getText().toString());
    }

    @Test
    public void aFingerOnAChoicesTextChoosesIt() throws Exception {
        clearAnswers();
        QuestionShowActivity questions = openSection1();
        ((android.support.v4.view.ViewPager) questions.findViewById(R.id.pager)).setCurrentItem(1, false);
        Steps.settle();
        // a finger put down and lifted on the words of choice B, in its row (not a click on the row)
        TextView text = find(questions, "物质性");
        // The text's parent is an inner container and its grandparent is the choice row that
        // receives the touch.
        View row = (View) text.getParent().getParent();
        // Touch coordinates are in the row's space: the container's offset plus the text's offset
        // plus 2 pixels lands just inside the words.
        float x = ((View) text.getParent()).getLeft() + text.getLeft() + 2, y = ((View) text.getParent()).getTop() + text.getTop() + 2;
        // A down event then an up event 10 ms later at the same point make a tap through the touch
        // path rather than a performClick on the row.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Steps.settle();
        assertEquals("B", answers().get("q1"));
    }

    /** 我的 → 收藏 → 收藏的题目: the materials that hold marked questions. */
    private static Activity openMarkedMaterials() throws Exception {
        Activity main = open(MainActivity.class);
        tap(main, "我的");
        // Opens the favourites screen from the mine tab; the marked-questions entry there starts
        // the list of materials that returned.
        click(main.findViewById(R.id.ll_mine_collect));
        Activity marks = started(main);
        tap(marks, "收藏的题目");
        return started(marks);
    }

    @Test
    public void markedQuestionIsListedUnderMyFavourites() throws Exception {
        // signed out, the server refuses the mark and the button stays off
        QuestionShowActivity questions = openSection1();
        tap(questions, "收藏");
        assertEquals("请先登录", Steps.toast());
        // getFocused off means the mark button was not switched on after the refusal.
        assertTrue(!((com.zalsaro.widget.ImageTextView) questions.findViewById(R.id.mark)).getFocused());

        signIn();
        // The question screen is reopened after signing in so the mark request goes out as a
        // signed-in user.
        questions = openSection1();
        tap(questions, "收藏");
        assertEquals("收藏成功", Steps.toast());
        assertTrue(((com.zalsaro.widget.ImageTextView) questions.findViewById(R.id.mark)).getFocused());

        Activity materials = openMarkedMaterials();
        // The "1" is the count of marked questions beside the material.
        assertTrue(texts(materials).toString(), texts(materials).containsAll(java.util.Arrays.asList("考研政治1000题", "1")));
        tap(materials, "考研政治1000题");
        Activity sections = started(materials);
        assertTrue(texts(sections).toString(), texts(sections).containsAll(java.util.Arrays.asList("第一节 世界的物质性", "1道题")));
        tap(sections, "第一节 世界的物质性");
        Activity marked = started(sections);
        assertTrue(texts(marked).contains("马克思主义哲学认为，世界的真正统一性在于它的（ ）。"));
        // Only the marked q1 is listed; q2 from the same section was never marked.
        assertTrue(!texts(marked).contains("“刻舟求剑”的错误在于（ ）。"));
    }

    @Test
    public void aRecycledMarkedSectionRowShowsItsOwnSection() throws Exception {
        signIn();
        // One question is marked in each of two sections of material mt2, so the marked list holds
        // two section rows.
        for (String section : new String[]{"Text 1 科技与社会", "Text 2 阅读与记忆"}) {
            Activity chapter = route("material_detail", "material/view?material_id=mt2");
            tap(chapter, "Part A 阅读理解");
            tap(chapter, section);
            tap(started(chapter), "收藏");
            assertEquals("收藏成功", Steps.toast());
        }
        Activity materials = openMarkedMaterials();
        tap(materials, "英语一阅读理解精练");
        Activity sections = started(materials);
        // the list hands the row of Text 1 back for Text 2, as it does when it recycles a row
        ListView list = sections.findViewById(R.id.list);
        View row = list.getAdapter().getView(list.getPositionForView(find(sections, "Text 2 阅读与记忆")),
                (View) find(sections, "Text 1 科技与社会").getParent(), list);
        // The rebound row must show only Text 2's chapter, title and count, in that order, with
        // nothing left over from Text 1.
        assertEquals(java.util.Arrays.asList("Part A 阅读理解", "Text 2 阅读与记忆", "1道题"), texts(row));
    }

    @Test
    public void reviewModeShowsEveryAnswerAndAnsweringModeHidesThem() throws Exception {
        clearAnswers();
        QuestionShowActivity questions = openSection1();
        View analysis = find(questions, "解析");
        // In answering mode no visible "解析" label exists, since find skips views that are not
        // visible.
        assertTrue(analysis == null);
        tap(questions, "背题模式");
        // Review mode shows the analysis of q1 and of q2 together.
        assertNotNull(find(questions, "世界的真正统一性在于它的物质性，这是辩证唯物主义的基本观点。"));
        assertNotNull(find(questions, "船在行进而剑已沉落，用静止的眼光看待运动的事物，否认了运动的绝对性。"));
        tap(questions, "答题模式");
        // Going back to answering mode hides q1's analysis again.
        assertTrue(find(questions, "世界的真正统一性在于它的物质性，这是辩证唯物主义的基本观点。") == null);
    }

    @Test
    public void nightModeSetInMaterialSettingsIsSwitchedBackFromAQuestion() throws Exception {
        Activity chapter = route("material_detail", "material/view?material_id=mt1");
        click(chapter.findViewById(R.id.button_setting));
        Activity settings = started(chapter);
        ((com.suke.widget.SwitchButton) settings.findViewById(R.id.switch_image)).toggle();
        Steps.settle();
        // Toggling the image switch in the material settings turns on night mode in ThemePref.
        assertTrue(com.zalsaro.pref.ThemePref.isNightMode(app()));

        QuestionShowActivity questions = openSection1();
        tap(questions, "更多");
        // The "更多" menu is a PopupWindow, found as the latest popup of the application rather than
        // in the activity's view tree.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        assertNotNull(popup);
        tap(popup.getContentView(), "日间模式");
        assertTrue(com.zalsaro.pref.ThemePref.isDayMode(app()));
        // Changing the theme from the question screen starts a QuestionAnimActivity.
        assertTrue(started(questions) instanceof com.zalsaro.activity.QuestionAnimActivity);
    }

    @Test
    public void readingGroupShowsItsPassageAboveEachQuestionAndJudgesThem() throws Exception {
        clearAnswers();
        Activity chapter = route("material_detail", "material/view?material_id=mt2");
        tap(chapter, "Part A 阅读理解");
        tap(chapter, "Text 2 阅读与记忆");
        QuestionShowActivity questions = (QuestionShowActivity) started(chapter);
        android.support.v4.view.ViewPager pager = questions.findViewById(R.id.pager);
        // Page 0 is the section description; page 1 is the first question of the reading group.
        pager.setCurrentItem(1);
        Steps.settle();
        List<String> texts = texts(questions);
        // the passage heads the group's pages
        assertTrue(texts.toString(), texts.toString().contains("Researchers found that students who reviewed their notes the same evening"));
        assertTrue(texts.toString(), texts.contains("What did the researchers find?"));
        tap(questions, "Early review helps memory");
        // q9 and q10 are two questions of one group; choosing one does not block choosing the
        // other.
        assertEquals("B", answers().get("q9"));
        tap(questions, "Nobody");
        assertEquals("D", answers().get("q10"));
        assertNotNull(find(questions, "等到周末才复习的学生记得更少。"));
        click(questions.findViewById(R.id.index_image));
        // Of the two group answers one is judged right and one wrong.
        assertEquals("1", ((TextView) questions.findViewById(R.id.tv_right_num)).getText().toString());
        assertEquals("1", ((TextView) questions.findViewById(R.id.tv_error_num)).getText().toString());
    }
}
