/*
 * Drives the study centre screens the way the app reaches them. route() opens each screen as a
 * tapped server item would, and clickable() finds a view by the text it shows. The first test
 * follows one page through a category switch, a task opened for a result and the footer links. The
 * others check the signed-out footer, the week plan, and the settings round trip through a wheel
 * dialog and two saves. The last reads DayManager's sign state by reflection before and after the
 * daily exercise screen's check-in, and expects the calendar that is still open to update without
 * reopening.
 */
package com.zalsaro.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.QuestionShowActivity;
import com.zalsaro.activity.UserCourseActivity;
import com.zalsaro.activity.studycenter.SignCalendarActivity;
import com.zalsaro.activity.studycenter.StudyCenterActivity;
import com.zalsaro.activity.studycenter.StudySettingActivity;
import com.zalsaro.activity.studycenter.WeekStudyActivity;
import com.zalsaro.widget.WheelPickerView;
import com.zalsaro.widget.calendar.DayManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Study centre: today's tasks by category, the week plan, study settings, the check-in calendar. */
public class StudyCenterTest extends StudyTestBase {

    @Test
    public void studyCenterListsTodaysTasksByCategoryAndOpensTaskAndFooterScreens() throws Exception {
        // route() opens a plain host activity and asks Utils.openRoute to start the action. It
        // then opens whatever class the started intent names, with that same intent, so the check
        // below is on the real target.
        Activity center = route("study_center", "study/center");
        assertTrue(String.valueOf(center), center instanceof StudyCenterActivity);
        List<String> texts = texts(center);
        // On load the first category, 视频课, is selected, so its lesson and course are listed and
        // the 练习 lesson is absent.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("学习中心", "本周已完成 2/10 个学习任务", "今日任务",
                "视频课", "练习", "第2讲 唯物论与辩证法", "2025考研政治全程班", "未开始")));
        assertFalse(texts.contains("第一节 世界的物质性"));

        // another category swaps the task list
        click(clickable(center, "练习"));
        texts = texts(center);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("第一节 世界的物质性", "考研政治1000题", "0/2")));
        assertFalse(texts.contains("第2讲 唯物论与辩证法"));

        // a task opens its route for a result; its RESULT_OK reloads the page from the first category
        click(clickable(center, "第一节 世界的物质性"));
        // Robolectric records activities started for a result instead of launching them, so the
        // task's intent and target can be checked here.
        ShadowActivity.IntentForResult task = shadowOf(center).getNextStartedActivityForResult();
        assertNotNull(task);
        assertEquals(QuestionShowActivity.class.getName(), task.intent.getComponent().getClassName());
        assertEquals("question/list?section_id=sec1", task.intent.getStringExtra("url"));
        // After RESULT_OK reaches the centre, the list is back on 视频课, not on 練习 where the tap
        // came from.
        shadowOf(center).receiveResult(task.intent, Activity.RESULT_OK, null);
        settle();
        assertTrue(texts(center).contains("第2讲 唯物论与辩证法"));

        // footer: the week plan, my courses, the calendar (signed in)
        signIn();
        click(clickable(center, "本周任务"));
        Activity week = next(center);
        assertTrue(String.valueOf(week), week instanceof WeekStudyActivity);
        click(clickable(center, "我的课程"));
        Activity mine = next(center);
        assertTrue(String.valueOf(mine), mine instanceof UserCourseActivity);
        assertEquals("course/mycourse", mine.getIntent().getStringExtra("url"));
        click(clickable(center, "今日签到"));
        assertTrue(next(center) instanceof SignCalendarActivity);
    }

    @Test
    public void footerAsksSignedOutUserToLogIn() throws Exception {
        // Clearing the user empties the stored user id and token, so the check-in entry is sent to
        // the login screen.
        HSApplication.clearCurrentUser();
        Activity center = route("study_center", "study/center");
        click(clickable(center, "今日签到"));
        assertTrue(String.valueOf(center), next(center) instanceof LoginActivity);
    }

    @Test
    public void weekPlanRouteListsThisWeeksTasks() throws Exception {
        signIn();
        Activity week = route("week_plan", "study/week");
        assertTrue(String.valueOf(week), week instanceof WeekStudyActivity);
        List<String> texts = texts(week);
        // Each task is listed with its weekday and either its state or a progress count, such as
        // 0/3 for the exercise.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("本周学习计划",
                "第1讲 马克思主义哲学概述", "周一", "已完成", "第2讲 唯物论与辩证法", "周三", "未开始", "章节练习", "周五", "0/3")));
    }

    @Test
    public void studySettingsAreSavedAndReadBack() throws Exception {
        signIn();
        Activity center = route("study_center", "study/center");
        // The title bar's menu icon is found by id, since clickable() only matches text.
        click(center.findViewById(R.id.iv_menu_common_title));
        Activity settings = next(center);
        assertTrue(String.valueOf(settings), settings instanceof StudySettingActivity);
        List<String> texts = texts(settings);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的课程", "2025考研政治全程班", "设置每天学习的节数:2",
                "考研政治导学课", "设置每天学习的节数:1")));
        SwitchButton remind = settings.findViewById(R.id.sb_switch_notify);
        assertTrue(remind.isChecked());

        // pick 5 a day on the wheel for the first course, turn reminders off, save
        click(clickable(settings, "2025考研政治全程班"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        WheelPickerView wheel = dialog.findViewById(R.id.wheel_view_wv);
        // The wheel's first child holds the item views, and one item's layout height is the step
        // of the wheel. Scrolling five heights is expected to select the value 5 read back below.
        int itemHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getLayoutParams().height;
        wheel.scrollTo(0, 5 * itemHeight);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, with no down or move event; the test relies on the wheel
        // taking its selection when a touch ends.
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(texts(settings).toString(), texts(settings).contains("设置每天学习的节数:5"));
        remind.setChecked(false);
        settle();
        click(settings.findViewById(R.id.tv_study_task_save));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());

        // read back: the pick and the switch are kept; a later save without picks keeps them
        Activity again = open(StudySettingActivity.class);
        // The second course was never picked and keeps 1 a day.
        assertTrue(texts(again).toString(), texts(again).containsAll(Arrays.asList("设置每天学习的节数:5", "设置每天学习的节数:1")));
        assertFalse(((SwitchButton) again.findViewById(R.id.sb_switch_notify)).isChecked());
        ((SwitchButton) again.findViewById(R.id.sb_switch_notify)).setChecked(true);
        settle();
        click(again.findViewById(R.id.tv_study_task_save));
        Activity third = open(StudySettingActivity.class);
        // Saving again without a wheel pick did not reset the first course's count.
        assertTrue(texts(third).toString(), texts(third).contains("设置每天学习的节数:5"));
        assertTrue(((SwitchButton) third.findViewById(R.id.sb_switch_notify)).isChecked());
    }

    @Test
    public void signCalendarShowsTheCheckInKeptByTheServer() throws Exception {
        signIn();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Activity sign = route("sign", "user/checkinInfo");
        assertTrue(String.valueOf(sign), sign instanceof SignCalendarActivity);
        assertTrue(texts(sign).toString(), texts(sign).containsAll(Arrays.asList("您已连续签到0天", "我的积分")));
        // Before the check-in, today is unmarked and the button can still be tapped.
        assertFalse(isSignDay(today));
        assertTrue(sign.findViewById(R.id.tv_sign_get_score).isEnabled());

        // the calendar's button leads to the check-in (the daily exercise screen's "打卡" menu)
        click(sign.findViewById(R.id.tv_sign_get_score));
        Activity daily = next(sign);
        assertTrue(String.valueOf(daily), daily instanceof com.zalsaro.activity.DailyExercisesActivity);
        // menu_text is the daily screen's 打卡 menu, which performs the check-in.
        click(daily.findViewById(R.id.menu_text));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        // the calendar still open shows the check-in at once
        TextView signButton = sign.findViewById(R.id.tv_sign_get_score);
        assertEquals("已签到", signButton.getText().toString());
        assertFalse(signButton.isEnabled());
        assertEquals("您已连续签到1天", ((TextView) sign.findViewById(R.id.tv_sign_day_num)).getText().toString());
        assertEquals("5", ((TextView) sign.findViewById(R.id.tv_sign_score)).getText().toString());

        // A fresh calendar from the same route reads the streak of 1 and marks today. Its button
        // now shows the 7-day text and stays disabled.
        Activity again = route("sign", "user/checkinInfo");
        assertTrue(texts(again).toString(), texts(again).contains("您已连续签到1天"));
        assertTrue(isSignDay(today));
        TextView button = again.findViewById(R.id.tv_sign_get_score);
        assertEquals("连续签到7天领取优惠券", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    // ------------------------------------------------------------------ helpers

    private static boolean isSignDay(int day) throws Exception {
        // getDeclaredMethod also finds non-public methods, and setAccessible lets the test call
        // this one. invoke gets null as its target because the method is static, and its boolean
        // comes back boxed as a Boolean.
        Method m = DayManager.class.getDeclaredMethod("isSignDay", int.class);
        m.setAccessible(true);
        return (Boolean) m.invoke(null, day);
    }
}
