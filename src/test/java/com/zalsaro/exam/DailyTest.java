/*
 * Exercises daily practice from its route: today's calendar mark, the check-in and the refusal of
 * a second one, the ranking with its likes, and the links to a question and to subject settings.
 * The qualifiers give a tall screen. Helpers from Steps open routes, tap views by their text, read
 * toasts and return the activity a page started. State checked after a check-in or a like is read
 * from a newly opened page, so it must come from what the server keeps rather than from the first
 * page's views.
 */
package com.zalsaro.exam;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.zalsaro.AppTestBase;
import com.zalsaro.R;
import com.zalsaro.activity.DailyExercisesActivity;
import com.zalsaro.activity.QuestionShowActivity;
import com.zalsaro.activity.TrendingActivity;
import com.zalsaro.activity.course.CourseManageActivity;
import com.zalsaro.question.Steps;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.zalsaro.question.Steps.route;
import static com.zalsaro.question.Steps.started;
import static com.zalsaro.question.Steps.tap;
import static com.zalsaro.question.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily practice: its calendar of check-ins, the check-in, the check-in ranking and its likes. */
@Config(qualifiers = "w360dp-h2000dp")
public class DailyTest extends AppTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads today's calendar events and returns the colour of the last one: gray before the
     * check-in and #499ef3 after it. An empty list throws IndexOutOfBoundsException.
     */
    private static int todayColor(Activity daily) {
        CompactCalendarView cv = daily.findViewById(R.id.calendar);
        List<Event> events = cv.getEvents(new Date());
        return events.get(events.size() - 1).getColor();
    }

    @Test
    public void checkInIsMarkedRankedAndKept() throws Exception {
        signIn();
        Activity daily = route("daily", "daily/view");
        assertTrue(daily instanceof DailyExercisesActivity);
        // Before the check-in, the rank shows a placeholder and the count shows 0 days.
        assertEquals("今日排名：--", text(daily, R.id.tv_rank));
        assertEquals("已打卡：0天", text(daily, R.id.tv_count));
        assertEquals(Color.GRAY, todayColor(daily));
        // The message argument prints every text on the page when an expected title is missing.
        assertTrue(texts(daily).toString(), texts(daily).containsAll(Arrays.asList("今日一练：马原选择题", "今日一练：英语阅读")));

        tap(daily, "打卡");
        assertEquals("打卡成功", toast());
        // The first check-in of the day ranks first and recolours today's calendar event.
        assertEquals("今日排名：第1名", text(daily, R.id.tv_rank));
        assertEquals(Color.parseColor("#499ef3"), todayColor(daily));

        // the server keeps it: shown again on the next visit, and a second check-in is refused
        Activity again = route("daily", "daily/view");
        assertEquals("今日排名：第1名", text(again, R.id.tv_rank));
        // One check-in takes the count from 0 days to 1.
        assertEquals("已打卡：1天", text(again, R.id.tv_count));
        assertEquals(Color.parseColor("#499ef3"), todayColor(again));
        tap(again, "打卡");
        assertEquals("今天已经打过卡了", toast());

        // the ranking lists the check-in; a like is kept
        click(again.findViewById(R.id.ll_trending));
        Activity ranking = started(again);
        assertTrue(ranking instanceof TrendingActivity);
        assertTrue(texts(ranking).toString(), texts(ranking).contains("考研同学"));
        click(ranking.findViewById(R.id.iv_zan));
        assertEquals("点赞成功", toast());
        // The ranking is started again directly, so the like count of 1 and the selected state are
        // read from a fresh page.
        Activity ranked = Steps.start(new android.content.Intent(app(), TrendingActivity.class));
        assertEquals("1", ((TextView) ranked.findViewById(R.id.tv_zan_num)).getText().toString());
        assertTrue(ranked.findViewById(R.id.iv_zan).isSelected());

        tap(again, "今日一练：马原选择题");
        assertTrue(started(again) instanceof QuestionShowActivity);
        // the settings entry chooses the subjects
        click(again.findViewById(R.id.ll_setting));
        // The settings entry starts CourseManageActivity for a result, so it is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        assertEquals(CourseManageActivity.class.getName(), shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void checkInNeedsSignIn() throws Exception {
        // Runs without signIn: the check-in is refused with a login prompt and the rank keeps its
        // placeholder.
        Activity daily = route("daily", "daily/view");
        tap(daily, "打卡");
        assertEquals("请先登录", toast());
        assertEquals("今日排名：--", text(daily, R.id.tv_rank));
    }
}
