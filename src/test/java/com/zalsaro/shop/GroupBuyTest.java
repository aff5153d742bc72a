/*
 * Exercises the group-buy list reached through route gbuying. It covers the list rows and the join
 * button that opens a group buy's page, with that page's countdown, free places, members and
 * refund link. It also covers the list's keyword search and the menu entry to the user's own group
 * buys. The search checks reuse the list activity after the detail and refund pages were opened
 * over it, so they rely on that activity still being alive.
 */
package com.zalsaro.shop;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.R;
import com.zalsaro.activity.ArticleViewActivity;
import com.zalsaro.activity.course.GroupBookingListActivity;
import com.zalsaro.activity.course.GroupBuyDetailActivity;
import com.zalsaro.activity.course.MineGroupBookingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Group buys: the list (route gbuying), a group buy's page (route gbuying_detail from the list) and "my group buys". */
public class GroupBuyTest extends AppTestBase {

    /**
     * Casts without checking, so an id that names a view other than a TextView fails the test with
     * a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theListOpensAnOngoingGroupBuy() throws Exception {
        Activity list = openRoute("gbuying", "gbuying/list");
        assertTrue(list instanceof GroupBookingListActivity);
        RecyclerView courses = list.findViewById(R.id.rv_course_pin);
        assertTrue(texts(courses).contains("2025考研政治全程班"));
        assertTrue(texts(courses).contains("3人成团，拼团价¥298"));

        // Row 0 is the politics course checked above; its join button opens that course's
        // group-buy page.
        click(courses.getChildAt(0).findViewById(R.id.tv_course_pin_join));
        Activity detail = next(list);
        assertTrue(detail instanceof GroupBuyDetailActivity);
        assertEquals("2025考研政治全程班", text(detail, R.id.tv_course_content));
        assertEquals("¥298", text(detail, R.id.tv_course_price));
        // Still open: the countdown runs and 2 of the 3 places are free.
        assertNotEquals("00:00:00", text(detail, R.id.time_text));
        assertEquals("还差2人成团", text(detail, R.id.tv_group_book_rest_txt));
        // The member list has 3 entries, matching the 3-person group, while the text reports 2
        // places still missing.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.rv_group_member_list)).getAdapter().getItemCount());

        TextView refund = detail.findViewById(R.id.btn_quit_money);
        assertEquals("退款说明", refund.getText().toString());
        click(refund);
        assertTrue(next(detail) instanceof ArticleViewActivity);

        // the list's search keeps the group buys whose name holds the keyword
        ((EditText) list.findViewById(R.id.seach_video)).setText("英语");
        click(list.findViewById(R.id.seach_but));
        // 英语 drops the politics course and 政治 brings it back, so the filter works on the name and
        // is applied again on each search.
        assertFalse(texts(courses).contains("2025考研政治全程班"));
        ((EditText) list.findViewById(R.id.seach_video)).setText("政治");
        click(list.findViewById(R.id.seach_but));
        assertTrue(texts(courses).contains("2025考研政治全程班"));
    }

    @Test
    public void myGroupBuysIsEmptyWhileNoneIsPaid() throws Exception {
        // The menu entry is used signed in; with no paid group buy the next screen shows its empty
        // text 暂无数据.
        signIn();
        Activity list = openRoute("gbuying", "gbuying/list");
        TextView mine = list.findViewById(R.id.tv_menu_text);
        assertEquals("我的拼购", mine.getText().toString());
        click(mine);
        Activity myGroupBuys = next(list);
        assertTrue(myGroupBuys instanceof MineGroupBookingActivity);
        assertTrue(texts(myGroupBuys).contains("暂无数据"));
    }
}
