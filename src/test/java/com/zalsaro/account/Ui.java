package com.zalsaro.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;

import static com.zalsaro.AppTestBase.call;
import static com.zalsaro.AppTestBase.click;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Small steps the account and mine tests share: finding views by text, dialogs, toasts, results. */
public final class Ui {

    private Ui() {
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

    /** Taps the view showing text, or the nearest parent that listens for taps. */
    public static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // a list row: the list handles the tap
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            view = (View) view.getParent();
        }
        click(view);
    }

    public static void tap(Activity activity, String text) throws InterruptedException {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    public static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    /** Types text into the first edit field of the latest dialog and taps its button. */
    public static void answerDialog(String text, String button) throws InterruptedException {
        EditText edit = firstEdit(dialogView());
        assertNotNull("dialog has no input", edit);
        edit.setText(text);
        tap(dialogView(), button);
    }

    private static EditText firstEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the screen the caller started for a result (see returnResult). */
    public static Activity openForResult(Activity caller) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        return start(started.intent);
    }

    /** Hands what the picker screen set as its result back to the caller, as the system does. */
    public static void returnResult(Activity caller, Activity picker) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        ShadowActivity result = shadowOf(picker);
        shadowOf(caller).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        settle();
    }

    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws InterruptedException {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.put(controller.get(), controller);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a screen with Ui.start, so that it can later be brought back with resume. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        return cls.cast(start(intent.setClass(HSApplication.getAppContext(), cls)));
    }

    /** Brings back a screen opened with Ui.start/open/route, as when the screen on top of it closes. */
    public static void resume(Activity activity) throws InterruptedException {
        ActivityController<?> controller = controllers.get(activity);
        assertNotNull("not opened through Ui", controller);
        controller.pause().resume();
        settle();
    }

    /**
     * The app keeps its user and settings in statics that outlive one test: each test starts
     * signed out, without the login flags a test may set.
     */
    public static void signOut() {
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
        PrefHelper.remove("key_login_tel");
        PrefHelper.remove("key_image_code_login");
    }

    /** Signs in as the given sample user, as LoginActivity does: user/login, then updateUserInfo. */
    public static void signIn(String phone) throws InterruptedException {
        JsonObject reply = call("user/login", "phone", phone, "password", "123456");
        assertTrue("sign-in failed", reply != null && reply.getInt("state") == 0);
        HSApplication.updateUserInfo(reply);
    }

    /**
     * Opens a route from a screen, as a tapped server item does (Utils.openRoute), and the screen
     * it starts (null if none).
     */
    public static Activity route(String action, String url) throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Thread.sleep(600); // openRoute ignores a second tap within 500 ms
        Utils.openRoute(from, action, url);
        Intent started = shadowOf(from).getNextStartedActivity();
        return started == null ? null : start(started);
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(25);
        }
    }
}
