/*
 * Robolectric tests that drive the web screen, the QR scanner and the full-screen image viewer
 * through the same entry points the app uses. Those entry points are routes opened with
 * Utils.openRoute, intents built by hand, and handlers that are normally reached by taps or camera
 * reads. Most tests open a route from a bare host activity and then follow the activity it started
 * next. Private members of CommonActivity and CustomCaptureActivity (the menu list, the decoder
 * callback and onActivityResult) are reached by reflection, so their real handlers run. Assertions
 * check loaded addresses, started intents, toasts, view visibility, the clipboard and files on
 * disk.
 */
package com.zalsaro.web;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.account.Ui;
import com.zalsaro.activity.CustomCaptureActivity;
import com.zalsaro.activity.FullImageViewActivity;
import com.zalsaro.activity.NewsViewActivity;
import com.zalsaro.activity.ScanLoginActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.JavaScriptInterface;
import com.zalsaro.fragment.FullImageFragment;
import com.zalsaro.network.JsonObject;
import com.zalsaro.ui.activity.general.WebBaseViewActivity;
import com.zalsaro.util.Encrypter;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screen, the QR scanner and the full-screen image viewer. */
public class WebTest extends AppTestBase {

    @Before
    public void signedOut() {
        // Each test expects no current user, so a user left signed in by an earlier test is
        // cleared; clearCurrentUser is only called when one is actually signed in.
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
    }

    private static Activity host() {
        // setup() creates, starts and resumes a plain Activity, which only serves as the context
        // that routes are opened from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Activity route(Activity host, String action, String url) throws InterruptedException {
        // Opens the route the way the app's own links do, then returns whatever activity host
        // launched next; callers cast it to the screen they expect, so a wrong route shows up as a
        // failed cast or instanceof check.
        Utils.openRoute(host, action, url);
        settle();
        return next(host);
    }

    /** The menu item with this text, tapped (the menu list is private: read by reflection). */
    private static void tapMenu(CommonActivity<?> activity, String text) throws Exception {
        // The field is looked up on CommonActivity itself, because getDeclaredField only sees
        // fields declared by that exact class and not by its subclasses.
        Field items = CommonActivity.class.getDeclaredField("menuItems");
        items.setAccessible(true);
        for (Object item : (List<?>) items.get(activity)) {
            CommonActivity.MenuItem menuItem = (CommonActivity.MenuItem) item;
            if (text.equals(menuItem.text)) {
                // The listener is handed the overflow button as its view, as if the item had been
                // picked from that button's menu.
                menuItem.listener.onClick(activity.findViewById(R.id.menu_more));
                settle();
                return;
            }
        }
        // A menu without that text fails the test instead of passing silently.
        throw new AssertionError("no menu item " + text);
    }

    /** What the scanner's camera decoder hands over when it reads a code. */
    private static void scan(CustomCaptureActivity capture, String text) throws Exception {
        // analyzeCallback is where the decoder reports a read; calling onAnalyzeSuccess with null
        // in place of the image and the decoded text runs the scanner's normal handling of a
        // scanned code.
        Field callback = CustomCaptureActivity.class.getDeclaredField("analyzeCallback");
        callback.setAccessible(true);
        ((CodeUtils.AnalyzeCallback) callback.get(capture)).onAnalyzeSuccess(null, text);
        settle();
    }

    @Test
    public void browserRouteLoadsTheServersPageWithTheAppsFields() throws Exception {
        Activity web = route(host(), "browser", "page/guide");
        assertTrue(String.valueOf(web), web instanceof WebBaseViewActivity);
        WebView view = web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(view);
        String loaded = shadow.getLastLoadedUrl();
        // A relative route path such as page/guide is resolved against the api_host preference
        // under /v4/, and a query string follows that carries the app's fields, app_name among
        // them.
        assertTrue(loaded, loaded.startsWith("http://" + PrefHelper.getString("api_host") + "/v4/page/guide?"));
        assertTrue(loaded, loaded.contains("app_name=vyk"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.main_top_bar).getVisibility());

        // copy link puts the page's address on the clipboard
        shadow.pushEntryToHistory(loaded);
        // The history entry pushed above gives view.getUrl() a current address, which is what the
        // copied clip is compared against.
        tapMenu((CommonActivity<?>) web, web.getString(R.string.news_menu_item_copy_uri));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(view.getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the page's links: http ones load in place, others go to the app that takes them
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://example.org/next");
        // The client is called directly as a link tap would call it; an http address ends up
        // loaded in the same WebView.
        assertEquals("http://example.org/next", shadow.getLastLoadedUrl());
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "tel:4000000000");
        // A non-http scheme is not loaded in the page; it leaves as a started intent whose data is
        // the untouched address.
        assertEquals("tel:4000000000", shadowOf(web).getNextStartedActivity().getDataString());

        // the page's script opens the app's routes through "controller"
        JavaScriptInterface controller = (JavaScriptInterface) shadow.getJavascriptInterface("controller");
        // "controller" is the name the page's script sees; a route opened through it starts its
        // screen from the web activity.
        controller.openRoute("news_detail", "news/view?news_id=n1");
        settle();
        Activity news = next(web);
        assertTrue(String.valueOf(news), news instanceof NewsViewActivity);
    }

    @Test
    public void webviewRouteHasNoTitleBarAndAnEmptyAddressCloses() throws Exception {
        Activity web = route(host(), "webview", "page/share");
        // The webview route hides the top bar and turns off pull-to-refresh, unlike the browser
        // route, which shows main_top_bar.
        assertEquals(View.GONE, web.findViewById(R.id.top_bar).getVisibility());
        assertFalse(web.findViewById(R.id.swipe_container).isEnabled());

        // An intent with no url extra: the screen finishes during creation and reports the empty
        // address in a toast.
        WebBaseViewActivity empty = Robolectric.buildActivity(WebBaseViewActivity.class,
                new Intent(app(), WebBaseViewActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals("url is empty!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedCodesOpenTheirRouteAPageOrAreSentAsLoginCodes() throws Exception {
        Activity host = host();
        CustomCaptureActivity capture = (CustomCaptureActivity) route(host, "qrcode", "qrcode/scan");

        // a code carrying a route opens it
        scan(capture, "https://app.example/qr?action=news_detail&action_url=news%2Fview%3Fnews_id%3Dn2");
        assertTrue(capture.isFinishing());
        Intent news = shadowOf(capture).getNextStartedActivity();
        assertEquals(NewsViewActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("news/view?news_id=n2", news.getStringExtra("url"));

        // any other address opens in the web screen
        capture = Robolectric.buildActivity(CustomCaptureActivity.class).setup().get();
        scan(capture, "https://example.org/page");
        Intent web = shadowOf(capture).getNextStartedActivity();
        assertEquals(WebBaseViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/page", web.getStringExtra("url"));

        // a web-login code goes to qrcode/scan; the server's refusal is told and the scanner stays
        capture = Robolectric.buildActivity(CustomCaptureActivity.class).setup().get();
        // The part after "#" is an encrypted session id that the server does not know, so the
        // login request is refused and the scanner stays open without starting anything.
        scan(capture, "https://app.example/login#" + Encrypter.encrypt("session-1", "YOUR_QRCODE_KEY"));
        assertEquals("二维码已失效，请刷新后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
        assertNull(shadowOf(capture).getNextStartedActivity());

        // the code of the server's web login page opens the web login of its token
        JsonObject code = call("qrcode/create");
        capture = Robolectric.buildActivity(CustomCaptureActivity.class).setup().get();
        scan(capture, code.getString("qrcode"));
        Intent login = shadowOf(capture).getNextStartedActivity();
        assertEquals(ScanLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("qrcode/login?qrcode=" + code.getString("token"), login.getStringExtra("url"));
    }

    /**
     * Native graphics mode makes Robolectric decode the PNG's real pixels, which the gallery path
     * needs in order to find the code.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCodePickedFromTheGalleryOpensAsAScannedOneDoes() throws Exception {
        CustomCaptureActivity capture = (CustomCaptureActivity) route(host(), "qrcode", "qrcode/scan");
        click(capture.findViewById(R.id.ll_chose_picture));
        Intent chooser = shadowOf(capture).getNextStartedActivityForResult().intent;
        // A 300 by 300 QR code from ZXing is copied into an RGB image one pixel at a time, black
        // (0) for a set module and white (0xffffff) otherwise, then written as a PNG into the
        // cache directory.
        BitMatrix code = new QRCodeWriter().encode("https://example.org/picked", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        File picture = new File(app().getCacheDir(), "code.png");
        ImageIO.write(image, "png", picture);
        // The picker's answer is delivered as the file's URI, answering the same request the
        // chooser tap started.
        shadowOf(capture).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        Intent web = shadowOf(capture).getNextStartedActivity();
        assertEquals(WebBaseViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/picked", web.getStringExtra("url"));
    }

    @Test
    public void aPhotoWithoutACodeIsToldAndItsReaderThreadEnds() throws Exception {
        CustomCaptureActivity capture = (CustomCaptureActivity) route(host(), "qrcode", "qrcode/scan");
        // the camera's answer to the take-photo request (2); Robolectric has no media store to start it through
        Method result = CustomCaptureActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(capture, 2, Activity.RESULT_OK, null);
        // Decoding runs off the main thread, so the toast is polled up to 50 times at 100 ms each,
        // about five seconds, before the assertion.
        for (int i = 0; i < 50 && !"解析二维码失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            settle();
        }
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        // A thread with any frame from an inner or anonymous class of CustomCaptureActivity (a
        // name that starts with the class name and "$") is taken as the reader; each such thread
        // gets two seconds to end and must not still be alive.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(CustomCaptureActivity.class.getName() + "$")) {
                    thread.join(2000);
                    assertFalse(thread.getName() + " still runs", thread.isAlive());
                }
            }
        }
    }

    @Test
    public void imageViewerOpensAtTheTappedImageWithItsSummariesAndSavesIt() throws Exception {
        // serverFile("") yields the test server's base address for files, so the three image URLs
        // point at p1.png, p2.png and p3.png.
        String server = serverFile("");
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(server + "p1.png", server + "p2.png", server + "p3.png"));
        Intent intent = new Intent(app(), FullImageViewActivity.class)
                .putStringArrayListExtra("image_urls", urls)
                .putStringArrayListExtra("image_summary", new ArrayList<>(Arrays.asList("第一张", "第二张", "")))
                .putExtra("image_name", server + "p2.png");
        FullImageViewActivity viewer = open(FullImageViewActivity.class, intent);
        android.support.v4.view.ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // the expand toggle shows or hides every page's summary
        View expand = viewer.findViewById(R.id.expand);
        assertEquals(View.VISIBLE, expand.getVisibility());
        FullImageFragment page = null;
        for (android.support.v4.app.Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            // The fragment for p2 is found by its image_urls argument, because the fragment
            // manager's list order is not the pager's order.
            if (f instanceof FullImageFragment && (server + "p2.png").equals(f.getArguments().getString("image_urls"))) {
                page = (FullImageFragment) f;
            }
        }
        // (the toggle starts on "收起" while the pages start with their text hidden: the first tap hides, the second shows)
        click(expand);
        click(expand);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.text_layout).getVisibility());
        assertTrue(texts(page.getView()).contains("第二张"));
        click(expand);
        assertEquals(View.GONE, page.getView().findViewById(R.id.text_layout).getVisibility());

        // rotate turns the screen, save downloads the shown image
        click(viewer.findViewById(R.id.rotate));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, viewer.getRequestedOrientation());
        click(viewer.findViewById(R.id.rotate));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());
        // Saving downloads in the background, hence the sleep before settling. The toast is
        // toast_have_save followed by the saved path, so cutting off the prefix leaves the path
        // that must exist.
        click(viewer.findViewById(R.id.save));
        Thread.sleep(500);
        settle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(viewer.getString(R.string.toast_have_save)));
        assertTrue(new java.io.File(toast.substring(viewer.getString(R.string.toast_have_save).length())).exists());

        // with one image and no summaries there is no toggle
        intent = new Intent(app(), FullImageViewActivity.class)
                .putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList(server + "p1.png")));
        viewer = open(FullImageViewActivity.class, intent);
        assertEquals(View.GONE, viewer.findViewById(R.id.expand).getVisibility());
        pager = viewer.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }
}
