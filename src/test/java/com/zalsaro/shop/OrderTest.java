/*
 * Covers an order's detail page, reached from the orders tab of my courses, and the pay result
 * pages. An order is made through the orders/create call, then myOrders opens the my_course route,
 * moves its pager to tab 2 and returns that fragment's ListView. The detail test taps the first
 * row and follows the pay and delete buttons from the detail screen. The pay result routes take a
 * JSON body whose status selects the message shown. The success route is checked for the
 * buy_success broadcast and for its link to my courses.
 */
package com.zalsaro.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.R;
import com.zalsaro.activity.OrderDetailActivity;
import com.zalsaro.activity.PayCourseActivity;
import com.zalsaro.activity.PayFailActivity;
import com.zalsaro.activity.PaySuccessActivity;
import com.zalsaro.activity.UserCourseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order's page (route order_detail, from "my orders") and the pay result pages (routes pay_result, pay_fail, pay_success). */
public class OrderTest extends AppTestBase {

    /** Orders one course the way the order page does (orders/create; it stays unpaid). */
    private static void order(String courseId) throws InterruptedException {
        // The empty my_coupon_id sends the order with no coupon, and nothing pays it, so it stays
        // 待支付.
        call("orders/create", "course_id", courseId, "pay_type", "alipay", "my_coupon_id", "");
    }

    /** "My courses", tab 订单: the list of the user's orders. */
    private static ListView myOrders() throws InterruptedException {
        Activity mine = openRoute("my_course", "course/mycourse");
        ViewPager pager = mine.findViewById(R.id.vp_fragment_container);
        // Index 2 is the orders tab; the other pages of this pager hold other lists of the user's
        // courses.
        pager.setCurrentItem(2);
        settle();
        // Each call opens a new my-courses screen, so the list read after a delete is loaded
        // again, not the stale one.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.list);
    }

    @Test
    public void anOrderFromMyOrdersShowsUnpaidAndCanBeDeleted() throws Exception {
        signIn();
        order("c3");
        ListView orders = myOrders();
        assertTrue(texts(orders).contains("高等数学基础强化班"));
        // The first row is the order just made; its detail screen is started from the list's own
        // activity.
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        // The list's context is the my-courses activity, which is the activity the detail screen
        // was started from.
        Activity detail = next((Activity) orders.getContext());
        assertTrue(detail instanceof OrderDetailActivity);
        List<String> shown = texts(detail);
        assertTrue(shown.contains("高等数学基础强化班 ×1"));
        assertTrue(shown.contains("¥298"));
        assertTrue(shown.contains("待支付"));

        TextView pay = detail.findViewById(R.id.tv_charge);
        assertEquals("去支付", pay.getText().toString());
        click(pay);
        Activity payPage = next(detail);
        assertTrue(payPage instanceof PayCourseActivity);
        assertEquals("高等数学基础强化班", ((TextView) payPage.findViewById(R.id.tv_buyCourse_name)).getText().toString());

        // Delete is pressed on the detail screen after the pay page was opened over it; the detail
        // then finishes and a reloaded list no longer has the order.
        click(detail.findViewById(R.id.tv_delete));
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertFalse(texts(myOrders()).contains("高等数学基础强化班"));
    }

    @Test
    public void anUnknownOrderShowsTheEmptyPage() throws Exception {
        signIn();
        // O0 names no order, so the page toasts 订单不存在, shows the empty view and hides the content.
        Activity detail = openRoute("order_detail", "orders/view?order_id=O0");
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.content_view).getVisibility());
    }

    @Test
    public void payResultPagesTellFailureAndSuccess() throws Exception {
        // Status -1 gives the failure text and shows the code itself, while -2 on the pay_fail
        // route gives the cancel text instead.
        Activity failed = openRoute("pay_result", "{\"status\":-1}");
        assertTrue(failed instanceof PayFailActivity);
        assertEquals("订单支付失败！", ((TextView) failed.findViewById(R.id.buy_course_fail)).getText().toString());
        assertEquals("-1", ((TextView) failed.findViewById(R.id.error_code_id)).getText().toString());
        TextView back = failed.findViewById(R.id.btn_back_up);
        assertEquals("返回", back.getText().toString());
        click(back);
        assertTrue(failed.isFinishing());

        Activity cancelled = openRoute("pay_fail", "{\"status\":-2}");
        assertEquals("您取消了支付！", ((TextView) cancelled.findViewById(R.id.buy_course_fail)).getText().toString());

        // The pay_success route takes a plain string rather than a JSON body.
        Activity success = openRoute("pay_success", "pay");
        assertTrue(success instanceof PaySuccessActivity);
        boolean told = false;
        // Every broadcast the application sent is scanned, and |= keeps the flag once any one
        // matches, so their order does not matter.
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            told |= "com.zalsaro.anim_broadcast.buy_success".equals(sent.getAction());
        }
        assertTrue("buy_success broadcast", told);
        click(success.findViewById(R.id.tv_goto_myCourse));
        assertTrue(next(success) instanceof UserCourseActivity);
    }
}
