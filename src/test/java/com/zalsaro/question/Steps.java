package com.zalsaro.question;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.database.QuestionAnswerDBHelper;
import com.zalsaro.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the question-bank and exam tests share: routes, taps by text, started screens and services, the answer table. */
public final class Steps {

    private Steps() {
    }

    /** Opens a route as a tapped server item in a screen does (Utils.openRoute from an activity), and the screen it starts. */
    public static Activity route(String action, String url) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openRoute(host, action, url);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("route " + action + " started nothing", started);
        return start(started);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws InterruptedException {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the given one started last, opened; fails when it started none. */
    public static Activity started(Activity from) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        return start(intent);
    }

    /** Runs the service the app last started (Robolectric does not run started services by itself). */
    public static <T extends Service> T runService(Class<T> cls) throws InterruptedException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(cls.getSimpleName() + " was not started", intent);
        T service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
        settle();
        return service;
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(25);
        }
    }

    /** The first visible view under root whose text is exactly text (null if none). */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view showing text: its nearest parent that listens for taps, or its row in a list. */
    public static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            view = parent;
        }
        AppTestBase.click(view);
    }

    public static void tap(Activity activity, String text) throws InterruptedException {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The local answer table: question id to chosen answer. */
    public static Map<String, String> answers() {
        Map<String, String> answers = new LinkedHashMap<>();
        Cursor cursor = QuestionAnswerDBHelper.getInstance(RuntimeEnvironment.getApplication()).queryAll();
        while (cursor.moveToNext()) {
            answers.put(cursor.getString(cursor.getColumnIndex("questionId")), cursor.getString(cursor.getColumnIndex("userAnswer")));
        }
        cursor.close();
        return answers;
    }

    public static void clearAnswers() {
        QuestionAnswerDBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("question_answer", null, null);
    }
}
