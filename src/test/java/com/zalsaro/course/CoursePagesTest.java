/*
 * Opens the bundle, goods, teacher and course pages through their routes and checks their content
 * and their cart and order paths. It also checks that the buy bar is hidden for items not on sale,
 * and that a long course catalog is paged and searched. Every test starts from a route. Tests that
 * depend on the signed-in user call signIn or signOut first, because that state carries over
 * between tests. Screens reached by a click are read through next(page) right after that click.
 */
package com.zalsaro.course;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.MealDetailActivity;
import com.zalsaro.activity.PayCourseActivity;
import com.zalsaro.activity.TeacherViewActivity;
import com.zalsaro.activity.course.GoodsDetailActivity;
import com.zalsaro.activity.course.ShopCartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bundle (套餐), goods and teacher pages, each opened by its route, and a course catalog's pages. */
public class CoursePagesTest extends AppTestBase {

    /** Signs the sample user out the app's way (the signed-in user outlives a test). */
    private static void signOut() {
        // Does nothing when no user is signed in.
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
    }

    /**
     * Throws if the id is missing or its view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bundlePageShowsTheBundleAndItsCourses() throws Exception {
        Activity page = openRoute("meal_detail", "meal/view?meal_id=m1");
        assertTrue(page instanceof MealDetailActivity);
        assertTrue(texts(page).contains("政治+英语联报套餐"));
        assertEquals("立即购买", text(page, R.id.btn_go_buy));
        ((ViewPager) page.findViewById(R.id.vp_container)).setCurrentItem(1);
        settle();
        // Tab 1 of the bundle page lists the courses in the bundle. Only the pager is searched, so
        // the bundle header cannot satisfy the check.
        assertTrue(texts(page.findViewById(R.id.vp_container)).contains("考研英语一核心词汇精讲"));
    }

    @Test
    public void bundleGoesToTheCartAndToItsOrderPage() throws Exception {
        signIn();
        Activity page = openRoute("meal_detail", "meal/view?meal_id=m1");
        click(page.findViewById(R.id.tv_add_cart));
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        click(page.findViewById(R.id.ll_shop_cart));
        Activity cart = next(page);
        assertTrue(cart instanceof ShopCartActivity);
        assertTrue(texts(cart).contains("政治+英语联报套餐"));

        // The same page is used again after the cart: its buy button opens the order page, titled
        // with the bundle's name.
        click(page.findViewById(R.id.btn_go_buy));
        Activity pay = next(page);
        assertTrue(pay instanceof PayCourseActivity);
        assertEquals("政治+英语联报套餐", text(pay, R.id.tv_buyCourse_name));
    }

    @Test
    public void goodsPageShowsTheGoodsAndItsOrderAsksForAnAddress() throws Exception {
        // Signing out first exposes the buy button's login check. signIn then happens on the same
        // page, so the check must be made at click time, not when the page opened.
        signOut();
        Activity page = openRoute("goods_detail", "goods/view?goods_id=g1");
        assertTrue(page instanceof GoodsDetailActivity);
        assertTrue(texts(page).contains("考研英语真题解析（2005-2024）"));
        assertTrue(texts(page).contains("考研学堂英语教研组"));
        assertTrue(texts(page).contains("下单后48小时内发货"));
        // Signed out, buying asks for a login first.
        click(page.findViewById(R.id.btn_go_buy));
        assertTrue(next(page) instanceof LoginActivity);

        signIn();
        click(page.findViewById(R.id.btn_go_buy));
        Activity pay = next(page);
        assertTrue(pay instanceof PayCourseActivity);
        // The goods order page shows the sample user's address under the shipping-address title.
        assertEquals("收货地址", text(pay, R.id.tv_title));
        assertEquals("张同学 北京市海淀区中关村大街1号", text(pay, R.id.tv_value));
    }

    @Test
    public void pagesOfWhatCannotBeBoughtShowNoBuyBar() throws Exception {
        // m2, g2 and c5 are each opened from their own route, and all three must hide ll_for_buy.
        Activity bundle = openRoute("meal_detail", "meal/view?meal_id=m2");
        assertTrue(texts(bundle).contains("政治+英语联报套餐（停售）"));
        assertEquals(View.GONE, bundle.findViewById(R.id.ll_for_buy).getVisibility());
        Activity page = openRoute("goods_detail", "goods/view?goods_id=g2");
        assertTrue(texts(page).contains("考研政治真题汇编（已售罄）"));
        assertEquals(View.GONE, page.findViewById(R.id.ll_for_buy).getVisibility());
        Activity course = openRoute("course_detail", "course/view?course_id=c5");
        assertTrue(texts(course).contains("考研英语一核心词汇精讲（停售）"));
        assertEquals(View.GONE, course.findViewById(R.id.ll_for_buy).getVisibility());
    }

    @Test
    public void aLongCatalogIsPagedAndSearched() throws Exception {
        Activity page = openRoute("course_detail", "course/view?course_id=c3");
        ((ViewPager) page.findViewById(R.id.vp_container)).setCurrentItem(1);
        settle();
        ListView videos = page.findViewById(R.id.clv_detail_container);
        // c3 has 11 videos and the first page shows 10, so the spinner offers 2 pages.
        assertEquals(10, videos.getAdapter().getCount());
        assertEquals("11个视频", text(page, R.id.tv_page_title));
        Spinner pages = page.findViewById(R.id.spinner_page_container);
        assertEquals(2, pages.getAdapter().getCount());

        // Choosing the second page leaves 11 - 10 = 1 row, the 11th lecture.
        pages.setSelection(1);
        settle();
        // The list is looked up again after each change instead of reusing the old reference, so
        // the check reads what the tab shows now.
        videos = page.findViewById(R.id.clv_detail_container);
        assertEquals(1, videos.getAdapter().getCount());
        assertTrue(texts(videos).contains("第11讲 向量代数与空间解析几何"));

        // a search from the first page: the catalog's videos whose name holds the keyword
        pages.setSelection(0);
        settle();
        ((EditText) page.findViewById(R.id.seach_video)).setText("积分");
        // The search runs after returning to the first page, and four catalog videos must match
        // the keyword.
        click(page.findViewById(R.id.seach_but));
        videos = page.findViewById(R.id.clv_detail_container);
        assertEquals(4, videos.getAdapter().getCount());
        // getView(3, null, videos) builds the fourth row straight from the adapter, so the check
        // does not depend on that row being laid out as a child.
        assertTrue(texts(videos.getAdapter().getView(3, null, videos)).contains("第8讲 二重积分"));
    }

    @Test
    public void teacherPageShowsTheProfile() throws Exception {
        // The teacher page is opened by teacher id te2 and must show the teacher's name and
        // school.
        Activity page = openRoute("teacher_detail", "teacher/view?teacher_id=te2");
        assertTrue(page instanceof TeacherViewActivity);
        assertTrue(texts(page).contains("李老师"));
        assertTrue(texts(page).contains("北京外国语大学"));
    }
}
