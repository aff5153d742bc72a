/*
 * Robolectric tests that drive MainActivity through the base class's open, click and settle
 * helpers and then read the result from views, fragments and started intents. The tests cover the
 * bottom tab bar and its pages, the home list's routes, and how MainActivity.onSuccess handles
 * config replies for token validity, the unread dot and upgrade prompts. They also cover reloading
 * after the tabs fail to load and the pushed ad popup. Because HSApplication keeps the user and
 * config time in statics, the @Before method resets them before every test. The tabBar, fragment
 * and reply helpers are shared by all tests.
 */
package com.zalsaro.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.BasicSettingActivity;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.NewsViewActivity;
import com.zalsaro.activity.UpgradeActivity;
import com.zalsaro.activity.course.CourseDetailActivity;
import com.zalsaro.fragment.MainFragment;
import com.zalsaro.fragment.MainListFragment;
import com.zalsaro.fragment.StudyFragment;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomViewPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: bottom tabs from config/tabs, the home list, and the config/config rules. */
public class MainScreenTest extends AppTestBase {

    /** The app keeps its preferences and user in statics across tests: each test starts signed out, config due. */
    @Before
    public void signedOutAndConfigDue() {
        // Clearing is skipped when nobody is signed in, so clearCurrentUser only runs with a user
        // present.
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
        HSApplication.setLastConfigTime(0L);
    }

    /**
     * The tab bar is taken as the last child of the view pager's parent. The layout must therefore
     * keep the tab bar after the pager; any view added below it would be read in its place by
     * every tab count and tab index in these tests.
     */
    private static ViewGroup tabBar(MainActivity main) {
        ViewGroup column = (ViewGroup) main.findViewById(R.id.view_pager).getParent();
        return (ViewGroup) column.getChildAt(column.getChildCount() - 1);
    }

    /**
     * Returns the first fragment that is an instance of cls, so subclasses match too. When nothing
     * matches it fails the test and prints the list instead of returning null, so callers can use
     * the result directly.
     */
    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " in " + fragments);
    }

    /**
     * Wraps a JSON literal in the app's JsonObject so tests can feed MainActivity.onSuccess a
     * config reply directly. Malformed text throws JSONException and fails the test.
     */
    private static JsonObject reply(String json) throws Exception {
        return new JsonObject(new JSONObject(json));
    }

    @Test
    public void bottomTabShowsItsPagerWithTheServersTabsAndList() throws Exception {
        MainActivity main = open(MainActivity.class);
        // Six tabs come from the sample config/tabs. Clicking index 1 must move the pager to page
        // 1, so tab order and page order are expected to match.
        assertEquals(6, tabBar(main).getChildCount());
        click(tabBar(main).getChildAt(1));
        assertEquals(1, ((CustomViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        // StudyFragment sits in the activity's own fragment manager. Its view must hold both its
        // pager's tab titles and the label of the list under them.
        StudyFragment study = fragment(main.getSupportFragmentManager().getFragments(), StudyFragment.class);
        List<String> texts = texts(study.getView());
        // study/tabs gives the pager's tabs, its first tab's url the list below them
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的学习", "公开课", "本周学习时长（分钟）")));
    }

    @Test
    public void homeHeaderAndRowsOpenTheServersRoutes() throws Exception {
        MainActivity main = open(MainActivity.class);
        MainFragment home = fragment(main.getSupportFragmentManager().getFragments(), MainFragment.class);
        // The list is a child of MainFragment, so it is looked up in the home fragment's child
        // fragment manager, not the activity's.
        MainListFragment list = fragment(home.getChildFragmentManager().getFragments(), MainListFragment.class);

        // The notice header must start NewsViewActivity, carrying the server's route unchanged in
        // the url extra.
        click(list.getView().findViewById(R.id.tv_notice));
        Activity news = next(main);
        assertTrue(String.valueOf(news), news instanceof NewsViewActivity);
        assertEquals("news/view?news_id=n1", news.getIntent().getStringExtra("url"));

        click(list.getView().findViewById(R.id.tv_exam_year));
        // This intent is read without being launched. A default of -1 makes a missing type extra
        // fail rather than match.
        Intent setting = shadowOf(main).getNextStartedActivity();
        assertEquals(BasicSettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals(3, setting.getIntExtra("type", -1));

        // the fifth row of main/list?tab=recommend is course c1, below the header
        ListView rows = list.getListView();
        // ListView positions count header views. With one header, position 5 is the fifth data
        // row, so the adapter lookup and the click both use the same header-adjusted position.
        int position = rows.getHeaderViewsCount() + 4;
        assertEquals("c1", ((JsonObject) rows.getAdapter().getItem(position)).getString("uid"));
        // A null view is passed because only the position and id reach the item click listener;
        // settle lets the resulting start run before next reads it.
        rows.performItemClick(null, position, position);
        settle();
        Activity course = next(main);
        assertTrue(String.valueOf(course), course instanceof CourseDetailActivity);
        assertEquals("course/view?course_id=c1", course.getIntent().getStringExtra("url"));

        // the next home tab's list has no head: no header above its rows
        ((android.support.v4.view.ViewPager) home.getView().findViewById(R.id.pager)).setCurrentItem(1, false);
        // Settling lets the pager create and attach the second page's fragment before the child
        // fragments are read.
        settle();
        // Index 1 assumes the child fragments are listed in page order.
        MainListFragment politics = (MainListFragment) home.getChildFragmentManager().getFragments().get(1);
        assertEquals("main/list?tab=politics", politics.getArguments().getString("url"));
        // Four rows and no header view: a tab whose list lacks a head gets nothing added above its
        // rows.
        assertEquals(4, politics.getAdapter().getCount());
        assertEquals(0, politics.getListView().getHeaderViewsCount());
    }

    @Test
    public void configCheckKeepsAValidSignInAndShowsTheUnreadDot() throws Exception {
        signIn();
        MainActivity main = open(MainActivity.class);
        assertTrue(HSApplication.isLoggedIn());
        // Child 5 is the last of the six tabs, and only it is checked for the unread indicator.
        View dot = tabBar(main).getChildAt(5).findViewById(R.id.indicator);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // the sample config hints no version: no upgrade prompt
        assertNull(shadowOf(main).getNextStartedActivity());
        // a stale token: config/config answers token_valid false and the user is signed out
        main.onSuccess(reply("{\"state\":0,\"token_valid\":false}"), 0);
        // The dot is fetched before the reply and checked again afterwards, so the sign-out must
        // hide that same view rather than a rebuilt one.
        assertFalse(HSApplication.isLoggedIn());
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void upgradeRulesOfConfig() throws Exception {
        MainActivity main = open(MainActivity.class);
        // Discards the intent started while opening, so later reads see only prompts caused by the
        // replies below.
        shadowOf(main).getNextStartedActivity();
        // a hinted version: a prompt that can be dismissed
        main.onSuccess(reply("{\"token_valid\":true,\"app_new_version\":\"1.5\",\"app_new_url\":\"http://x/a.apk\","
                + "\"app_hint_version\":\"1.5\"}"), 0);
        // The hinted version equals the new version (1.5), so a dismissable prompt carries both
        // the version and the download url.
        Intent hint = shadowOf(main).getNextStartedActivity();
        assertTrue(hint.getBooleanExtra("cancelable", false));
        assertEquals("1.5", hint.getStringExtra("version"));
        assertEquals("http://x/a.apk", hint.getStringExtra("url"));

        // below the minimum version: a prompt that cannot be dismissed, with the minimum message
        main.onSuccess(reply("{\"token_valid\":true,\"app_new_version\":\"9.0\",\"app_new_url\":\"http://x/a.apk\","
                + "\"app_new_summary\":\"新功能\",\"app_min_version\":\"2.0\",\"app_min_message\":\"版本过低\"}"), 0);
        // A minimum of 2.0 above the running version forces UpgradeActivity with cancelable false.
        // Its msg joins the minimum message and the summary with one blank line between them.
        Intent forced = shadowOf(main).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), forced.getComponent().getClassName());
        assertFalse(forced.getBooleanExtra("cancelable", true));
        assertEquals("版本过低\n\n新功能", forced.getStringExtra("msg"));
        // The forced prompt also stores key_version_hint as true in preferences.
        assertTrue(PrefHelper.getBoolean("key_version_hint", false));

        // nothing newer than this version (1.0): no prompt
        main.onSuccess(reply("{\"token_valid\":true,\"app_new_version\":\"1.0\",\"app_hint_version\":\"0.9\"}"), 0);
        // A new version of 1.0 is not above the running one, so even with a hint version set no
        // activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        // the prompt's OK closes the main screen
        shadowOf(main).receiveResult(forced, Activity.RESULT_OK, null);
        // Returning RESULT_OK for the forced prompt's intent must finish MainActivity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabsThatFailToLoadCanBeReloaded() throws Exception {
        // The real host is saved first so it can be restored before the reload. Port 1 on the
        // loopback address makes the tabs request fail.
        String host = PrefHelper.getString("api_host");
        PrefHelper.putString("api_host", "127.0.0.1:1");
        HSApplication.setApiHost(false);
        // Removing the cached config/tabs reply keeps a stored copy from filling the tabs despite
        // the failed request.
        com.zalsaro.common.LocalJsonCache.remove(new com.zalsaro.network.UrlHelper("config/tabs"));
        MainActivity main = open(MainActivity.class);
        View reload = main.findViewById(R.id.reload_view);
        // On failure the reload view shows and the tab bar stays empty.
        assertEquals(View.VISIBLE, reload.getVisibility());
                assertEquals(0, tabBar(main).getChildCount());

        // setApiHost is called after each preference change so the new host applies to the next
        // request.
        PrefHelper.putString("api_host", host);
        HSApplication.setApiHost(false);
        click(reload);
        assertEquals(View.GONE, reload.getVisibility());
        // After a successful reload the six tabs appear and the home fragment has a view.
        assertEquals(6, tabBar(main).getChildCount());
        assertNotNull(fragment(main.getSupportFragmentManager().getFragments(), MainFragment.class).getView());
    }

    @Test
    public void pushedAdShowsAsAPopupAtMostItsTimesADay() throws Exception {
        // A fresh event bus keeps subscribers left by earlier tests from receiving the ad.
        freshEventBus();
        MainActivity main = open(MainActivity.class);
        View popup = main.findViewById(R.id.dialog_bg);
        assertEquals(View.GONE, popup.getVisibility());
        // The ad may show once a day (day_times 1), with no delay, and its image is served by the
        // test server.
        JsonObject ad = reply("{\"uid\":\"ad1\",\"day_times\":1,\"show_days\":2,\"delay\":0,\"img_ratio\":2,"
                + "\"image\":\"" + serverFile("popup_ad.png") + "\"}");
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.zalsaro.event.AdEvent(ad));
        // The wait plus settle gives any work the event starts time to finish before the popup is
        // checked.
        Thread.sleep(500);
        settle();
        assertEquals(View.VISIBLE, popup.getVisibility());
        click(main.findViewById(R.id.iv_close));
        assertEquals(View.GONE, popup.getVisibility());

        // once a day: the same ad again today stays away
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.zalsaro.event.AdEvent(ad));
        // The same ad posted again on the same day has used its one daily showing, so the popup
        // stays hidden.
        Thread.sleep(500);
        settle();
        assertEquals(View.GONE, popup.getVisibility());
    }
}
