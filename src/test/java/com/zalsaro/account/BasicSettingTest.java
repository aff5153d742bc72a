/*
 * Robolectric tests of the basic profile form: the first setup after registering, where Back is
 * swallowed and the college, goal and major rows are filled through SearchActivity pickers, the
 * full form's field checks, and the exam-year form opened with type 3. The pick helper pairs
 * Ui.openForResult with Ui.returnResult to hand each picked entry back to the form before
 * submitting. Every test starts and ends signed out.
 */
package com.zalsaro.account;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.BasicSettingActivity;
import com.zalsaro.activity.SearchActivity;
import com.zalsaro.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BasicSettingTest extends AppTestBase {

    /**
     * Clears the signed-in user and login flags before and after each test, since they live in
     * statics shared across tests.
     */
    @Before
    @After
    public void startSignedOut() {
        Ui.signOut();
    }


    /** Taps a picker row, picks the named entry in the search screen it opens, and returns it. */
    private static void pick(Activity form, int row, String entry) throws Exception {
        click(form.findViewById(row));
        // openForResult only peeks at the pending request and returnResult later consumes it, so
        // each row must go through this pair in order before the next row is tapped.
        Activity search = Ui.openForResult(form);
        assertTrue(search instanceof SearchActivity);
        Ui.tap(search, entry);
        assertTrue(search.isFinishing());
        Ui.returnResult(form, search);
    }

    @Test
    public void firstSetupAfterRegisteringSavesEveryField() throws Exception {
        signIn();
        // The initialize extra marks the first setup, the same extra RegisterTest sees after a new
        // account is created.
        Intent intent = new Intent(app(), BasicSettingActivity.class).putExtra("initialize", true);
        BasicSettingActivity form = open(BasicSettingActivity.class, intent);
        // during the first setup Back does not leave the form
        assertTrue(form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        Ui.type(form, R.id.nick_name, "新同学");
        pick(form, R.id.college, "复旦大学");
        pick(form, R.id.goal_college, "清华大学 经济管理学院");
        pick(form, R.id.major, "应用经济学");
        // Ticking female is saved as gender 2.
        click(form.findViewById(R.id.female));
        // The test never sets the exam year; it reads the year the form shows so the saved value
        // can be compared against that default.
        String shownYear = ((TextView) form.findViewById(R.id.exam_year)).getText().toString();
        click(form.findViewById(R.id.submit));

        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        User user = HSApplication.getCurrentUser();
        assertEquals("新同学", user.getNickName());
        assertEquals("复旦大学", user.getCollege());
        assertEquals("清华大学 经济管理学院", user.getmGoalSchool());
        assertEquals("应用经济学", user.getMajorName());
        assertEquals(2, user.getGender());
        assertEquals(shownYear, String.valueOf(user.getmExamYear()));
    }

    @Test
    public void eachFormAsksOnlyForItsOwnField() throws Exception {
        Ui.signIn("13800000002");
        BasicSettingActivity full = open(BasicSettingActivity.class);
        // The checks stop at the first missing field: nickname first (请输入用户名), then the target
        // department (目标院系未设置！) once a nickname is typed.
        click(full.findViewById(R.id.submit));
        assertEquals("请输入用户名", Ui.toast());
        Ui.type(full, R.id.nick_name, "新同学");
        click(full.findViewById(R.id.submit));
        assertEquals("目标院系未设置！", Ui.toast());
        assertFalse(full.isFinishing());
        // A refused submit leaves the saved nickname 英语学长 unchanged.
        assertEquals("英语学长", HSApplication.getCurrentUser().getNickName());

        // the exam-year form (from the home list's prompt) sends the year alone
        Intent year = new Intent(app(), BasicSettingActivity.class).putExtra("type", 3);
        BasicSettingActivity yearForm = open(BasicSettingActivity.class, year);
        assertFalse(yearForm.findViewById(R.id.nick_name).isShown());
        assertFalse(yearForm.findViewById(R.id.male).isShown());
        click(yearForm.findViewById(R.id.submit));
        assertTrue(yearForm.isFinishing());
        // the year shown (the user's own) is the year saved
        assertEquals(2024, HSApplication.getCurrentUser().getmExamYear());
        assertEquals("英语学长", HSApplication.getCurrentUser().getNickName());
    }
}
