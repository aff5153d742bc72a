/*
 * Tests the order page of the purchase route for courses c1 to c4. It checks the summary fields
 * and that a pay method must be chosen. The Alipay path ends on the fail page with code 4000 and
 * leaves a new unpaid order. A coupon lowers both the total and the stored order, the WeChat path
 * toasts and creates nothing, and a ¥0 course completes and appears under my courses. Orders are
 * compared through the server list from orders/list, read before and after a payment attempt.
 * choose taps a row of the pay method list by position and settles, so the selection is in place
 * before the pay button is pressed.
 */
package com.zalsaro.shop;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.PayCourseActivity;
import com.zalsaro.activity.PayFailActivity;
import com.zalsaro.activity.PaySuccessActivity;
import com.zalsaro.activity.UserCourseActivity;
import com.zalsaro.network.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order page (route purchase): what it shows, the pay methods and coupons, and that no payment
 * ever completes here (the payment stand-ins answer unpaid): the order stays unpaid, and only a ¥0
 * order is done.
 */
public class PayTest extends AppTestBase {

    /**
     * The cast assumes the purchase route opens PayCourseActivity, so any other screen fails the
     * test right here.
     */
    private static PayCourseActivity orderPage(String url) throws InterruptedException {
        return (PayCourseActivity) openRoute("purchase", url);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void choose(PayCourseActivity pay, int method) throws InterruptedException {
        ListView methods = pay.findViewById(R.id.lv_pay_method);
        // Position 0 is Alipay and 1 is WeChat, as the tests that pick them show; the same index
        // is passed as position and id.
        methods.performItemClick(methods.getChildAt(method), method, method);
        settle();
    }

    /** The user's orders as the server keeps them (orders/list, newest first). */
    private static List<JsonObject> orders() throws InterruptedException {
        // Because the list is newest first, get(0) below is the order a test has just made.
        return call("orders/list").getList();
    }

    @Test
    public void showsTheOrderAndPayingLeavesItUnpaid() throws Exception {
        signIn();
        // The count taken before opening the page lets the test prove that the Alipay attempt
        // added exactly one order.
        int before = orders().size();
        PayCourseActivity pay = orderPage("orders/charge?course_id=c1");
        assertEquals("2025考研政治全程班", text(pay, R.id.tv_buyCourse_name));
        assertEquals("¥398", text(pay, R.id.tv_goods_price));
        assertEquals("总计：￥398.0", text(pay, R.id.tv_goods_totalPrice));
        assertEquals("不使用优惠券", text(pay, R.id.tv_coupon_content));
        assertTrue(texts(pay).contains("支付宝"));

        // With no method chosen, pressing pay only toasts; the next step chooses one.
        click(pay.findViewById(R.id.btn_to_pay));
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());

        // Alipay's SDK (a stand-in) gets the order string and answers 4000: not paid
        choose(pay, 0);
        click(pay.findViewById(R.id.btn_to_pay));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Activity failed = next(pay);
        assertTrue(String.valueOf(failed), failed instanceof PayFailActivity);
        assertEquals("4000", failed.getIntent().getStringExtra("state_code"));
        List<JsonObject> orders = orders();
        // before + 1 shows the failed payment still created one order, which is listed first with
        // status 待支付.
        assertEquals(before + 1, orders.size());
        assertEquals("待支付", orders.get(0).getString("pay_status"));
    }

    @Test
    public void aCouponLowersTheTotalAndTheOrder() throws Exception {
        signIn();
        PayCourseActivity pay = orderPage("orders/charge?course_id=c2");
        click(pay.findViewById(R.id.ll_coupon_area));
        PopupWindow sheet = shadowOf(app()).getLatestPopupWindow();
        RecyclerView coupons = sheet.getContentView().findViewById(R.id.rv_coupon_list_available);
        // Two coupons apply to c2; the list is laid out so that its child views exist before index
        // 1 is clicked.
        assertEquals(2, coupons.getAdapter().getItemCount());
        layOut(coupons);
        click(coupons.getChildAt(1));
        assertEquals("立减10元", text(pay, R.id.tv_coupon_content));
        // The coupon takes 10 off c2's price: 198 - 10 = 188, and the later money check shows the
        // same amount is stored in the order.
        assertEquals("总计：￥188.0", text(pay, R.id.tv_goods_totalPrice));

        choose(pay, 0);
        click(pay.findViewById(R.id.btn_to_pay));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(orders().get(0).getString("money").contains("¥188"));
    }

    @Test
    public void weChatPayNeedsWeChatAndMakesNoOrder() throws Exception {
        signIn();
        int before = orders().size();
        PayCourseActivity pay = orderPage("orders/charge?course_id=c3");
        choose(pay, 1);
        click(pay.findViewById(R.id.btn_to_pay));
        assertEquals("未安装微信或微信版本低，无法使用微信支付，请升级微信后重试", ShadowToast.getTextOfLatestToast());
        // An unchanged count shows the WeChat check stops the attempt before any order is created.
        assertEquals(before, orders().size());
    }

    @Test
    public void aFreeCourseNeedsNoPaymentAndBecomesTheUsers() throws Exception {
        signIn();
        PayCourseActivity pay = orderPage("orders/charge?course_id=c4");
        assertEquals("本订单无需付款，请直接点击“确定”！", text(pay, R.id.tv_goods_notice));
        // A free course hides the method list, so pay needs no method chosen.
        assertEquals(View.GONE, pay.findViewById(R.id.lv_pay_method).getVisibility());
        click(pay.findViewById(R.id.btn_to_pay));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(next(pay) instanceof PaySuccessActivity);
        // The free order is stored as 已完成, unlike the unpaid orders left by the Alipay attempts.
        assertEquals("已完成", orders().get(0).getString("pay_status"));

        Activity mine = openRoute("my_course", "course/mycourse");
        assertTrue(mine instanceof UserCourseActivity);
        ViewPager pager = mine.findViewById(R.id.vp_fragment_container);
        // Tab 0 of my courses lists the free course c4 under its name 考研政治导学课 once it has been
        // bought.
        assertTrue(texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()).contains("考研政治导学课"));
    }

    @Test
    public void signedOutThereIsNothingToPay() throws Exception {
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
        // Signed out, the page still opens, but it shows the empty view and hides both the content
        // and the buy bar.
        PayCourseActivity pay = orderPage("orders/charge?course_id=c1");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.content_view).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_for_buy).getVisibility());
    }
}
