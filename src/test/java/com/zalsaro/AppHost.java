package com.zalsaro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.StartActivity;
import com.zalsaro.util.PrefHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host for a run: Robolectric has created HSApplication from the manifest; this points
 * the app at the stand-in API server (the api_host and secure_http settings), launches the
 * launcher activity, runs the main looper, follows each started activity until the main screen
 * shows, and prints each screen's class and visible texts (and writes a PNG of the main screen).
 *
 * Start: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Activity main = runToMain(System.out);
        screenshot(main, new File("target/start/MainActivity.png"));
        System.out.println("PNG of the main screen: target/start/MainActivity.png");
    }

    /** Points the app at the stand-in server, as the settings of a run do. */
    static void pointAppAtServer() {
        PrefHelper.putBoolean("secure_http", false);
        PrefHelper.putString("api_host", server.host());
        HSApplication.setApiHost(false);
    }

    /** Launches the launcher activity and follows the started activities to the main screen. */
    static Activity runToMain(PrintStream out) throws InterruptedException {
        pointAppAtServer();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(HSApplication.getAppContext(), StartActivity.class.getName());
        Activity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        for (int step = 0; step < 10; step++) {
            settle();
            print(activity, out);
            if (activity instanceof MainActivity) {
                return activity;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                throw new AssertionError(activity.getClass().getName() + " started no activity");
            }
            activity = start(next);
        }
        throw new AssertionError("the main screen did not show");
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper (delayed tasks included) while replies of the server come in: at least
     * a second, and on while a request of the app's HTTP client is still on its way (a slow machine).
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40 || (requestsRunning() && i < 600); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(25);
        }
    }

    private static boolean requestsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("NoHttp") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    static void print(Activity activity, PrintStream out) {
        out.println("== " + activity.getClass().getName());
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            out.println("   " + text);
        }
    }

    static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
