/*
 * Covers the ways into the app besides tapping through the main screen: a custom-scheme link
 * handled by SchemeActivity, the splash StartActivity with its saved ad, the upgrade flow in
 * UpgradeActivity, and the tab_list and left_tab routes. Routes are opened through Utils.openRoute
 * from a bare Activity, and next() returns the screen the route started. The @Before hook signs
 * out any user and sets the last config time to 0, so config is due again in each test. The splash
 * tests read what the main screen saved from config/startAd, and the upgrade tests use the version
 * and APK the sample server offers.
 */
package com.zalsaro.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LeftTabActivity;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.MealDetailActivity;
import com.zalsaro.activity.NewsViewActivity;
import com.zalsaro.activity.SchemeActivity;
import com.zalsaro.activity.StartActivity;
import com.zalsaro.activity.TabListActivity;
import com.zalsaro.activity.UpgradeActivity;
import com.zalsaro.common.wrapper.Md5FileNameGenerator;
import com.zalsaro.fragment.TabFragment;
import com.zalsaro.fragment.TabListFragment;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entry points: the URL scheme, the splash ads, upgrade, and the tab_list / left_tab routes. */
public class EntryPointsTest extends AppTestBase {

    /** The app keeps its preferences and user in statics across tests: each test starts signed out, config due. */
    @Before
    public void signedOutAndConfigDue() {
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
        // A last config time of 0 makes the config fetch due again, so the main screen requests it
        // in the splash test.
        HSApplication.setLastConfigTime(0L);
    }

    /** Opens a route from a screen, as a tapped server item does, and the screen it starts. */
    private static Activity route(String action, String url) throws InterruptedException {
        // A bare Activity hosts the route call, and next() returns what Utils.openRoute started
        // from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openRoute(host, action, url);
        settle();
        return next(host);
    }

    /**
     * Clicks a view by id in the newest dialog, failing first if no dialog was shown.
     */
    private static void tapDialogButton(int id) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        click(dialog.findViewById(id));
    }

    private static String dialogMessage() {
        // Reads the message view of the newest dialog; a missing dialog or message view throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void schemeLinkOpensItsRouteAndCloses() throws Exception {
        String json = "{\"action\":\"news_detail\",\"action_url\":\"news/view?news_id=n1\"}";
        // The route JSON is URL-encoded into the part after the scheme, and SchemeActivity must
        // decode it back into action and action_url.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("zalsaro://" + Uri.encode(json)));
        SchemeActivity scheme = open(SchemeActivity.class, view);
        // SchemeActivity finishes once it has handled the link.
        assertTrue(scheme.isFinishing());
        Activity news = next(scheme);
        assertTrue(String.valueOf(news), news instanceof NewsViewActivity);
        assertEquals("news/view?news_id=n1", news.getIntent().getStringExtra("url"));

        // a link that is no route only closes
        scheme = open(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("zalsaro://nothing")));
        assertTrue(scheme.isFinishing());
        assertNull(shadowOf(scheme).getNextStartedActivity());
    }

    @Test
    public void splashShowsTheSavedAdAndItsTapOpensMainAndTheAdsRoute() throws Exception {
        // the main screen fetches config/startAd, keeps it and downloads its image
        open(MainActivity.class);
        // The sleep gives work running off the main looper time to finish; settle() then runs what
        // that work posted.
        Thread.sleep(1000);
        settle();
        String image = serverFile("start_ad.png");
        // The downloaded image must sit in the images folder under the Md5FileNameGenerator name
        // of its address.
        assertTrue(new File(Utils.getImagesPath(), new Md5FileNameGenerator().generate(image)).exists());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), StartActivity.class);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        View ad = start.findViewById(R.id.start_ad_imageView);
        // The visible skip button is the test's sign that the saved ad is on screen.
        assertEquals(View.VISIBLE, start.findViewById(R.id.start_ad_bt_skip).getVisibility());
        click(ad);
        assertTrue(start.isFinishing());
        // the most recent first: the ad's route, started after the main screen
        Intent adRoute = shadowOf(start).getNextStartedActivity();
        assertEquals(NewsViewActivity.class.getName(), adRoute.getComponent().getClassName());
        assertEquals("news/view?news_id=n1", adRoute.getStringExtra("url"));
        // Each getNextStartedActivity call takes the newest intent left, so this second call
        // returns the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // skip goes straight to the main screen
        start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        click(start.findViewById(R.id.start_ad_bt_skip));
        assertTrue(start.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // Nothing started before the main screen, so skipping does not open the ad's route.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void splashShowsASavedAdWhoseImageIsARelativePath() throws Exception {
        // the main screen downloads the ad image under the name of its full address
        File file = new File(Utils.getImagesPath(), new Md5FileNameGenerator().generate(Utils.toFullUrl("files/start_ad.png")));
        file.getParentFile().mkdirs();
        assertTrue(file.exists() || file.createNewFile());
        // The saved ad list holds only the relative path, so the visible skip button shows it was
        // resolved to the file above.
        PrefHelper.putString("start_ad_image_datas", "{\"list\": [{\"image\": \"files/start_ad.png\", \"time_span\": 3000}]}");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), StartActivity.class);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.start_ad_bt_skip).getVisibility());
    }

    @Test
    public void upgradeRouteAndUnknownRoutes() throws Exception {
        // an action this version does not know asks to upgrade, then checks config/config
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An action this version does not know shows the upgrade prompt instead of a screen.
        Utils.openRoute(host, "no_such_screen", "x/y");
        settle();
        assertEquals("您的版本不支持该功能，请升级APP至最新版！", dialogMessage());
        tapDialogButton(R.id.positive);
        Activity upgrade = next(host);
        assertTrue(String.valueOf(upgrade), upgrade instanceof UpgradeActivity);
        // the sample server offers version 1.1: its APK downloads and the install prompt shows
        assertTrue(dialogMessage(), dialogMessage().contains("1.1"));
        // Install permission is granted on the package manager shadow before the download is
        // confirmed.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        tapDialogButton(R.id.positive);
        Intent install = shadowOf(upgrade).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The started intent must view the APK with the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void forcedUpgradeCannotBeDismissedAndClosesTheMainScreen() throws Exception {
        MainActivity main = open(MainActivity.class);
        Intent forced = new Intent(main, UpgradeActivity.class).putExtra("msg", "版本过低")
                .putExtra("cancelable", false).putExtra("version", "9.0")
                .putExtra("url", serverFile("kaoyan-1.1.apk"));
        // startActivityForResult only records the intent, so it is built into a real
        // UpgradeActivity by hand.
        main.startActivityForResult(forced, 2);
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        settle();
        assertEquals("版本过低", dialogMessage());
        // With cancelable false the dialog cannot be dismissed.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        tapDialogButton(R.id.positive);
        // Confirming stores the offered version under apk_version_code.
        assertEquals("9.0", PrefHelper.getString("apk_version_code"));
        assertTrue(upgrade.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());
        // The result is handed back to MainActivity by hand, and RESULT_OK from a forced upgrade
        // must finish it.
        shadowOf(main).receiveResult(forced, shadowOf(upgrade).getResultCode(), null);
        assertTrue(main.isFinishing());
        // the new version downloads, then its install starts
        Intent install = shadowOf(upgrade).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void tabListShowsTheServersTabsAsPagesThatCannotBePulled() throws Exception {
        // tab_list over study/tabs must show the server's tab titles and the first page's content.
        Activity tabs = route("tab_list", "study/tabs");
        assertTrue(String.valueOf(tabs), tabs instanceof TabListActivity);
        List<String> texts = texts(tabs);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的学习", "公开课", "本周学习时长（分钟）")));
        TabFragment pager = (TabFragment) ((TabListActivity) tabs).getSupportFragmentManager().getFragments().get(0);
        // The pages are child fragments of the TabFragment, not of the activity.
        Fragment page = pager.getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof TabListFragment);
        // The first page's swipe_container is disabled, so it cannot be pulled to refresh.
        assertFalse(page.getView().findViewById(R.id.swipe_container).isEnabled());
    }

    @Test
    public void leftTabShowsEachTabsEntriesAndOpensTheirRoutes() throws Exception {
        // At first only the first tab's entries show, so the combined package of the second tab is
        // absent.
        Activity left = route("left_tab", "course/category");
        assertTrue(String.valueOf(left), left instanceof LeftTabActivity);
        List<String> texts = texts(left);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("政治", "英语", "数学", "2025考研政治全程班")));
        assertFalse(texts.contains("政治+英语联报套餐"));

        ListView tabs = left.findViewById(R.id.tab_left);
        // Clicking row 1 selects the second tab; settle() lets its entries replace the right-hand
        // grid.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        settle();
        texts = texts(left);
        assertTrue(texts.toString(), texts.contains("政治+英语联报套餐"));
        assertFalse(texts.contains("2025考研政治全程班"));

        RecyclerView grid = left.findViewById(R.id.tab_right);
        View meal = null;
        // The grid's laid-out children are scanned for the package's card; if several match, the
        // last one is kept.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains("政治+英语联报套餐")) {
                meal = grid.getChildAt(i);
            }
        }
        click(meal);
        Activity detail = next(left);
        assertTrue(String.valueOf(detail), detail instanceof MealDetailActivity);
        // The package's route carries its meal/view url to MealDetailActivity.
        assertEquals("meal/view?meal_id=m1", detail.getIntent().getStringExtra("url"));
    }
}
