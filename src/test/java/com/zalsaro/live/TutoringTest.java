/*
 * Robolectric tests of one-on-one tutoring, reached through the learn route. From the bookings
 * page (OneOnOneActivity) the tests open booking l1's sessions (TeachDetailActivity), then cancel
 * a session, rate one in JudgeActivity, or try the ReserveActivity booking form. sessions()
 * reopens the page from the route on every call, so a check made after a change reads the server's
 * current state. booked() adds a pending session through the base class's call helper before the
 * page opens.
 */
package com.zalsaro.live;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.JudgeActivity;
import com.zalsaro.activity.OneOnOneActivity;
import com.zalsaro.activity.ReserveActivity;
import com.zalsaro.activity.TeachDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One-on-one tutoring (route learn): the bookings, one booking's sessions, cancelling, rating, and booking a session. */
public class TutoringTest extends AppTestBase {

    /** The sessions of booking l1, opened from its card as the user does. */
    private static TeachDetailActivity sessions() throws InterruptedException {
        // Every call starts again from the route and taps the first card, which is assumed to be
        // booking l1.
        Activity cards = openRoute("learn", "learn/view");
        RecyclerView list = cards.findViewById(R.id.recycler_view);
        click(list.getChildAt(0));
        return (TeachDetailActivity) next(cards);
    }

    /**
     * setSelection scrolls the row into view, and settle lets it be laid out. Because ListView
     * children are only the laid-out rows, the index is shifted by the first visible position; for
     * example, index 2 with row 1 first visible gives child 1.
     */
    private static View session(TeachDetailActivity page, int index) throws InterruptedException {
        ListView list = page.findViewById(R.id.list);
        list.setSelection(index);
        settle();
        return list.getChildAt(index - list.getFirstVisiblePosition());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A session booked for l1 that the teacher has not confirmed yet (learn/order, as the booking page sends it). */
    private static void booked() throws InterruptedException {
        // The order goes straight to learn/order, so the new unconfirmed session becomes the third
        // row (index 2) of l1's list.
        call("learn/order", "learn_id", "l1", "learn_date", "2024-06-15", "learn_begin", "19:00", "learn_end", "21:00",
                "hours", "2", "address", "线上");
    }

    @Test
    public void aBookingCardOpensItsSessions() throws Exception {
        signIn();
        Activity cards = openRoute("learn", "learn/view");
        assertTrue(cards instanceof OneOnOneActivity);
        assertTrue(texts(cards).contains("考研数学一对一辅导"));
        assertTrue(texts(cards).contains("王老师"));

        TeachDetailActivity page = sessions();
        assertEquals("l1", page.getIntent().getStringExtra("KEY_UID"));
        View first = session(page, 0);
        assertEquals("第1次", text(first, R.id.tv_title));
        assertEquals("已完成", text(first, R.id.tv_status));
        assertEquals("2024-06-01 19:00 - 21:00", text(first, R.id.tv_time));
        assertEquals("函数与极限", text(first, R.id.tv_task));
        assertEquals("待上课", text(session(page, 1), R.id.tv_status));
    }

    @Test
    public void onlyAnUnconfirmedSessionCanBeCancelledAndTheServerKeepsIt() throws Exception {
        signIn();
        booked();
        TeachDetailActivity page = sessions();
        // The completed first session must not offer cancelling.
        assertFalse(session(page, 0).findViewById(R.id.tv_cancel).isEnabled());
        View mine = session(page, 2);
        assertEquals("待确认", text(mine, R.id.tv_status));
        click(mine.findViewById(R.id.tv_cancel));
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        // After cancelling, the page's list drops back to two rows.
        assertEquals(2, ((ListView) page.findViewById(R.id.list)).getAdapter().getCount());

        // The reopened page still lists the session at index 2, now cancelled with its cancel
        // control disabled, so the server keeps cancelled sessions.
        View again = session(sessions(), 2);
        assertEquals("已取消", text(again, R.id.tv_status));
        assertFalse(again.findViewById(R.id.tv_cancel).isEnabled());
    }

    @Test
    public void aSessionIsRatedOnceThenShownReadOnly() throws Exception {
        signIn();
        TeachDetailActivity page = sessions();
        click(session(page, 0).findViewById(R.id.ll_judge));
        JudgeActivity judge = (JudgeActivity) next(page);
        click(judge.findViewById(R.id.bt_commit));
        // Submitting with no comment gives only a toast.
        assertEquals("请填写评论！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) judge.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) judge.findViewById(R.id.edit_text)).setText("讲解清楚");
        click(judge.findViewById(R.id.bt_commit));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(judge.isFinishing());

        // Reopening shows the rated session's label changed and opens the stored rating of 4 and
        // its text with submit disabled.
        TeachDetailActivity reloaded = sessions();
        assertEquals("已评价", text(session(reloaded, 0), R.id.tv_judge));
        click(session(reloaded, 0).findViewById(R.id.ll_judge));
        JudgeActivity shown = (JudgeActivity) next(reloaded);
        assertEquals(4f, ((RatingBar) shown.findViewById(R.id.rating_bar)).getRating(), 0.01f);
        assertEquals("讲解清楚", ((EditText) shown.findViewById(R.id.edit_text)).getText().toString());
        assertFalse(shown.findViewById(R.id.bt_commit).isEnabled());
    }

    @Test
    public void bookingChecksTheFormBeforeSending() throws Exception {
        signIn();
        TeachDetailActivity page = sessions();
        // The row count is taken before the form, so the check after reopening shows nothing was
        // booked.
        int before = ((ListView) page.findViewById(R.id.list)).getAdapter().getCount();
        click(page.findViewById(R.id.menu_text));
        Activity reserve = next(page);
        assertTrue(reserve instanceof ReserveActivity);
        assertEquals("l1", reserve.getIntent().getStringExtra("KEY_LEARN_ID"));
        click(reserve.findViewById(R.id.bt_submit));
        // An empty form stops at the date check, and the form stays open.
        assertEquals("请选择授课日期", ShadowToast.getTextOfLatestToast());
        assertFalse(reserve.isFinishing());
        assertEquals(before, ((ListView) sessions().findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void signedOutTheSessionsAreNotShown() throws Exception {
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
        // The sessions page still opens while signed out. It shows the login toast, an empty
        // adapter and the empty-list text.
        TeachDetailActivity page = sessions();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) page.findViewById(R.id.list)).getAdapter().getCount());
        assertTrue(texts(page).contains("暂无约课记录"));
    }
}
