package com.zalsaro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in API server runs in-process for each test class, and the
 * app (HSApplication from the manifest) is pointed at it before each test, as a run's settings do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        AppHost.server.stop();
    }

    @Before
    public void pointAppAtServer() {
        AppHost.pointAppAtServer();
    }

    /**
     * Statics that hold one app instance's context, preferences or database. On a device one app
     * runs per process; here each test gets a new app in the same JVM, so they are forgotten after
     * each test, as a new process would.
     */
    private static final String[][] PER_APP_STATICS = {
            {"com.zalsaro.HSApplication", "defaultPrefs"}, {"com.zalsaro.HSApplication", "prefsEditor"},
            {"com.zalsaro.database.DBHelper", "instance"}, {"com.zalsaro.database.DBHelperVideoDownload", "instance"},
            {"com.zalsaro.database.QuestionAnswerDBHelper", "instance"}, {"com.zalsaro.network.HttpQueueHelper", "instance"},
            {"com.zalsaro.videoplay.VideoInfoManager", "instance"}, {"com.zalsaro.videoplay.HsVideoManager", "instance"},
            {"com.zalsaro.manager.ShareManager", "instance"}, {"com.zalsaro.util.FontUtils", "instance"},
            {"com.zalsaro.util.LocationUtils", "instance"}, {"com.zalsaro.util.TablayoutManager", "instance"},
            {"org.litepal.LitePal", "sHelper"}, {"org.litepal.crud.DataSupport", "sReadyDb"},
            {"com.yolanda.nohttp.PosterHandler", "instance"}, {"com.yolanda.nohttp.NoHttp", "sRequestQueue"},
            {"com.yolanda.nohttp.NoHttp", "sDownloadQueue"}, {"com.zalsaro.HSApplication", "downloadBinder"},
            {"com.zalsaro.HSApplication", "wordDownloadBinder"}};

    @After
    public void forgetAppInstance() throws Exception {
        for (String[] entry : PER_APP_STATICS) {
            Field field = Class.forName(entry[0]).getDeclaredField(entry[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // FileProvider keeps each authority's roots, made from this app's storage directories
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Threads that ran before this test; stopAppThreads stops those the test left. */
    private final Set<Thread> threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());

    /**
     * Stops the timers and the app's threads that this test started, as the end of its process
     * would, so that none posts to the main looper after the test (into the next test's start).
     */
    @After
    public void stopAppThreads() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (threadsBefore.contains(thread) || thread == Thread.currentThread()) {
                continue;
            }
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                // what Timer.cancel() does, for a timer that only its thread still holds
                Field queueField = thread.getClass().getDeclaredField("queue");
                Field mayScheduleField = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
                queueField.setAccessible(true);
                mayScheduleField.setAccessible(true);
                Object queue = queueField.get(thread);
                Method clear = queue.getClass().getDeclaredMethod("clear");
                clear.setAccessible(true);
                synchronized (queue) {
                    mayScheduleField.setBoolean(thread, false);
                    clear.invoke(queue);
                    queue.notify();
                }
            } else if (Arrays.toString(thread.getStackTrace()).contains("com.zalsaro.")) {
                thread.interrupt();
            } else {
                continue;
            }
            thread.join(1000);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates, starts and resumes an activity, then lets the server's replies come in. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> cls) throws InterruptedException {
        return open(cls, new Intent(app(), cls));
    }

    /** Opens a route as a tapped server item does (Utils.openRoute), and the screen it starts. */
    protected static Activity openRoute(String action, String url) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openRoute(host, action, url);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("route " + action + " started nothing", started);
        Activity activity = AppHost.start(started);
        settle();
        return activity;
    }

    /** The activity the given one started last (null if none), created and resumed. */
    protected static Activity next(Activity from) throws InterruptedException {
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(app()).getNextStartedActivity();
        }
        if (started == null) {
            return null;
        }
        Activity activity = AppHost.start(started);
        settle();
        return activity;
    }

    /** Runs the main looper (delayed tasks included) while replies of the server come in. */
    protected static void settle() throws InterruptedException {
        AppHost.settle();
    }

    /**
     * Taps a view as a finger does: the view and each view it stands in are shown, and once its
     * window (or a dialog's view that the test laid out) has been laid out, the view has a size.
     */
    public static void click(View view) throws InterruptedException {
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        View root = view;
        while (true) {
            assertEquals(name + " is not shown" + (root == view ? "" : ", in " + root), View.VISIBLE, root.getVisibility());
            if (!(root.getParent() instanceof View)) {
                break;
            }
            root = (View) root.getParent();
        }
        if (root.isLaidOut()) {
            assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        }
        view.performClick();
        settle();
    }

    /** The address of a file the stand-in server serves. */
    protected static String serverFile(String name) {
        return "http://" + com.zalsaro.util.PrefHelper.getString("api_host") + "/files/" + name;
    }

    /** Media the stand-in player (MediaPlayer) can open: this url plays for durationMs. */
    protected static void playable(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Main screens of earlier tests are never destroyed and stay on the static EventBus: a fresh bus leaves them off. */
    protected static void freshEventBus() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Steps of a test that may throw, for {@link #assertNoCrash}. */
    protected interface UserSteps {
        void run() throws Exception;
    }

    /**
     * Runs the steps and fails with what the main thread threw uncaught meanwhile: rxandroid hands
     * its errors there, not to the test, and on a device they end the app.
     */
    protected static void assertNoCrash(UserSteps steps) throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            steps.run();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    /** Lays a view out at a phone's width, as a shown dialog or popup is, so that its list binds its rows. */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }

    protected static List<String> texts(Activity activity) {
        return AppHost.visibleTexts(activity.getWindow().getDecorView());
    }

    protected static List<String> texts(View view) {
        return AppHost.visibleTexts(view);
    }

    /** Sends one API call as the app does (HttpHelper) and returns its reply, a state error's too. */
    public static JsonObject call(UrlHelper url) throws InterruptedException {
        final JsonObject[] reply = new JsonObject[1];
        new HttpHelper(app()).request(url, new HttpHelper.HttpListener() {
            @Override
            public boolean onFailure(int what) {
                return true;
            }

            @Override
            public void onSuccess(JsonObject result, int what) {
                reply[0] = result;
            }

            @Override
            public boolean onRequestFailed(JsonObject result, int what, boolean fromCache) {
                reply[0] = result;
                return true;
            }
        });
        settle();
        assertNotNull(url.getUrl() + " gave no reply", reply[0]);
        return reply[0];
    }

    /** call() of a path with its fields as name, value pairs. */
    public static JsonObject call(String path, String... fields) throws InterruptedException {
        UrlHelper url = new UrlHelper(path);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            url.addParam(fields[i], fields[i + 1]);
        }
        return call(url);
    }

    /** Signs in as the sample user the way LoginActivity does: user/login, then updateUserInfo. */
    protected static void signIn() throws InterruptedException {
        JsonObject reply = call("user/login", "phone", "13800000000", "password", "123456");
        assertEquals("sign-in failed", 0, reply.getInt("state"));
        HSApplication.updateUserInfo(reply);
    }
}
