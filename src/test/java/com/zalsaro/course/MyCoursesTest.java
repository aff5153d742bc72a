/*
 * Checks the my-courses page signed out, and redeeming a play code that then shows under my
 * courses. redeem opens a fresh play-code page, types the code and clicks the button, so each call
 * starts from an empty form. A code redeemed once is expected to be refused on the next try. Tabs
 * are read through the pager's FragmentPagerAdapter only after they have been selected and
 * settled.
 */
package com.zalsaro.course;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.ReceiveCourseActivity;
import com.zalsaro.activity.UserCourseActivity;
import com.zalsaro.activity.course.CourseDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "My courses" (route my_course) and the play-code page (route playcode). */
public class MyCoursesTest extends AppTestBase {

    private static void signOut() {
        // A no-op when nobody is signed in, so tests may call it unconditionally.
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
    }

    /** The view of one tab, after the user has picked it. */
    private static View page(Activity tabs, int index) throws InterruptedException {
        // The tab is selected and settled before it is read, so that its fragment exists and has a
        // view.
        ViewPager pager = tabs.findViewById(R.id.vp_fragment_container);
        pager.setCurrentItem(index);
        settle();
        return tab(pager, index);
    }

    private static View tab(ViewPager pager, int index) {
        // Fragment.getView returns null until that fragment's view exists. Callers therefore
        // select and settle the tab first, or read a pager the page has already set.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static ReceiveCourseActivity redeem(String code) throws InterruptedException {
        // Opened anew on each call, so a second redeem starts from a new form rather than the
        // previous result.
        ReceiveCourseActivity page = (ReceiveCourseActivity) openRoute("playcode", "course/playCode");
        ((EditText) page.findViewById(R.id.et_receive_code)).setText(code);
        click(page.findViewById(R.id.tv_receive_btn));
        return page;
    }

    @Test
    public void signedOutMyCoursesIsEmpty() throws Exception {
        signOut();
        Activity page = openRoute("my_course", "course/mycourse");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Signed out, the page toasts a login prompt and tab 0 shows its empty-list message.
        assertTrue(texts(page(page, 0)).contains("没有找到相关课程，请尝试下拉刷新！"));
    }

    @Test
    public void playCodeGivesTheCourseOnceAndItShowsUnderMyCourses() throws Exception {
        signIn();
        ReceiveCourseActivity page = redeem("KY2025");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // A successful redeem replaces the code form with the course card, which names course c4.
        assertEquals(View.GONE, page.findViewById(R.id.ll_receive_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_receive_courseDetail).getVisibility());
        assertEquals("考研政治导学课", ((TextView) page.findViewById(R.id.tv_course_name)).getText().toString());

        click(page.findViewById(R.id.tv_see_courseDetail));
        Activity course = next(page);
        assertTrue(course instanceof CourseDetailActivity);
        assertEquals("course/view?course_id=c4", course.getIntent().getStringExtra("url"));

        click(page.findViewById(R.id.tv_user_course));
        Activity mine = next(page);
        assertTrue(mine instanceof UserCourseActivity);
        ViewPager pager = mine.findViewById(R.id.vp_fragment_container);
        // Opened from the redeem page, my courses starts on tab 1, where the redeemed course must
        // be listed.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(tab(pager, 1)).contains("考研政治导学课"));

        // Redeeming KY2025 again on a new page is refused, and the course card stays hidden.
        ReceiveCourseActivity again = redeem("KY2025");
        assertEquals("该兑换码已使用", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, again.findViewById(R.id.ll_receive_courseDetail).getVisibility());
    }

    @Test
    public void wrongOrEmptyPlayCodeGivesNothing() throws Exception {
        signIn();
        ReceiveCourseActivity page = redeem("ZZ0000");
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_receive_layout).getVisibility());
        // An unknown code keeps the form visible and the see-course row hidden. An empty code
        // toasts the vkm_null string resource.
        assertEquals(View.GONE, page.findViewById(R.id.ll_see_course).getVisibility());

        ReceiveCourseActivity empty = redeem("");
        assertEquals(empty.getString(R.string.vkm_null), ShadowToast.getTextOfLatestToast());
    }
}
