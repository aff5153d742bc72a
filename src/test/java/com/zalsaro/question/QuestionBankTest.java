package com.zalsaro.question;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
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

    @Test
    public void materialTabShowsSubjectTabsAndMaterials() throws Exception {
        Activity main = open(MainActivity.class);
        tap(main, "题库");
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("政治", "英语", "数学")));
        assertTrue(texts.toString(), texts.contains("考研政治1000题"));
        System.out.println("MAIN " + texts);
    }

    @Test
    public void chapterRouteListsSectionsAndOpensTheirQuestions() throws Exception {
        Activity chapter = route("material_detail", "material/view?material_id=mt1");
        assertTrue(chapter instanceof ChapterActivity);
        System.out.println("CH " + texts(chapter));
        tap(chapter, "第一章 马克思主义哲学");
        System.out.println("CH2 " + texts(chapter));
        tap(chapter, "第一节 世界的物质性");
        Activity questions = started(chapter);
        assertTrue(questions instanceof QuestionShowActivity);
        System.out.println("Q " + texts(questions));
    }

    /** The question screen of section 1 of material mt1, opened from its chapter list. */
    static QuestionShowActivity openSection1() throws InterruptedException {
        Activity chapter = route("material_detail", "material/view?material_id=mt1");
        tap(chapter, "第一章 马克思主义哲学");
        tap(chapter, "第一节 世界的物质性");
        return (QuestionShowActivity) started(chapter);
    }

    @Test
    public void answersAreJudgedKeptAndShownAgainOnTheNextVisit() throws Exception {
        clearAnswers();
        QuestionShowActivity questions = openSection1();
        android.support.v4.view.ViewPager pager = questions.findViewById(R.id.pager);
        // page 0 is the section description, page 1 the first question
        assertEquals("每小题只有一个选项符合题意。", ((TextView) pager.getChildAt(0).findViewById(R.id.describe)).getText().toString());
        pager.setCurrentItem(1);
        Steps.settle();
        tap(questions, "物质性");
        assertEquals("B", answers().get("q1"));
        // a right choice turns to the next question
        assertEquals(2, pager.getCurrentItem());
        tap(questions, "否认了静止的相对性");
        assertEquals("B", answers().get("q2"));
        System.out.println("Q2 " + texts(questions));

        click(questions.findViewById(R.id.index_image));
        assertEquals("1", ((TextView) questions.findViewById(R.id.tv_right_num)).getText().toString());
        assertEquals("1", ((TextView) questions.findViewById(R.id.tv_error_num)).getText().toString());
        assertEquals("2/2", ((TextView) questions.findViewById(R.id.tv_index_num)).getText().toString());

        QuestionShowActivity again = openSection1();
        click(again.findViewById(R.id.index_image));
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_right_num)).getText().toString());
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_error_num)).getText().toString());
    }

    @Test
    public void markedQuestionIsListedUnderMyFavourites() throws Exception {
        // signed out, the server refuses the mark and the button stays off
        QuestionShowActivity questions = openSection1();
        tap(questions, "收藏");
        assertEquals("请先登录", Steps.toast());

        signIn();
        questions = openSection1();
        tap(questions, "收藏");
        assertEquals("收藏成功", Steps.toast());

        Activity main = open(MainActivity.class);
        tap(main, "我的");
        click(main.findViewById(R.id.ll_mine_collect));
        Activity marks = started(main);
        tap(marks, "收藏的题目");
        Activity materials = started(marks);
        System.out.println("MAT " + texts(materials));
        assertTrue(texts(materials).toString(), texts(materials).containsAll(java.util.Arrays.asList("考研政治1000题", "1")));
        tap(materials, "考研政治1000题");
        Activity sections = started(materials);
        System.out.println("SEC " + texts(sections));
        assertTrue(texts(sections).toString(), texts(sections).containsAll(java.util.Arrays.asList("第一节 世界的物质性", "1道题")));
        tap(sections, "第一节 世界的物质性");
        Activity marked = started(sections);
        System.out.println("MARKED " + texts(marked));
        assertTrue(texts(marked).contains("马克思主义哲学认为，世界的真正统一性在于它的（ ）。"));
        assertTrue(!texts(marked).contains("“刻舟求剑”的错误在于（ ）。"));
    }
}
