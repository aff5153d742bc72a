/*
 * Drives the coupon screen opened through route coupon with URL coupon/mycoupon. It checks the
 * three state tabs, the use button and title icon that start other screens, and the redirect to
 * login when no user is signed in. The tab helper moves the ViewPager to an index and reads the
 * RecyclerView out of the fragment at that index, so each tab is read through one tab call. Tests
 * sign in or clear the current user first, because what the route opens depends on that state.
 */
package com.zalsaro.shop;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.ArticleViewActivity;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.coupon.CouponActivity;
import com.zalsaro.activity.course.CourseDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My coupons (route coupon): the three tabs by state, using a coupon, the explanation, and the login it needs. */
public class CouponTest extends AppTestBase {

    /** The coupon list of one tab, after the user has picked it. */
    private static RecyclerView tab(Activity coupons, int index) throws InterruptedException {
        // Tabs are fetched by index: 0 holds unused coupons, 1 used ones and 2 expired ones, as
        // the labels asserted below show.
        ViewPager pager = coupons.findViewById(R.id.vp_coupon);
        pager.setCurrentItem(index);
        // Settling after the page change gives the fragment at that index a view before getView is
        // searched.
        settle();
        // The adapter is cast to FragmentPagerAdapter, so a pager with any other adapter type
        // fails the test here.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.rv_coupon_view);
    }

    @Test
    public void couponsAreListedByState() throws Exception {
        signIn();
        Activity coupons = openRoute("coupon", "coupon/mycoupon");
        assertTrue(coupons instanceof CouponActivity);
        List<String> unused = texts(tab(coupons, 0));
        assertTrue(unused.contains("新人专享券"));
        assertTrue(unused.contains("¥20.0"));
        assertTrue(unused.contains("英语课程券"));
        assertTrue(unused.contains("去使用"));

        // The used tab must not repeat an unused coupon, so each tab is filtered by state rather
        // than showing every coupon.
        List<String> used = texts(tab(coupons, 1));
        assertTrue(used.contains("签到奖励券"));
        assertTrue(used.contains("已使用"));
        assertFalse(used.contains("新人专享券"));

        List<String> expired = texts(tab(coupons, 2));
        assertTrue(expired.contains("双十一特惠券"));
        assertTrue(expired.contains("已过期"));
    }

    @Test
    public void aCouponOpensWhatItIsForAndTheIconExplainsCoupons() throws Exception {
        signIn();
        Activity coupons = openRoute("coupon", "coupon/mycoupon");
        RecyclerView unused = tab(coupons, 0);
        // The first unused row's use button leads to the course the coupon is for, c1 here, passed
        // as the url extra.
        click(unused.getChildAt(0).findViewById(R.id.tv_coupon_item_use));
        Activity course = next(coupons);
        assertTrue(course instanceof CourseDetailActivity);
        assertEquals("course/view?course_id=c1", course.getIntent().getStringExtra("url"));

        // The title icon is found on the coupon screen, not on the course screen just opened, so
        // next is again taken from coupons.
        click(coupons.findViewById(R.id.iv_menu_common_title));
        Activity explain = next(coupons);
        assertTrue(explain instanceof ArticleViewActivity);
        assertEquals("article/view?article_key=coupon", explain.getIntent().getStringExtra("url"));
    }

    @Test
    public void signedOutCouponsAskForLogin() throws Exception {
        // Clearing only when someone is signed in makes the test independent of what earlier tests
        // left in the application's user state.
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
        assertTrue(openRoute("coupon", "coupon/mycoupon") instanceof LoginActivity);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
    }
}
