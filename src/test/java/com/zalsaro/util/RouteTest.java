/*
 * Checks the route table in Utils.buildRouteIntent and Utils.openRoute, which turns a server
 * item's action and url into an intent. The action names are scraped from the Utils.java source,
 * so any route added to the table is checked too. Each ordinary action must name a built Activity
 * that the manifest declares and must pass the url on as the url extra. Faults are collected, so
 * one run lists all of them. The other tests cover login gating, the upgrade dialog for an unknown
 * action, and the routes that open outside screens or parse JSON.
 */
package com.zalsaro.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.PayFailActivity;
import com.zalsaro.activity.PaySuccessActivity;
import com.zalsaro.activity.SearchListActivity;
import com.zalsaro.activity.UpgradeActivity;
import com.zalsaro.activity.mine.ProfileSettingActivity;
import com.zalsaro.network.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Utils.buildRouteIntent / openRoute: the route table that opens every screen of a server item. */
public class RouteTest extends AppTestBase {

    /** Routes that open no screen of the app, or read their url as JSON. */
    private static final List<String> SPECIAL = Arrays.asList("qq", "qq_group", "phone", "pay_fail", "pay_result");

    @Test
    public void everyRouteActionOpensADeclaredBuiltScreenWithTheUrl() throws Exception {
        Set<String> actions = routeActions();
        // A floor on the count guards the scrape: if the regex matched nothing, the loop below
        // would pass without checking anything.
        assertTrue(actions.toString(), actions.size() > 80);
        // Signed in, so routes gated on login open their own screens instead of LoginActivity.
        signIn();
        Activity host = host();
        List<String> faults = new ArrayList<>();
        for (String action : actions) {
            // SPECIAL actions open outside screens or read the url as JSON, so the probe url does
            // not fit them; they are tested on their own below.
            if (SPECIAL.contains(action)) {
                continue;
            }
            // The item is null and the last argument is false; with true, the browser route sets
            // FLAG_ACTIVITY_NEW_TASK, as checked below.
            Intent intent = Utils.buildRouteIntent(host, action, "x/view?id=1", null, false);
            if (intent == null || intent.getComponent() == null) {
                faults.add(action + ": no screen");
                continue;
            }
            String name = intent.getComponent().getClassName();
            try {
                // Class.forName throws ClassNotFoundException when no such class is on the
                // classpath, which is reported as not built.
                if (!Activity.class.isAssignableFrom(Class.forName(name))) {
                    faults.add(action + ": " + name + " is no activity");
                }
                // getActivityInfo throws NameNotFoundException for a component the manifest does
                // not declare.
                ActivityInfo declared = app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
                assertNotNull(declared);
            } catch (ClassNotFoundException e) {
                faults.add(action + ": " + name + " not built");
            } catch (PackageManager.NameNotFoundException e) {
                faults.add(action + ": " + name + " not in the manifest");
            }
            if (!"x/view?id=1".equals(intent.getStringExtra("url"))) {
                faults.add(action + ": url extra " + intent.getStringExtra("url"));
            }
        }
        assertTrue(faults.toString(), faults.isEmpty());

        // the extras some routes add
        assertTrue(Utils.buildRouteIntent(host, "topic_detail", "t", null, false).getBooleanExtra("reload", false));
        assertTrue(Utils.buildRouteIntent(host, "list_equestion", "t", null, false).getBooleanExtra("IS_ERROR_LIST", false));
        assertFalse(Utils.buildRouteIntent(host, "webview", "t", null, false).getBooleanExtra("show_title", true));
        assertEquals("draw", Utils.buildRouteIntent(host, "accountRecord", "t", null, false).getStringExtra("type"));
        // getFlags must equal this flag exactly, so no other flag may be set on the browser
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, Utils.buildRouteIntent(host, "browser", "t", null, true).getFlags());
        JsonObject item = new JsonObject();
        item.put("title", "我的订单");
        // openRoute with an item copies its title into the started intent's title extra.
        Utils.openRoute(host, "search_list", "orders/list", item);
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("我的订单", search.getStringExtra("title"));
    }

    @Test
    public void signedOutProfileRoutesGoToLogin() throws Exception {
        HSApplication.clearCurrentUser();
        Activity host = host();
        for (String action : new String[]{"profile_setting", "dict", "coupon"}) {
            // Resetting before each action makes the latest toast the one that action showed.
            ShadowToast.reset();
            Intent intent = Utils.buildRouteIntent(host, action, "x", null, false);
            assertEquals(action, LoginActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        }
        signIn();
        assertEquals(ProfileSettingActivity.class.getName(),
                Utils.buildRouteIntent(host, "profile_setting", "x", null, false).getComponent().getClassName());
    }

    @Test
    public void unknownActionAsksToUpgradeAndOpensTheUpgradeScreen() throws Exception {
        Activity host = host();
        // An unknown action builds no intent and shows the upgrade dialog instead.
        assertNull(Utils.buildRouteIntent(host, "no_such_screen", "x", null, false));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您的版本不支持该功能，请升级APP至最新版！"));
        // The dialog's confirm button uses the app's own id, positive.
        click(dialog.findViewById(R.id.positive));
        Intent upgrade = shadowOf(host).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
    }

    @Test
    public void closeQqPhoneAndPayResultRoutes() throws Exception {
        Activity host = host();
        // close finishes the screen that holds the item; an empty action or url does nothing
        Utils.openRoute(host, "", "x/view");
        Thread.sleep(600);
        Utils.openRoute(host, "browser", "");
        // Neither the empty action nor the empty url started anything.
        assertNull(shadowOf(host).getNextStartedActivity());
        Thread.sleep(600);
        Utils.openRoute(host, "close", "x");
        assertTrue(host.isFinishing());

        // QQ: not installed → a toast with the number; installed → its chat
        ShadowToast.reset();
        // While the package is not installed, the route returns null and shows a toast with the
        // number.
        assertNull(Utils.buildRouteIntent(host, "qq", "100000000", null, false));
        assertEquals("请先安装QQ，或添加QQ：100000000 咨询购买", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a PackageInfo in the shadow package manager makes the package count as
        // installed.
        shadowOf(app().getPackageManager()).installPackage(qq);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000000",
                Utils.buildRouteIntent(host, "qq", "100000000", null, false).getDataString());
        assertEquals("mqqwpa://im/chat?chat_type=group&uin=200000000",
                Utils.buildRouteIntent(host, "qq_group", "200000000", null, false).getDataString());
        // An empty number still gives null, even with the package installed.
        assertNull(Utils.buildRouteIntent(host, "qq", "", null, false));

        Intent dial = Utils.buildRouteIntent(host, "phone", "4001234567", null, false);
        // ACTION_DIAL opens the dialer with the tel: URI filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        // pay results carry the payment's JSON as their url
        Intent failed = Utils.buildRouteIntent(host, "pay_result", "{\"status\":-2}", null, false);
        // The status is read from the JSON. -2 leads to the fail screen with the status as a
        // string extra, and 1 leads to the success screen.
        assertEquals(PayFailActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals("-2", failed.getStringExtra("state_code"));
        assertEquals(PaySuccessActivity.class.getName(),
                Utils.buildRouteIntent(host, "pay_result", "{\"status\":1}", null, false).getComponent().getClassName());
        assertEquals("-1", Utils.buildRouteIntent(host, "pay_fail", "{\"status\":-1}", null, false).getStringExtra("state_code"));
        // A url that is not JSON gives no intent.
        assertNull(Utils.buildRouteIntent(host, "pay_result", "not json", null, false));
    }

    // ------------------------------------------------------------------ helpers

    private static Activity host() {
        // setup() takes the plain activity through create, start and resume, so routes get a live
        // context and shadowOf records what they start.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Every action the route table of Utils.buildRouteIntent names. */
    private static Set<String> routeActions() throws Exception {
        // The path is relative to the working directory, so the test has to run from the module
        // folder that holds src/main.
        String source = new String(Files.readAllBytes(new File("src/main/java/com/zalsaro/util/Utils.java").toPath()),
                StandardCharsets.UTF_8);
        int start = source.indexOf("public static Intent buildRouteIntent(");
        // The table ends at the marker string. If the signature or the marker is missing,
        // substring gets a negative index and throws.
        String table = source.substring(start, source.indexOf("尚未支持的Activity", start));
        Set<String> actions = new LinkedHashSet<>();
        // Matches both comparison forms. For example, "webview".equals(action) gives webview in
        // group 1, and TextUtils.equals("coupon", action) gives coupon in group 2; \w+ accepts
        // only letters, digits and underscores.
        Matcher m = Pattern.compile("\"(\\w+)\"\\.equals\\(action\\)|TextUtils\\.equals\\(\"(\\w+)\", action\\)").matcher(table);
        while (m.find()) {
            // Each match sets exactly one group; the LinkedHashSet drops repeats and keeps source
            // order.
            actions.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return actions;
    }
}
