/*
 * Robolectric tests for choosing the subjects shown as tabs and the materials of the question
 * bank, each saved on the server from a manage screen that MainActivity's question bank tab
 * starts. The add-and-save tests check that the tab lists the new entry once the save succeeds,
 * and savingNeedsSignIn checks that a signed-out save stays on the screen. Two tests hand search
 * results back as SelectResult lists under the selectResult extra and check that an entry already
 * chosen or already suggested is not listed twice.
 */
package com.zalsaro.question;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalsaro.AppTestBase;
import com.zalsaro.R;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.MaterialManageActivity;
import com.zalsaro.activity.course.CourseManageActivity;
import com.zalsaro.entity.SelectResult;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static com.zalsaro.question.Steps.find;
import static com.zalsaro.question.Steps.started;
import static com.zalsaro.question.Steps.tap;
import static com.zalsaro.question.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the subjects (tabs) and the materials of the question bank, saved on the server. */
@Config(qualifiers = "w360dp-h2000dp")
public class ManageTest extends AppTestBase {

    /** Taps the button showing button in the list row that shows row. */
    private static void tapInRow(Activity activity, String row, String button) throws InterruptedException {
        // Starting from the view that shows row, climbs the parents until the next parent is an
        // AdapterView, so that view becomes the whole list row and button is looked for only
        // inside that row.
        View view = find(activity, row);
        assertNotNull("no row shows " + row, view);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        tap(view, button);
    }

    private static View materialManageButton(Activity main) {
        // The manage button is the tab_manage view inside the material tab that QuestionBankTest
        // finds.
        return QuestionBankTest.materialTab(main).findViewById(R.id.tab_manage);
    }

    @Test
    public void subjectAddedInCourseManageBecomesATab() throws Exception {
        signIn();
        Activity main = open(MainActivity.class);
        tap(main, "题库");
        // The subject must be absent from the tab before the save; after the save toast and the
        // manage screen finishing, the tab must list it.
        assertFalse(texts(QuestionBankTest.materialTab(main)).contains("数学二"));
        click(materialManageButton(main));
        Activity manage = started(main);
        assertTrue(manage instanceof CourseManageActivity);
        tapInRow(manage, "302 数学二", "添加");
        click(manage.findViewById(R.id.btn_add));
        assertEquals("保存成功", toast());
        assertTrue(manage.isFinishing());
        assertTrue(texts(QuestionBankTest.materialTab(main)).contains("数学二"));
    }

    @Test
    public void materialAddedInMaterialManageIsListed() throws Exception {
        signIn();
        Activity main = open(MainActivity.class);
        tap(main, "题库");
        assertFalse(texts(QuestionBankTest.materialTab(main)).contains("政治历年真题精析"));
        tap(QuestionBankTest.materialTab(main), "管理我的资料");
        Activity manage = started(main);
        assertTrue(manage instanceof MaterialManageActivity);
        tapInRow(manage, "政治历年真题精析", "添加");
        click(manage.findViewById(R.id.btn_add));
        assertEquals("保存成功", toast());
        assertTrue(texts(QuestionBankTest.materialTab(main)).contains("政治历年真题精析"));
    }

    @Test
    public void aSuggestedMaterialPickedInSearchIsListedOnce() throws Exception {
        signIn();
        Activity main = open(MainActivity.class);
        tap(main, "题库");
        tap(QuestionBankTest.materialTab(main), "管理我的资料");
        MaterialManageActivity manage = (MaterialManageActivity) started(main);
        ArrayList<SelectResult> picked = new ArrayList<>();
        picked.add(new SelectResult("mt4", "政治历年真题精析", null));
        // onActivityResult is called directly with one picked material, mt4, as a search would
        // return it; the manage screen must then show its title exactly once.
        manage.onActivityResult(0, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectResult", picked));
        settle();
        assertEquals(texts(manage).toString(), 1, Collections.frequency(texts(manage), "政治历年真题精析"));
    }

    @Test
    public void savingNeedsSignIn() throws Exception {
        Activity main = open(MainActivity.class);
        tap(main, "题库");
        click(materialManageButton(main));
        Activity manage = started(main);
        tapInRow(manage, "302 数学二", "添加");
        click(manage.findViewById(R.id.btn_add));
        assertEquals("请先登录", toast());
        // Without a user, the save raises the sign-in toast and the manage screen stays open.
        assertFalse(manage.isFinishing());
    }

    @Test
    public void subjectsPickedInSearchAreListedOnce() throws Exception {
        signIn();
        Activity main = open(MainActivity.class);
        tap(main, "题库");
        click(materialManageButton(main));
        Activity manage = started(main);
        click(manage.findViewById(R.id.search_view));
        // the search hands back 英语一 (already chosen) and 数学二 (a suggestion)
        Intent picked = new Intent().putParcelableArrayListExtra("selectResult", new ArrayList<>(Arrays.asList(
                new SelectResult("s2", "英语一", "201"), new SelectResult("s4", "数学二", "302"))));
        // The result is delivered against the intent the search view started; afterwards the
        // selected list must hold 4 rows and the suggestion list 1, so that neither pick appears
        // in both lists or twice.
        shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        settle();
        assertEquals(4, ((ListView) manage.findViewById(R.id.selected_list)).getAdapter().getCount());
        assertEquals(1, ((ListView) manage.findViewById(R.id.suggest_list)).getAdapter().getCount());
    }
}
