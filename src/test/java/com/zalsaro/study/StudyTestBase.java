package com.zalsaro.study;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the study-centre tests: open a route as a tapped item of a screen does, find views by text. */
@Config(qualifiers = "w360dp-h1600dp")
abstract class StudyTestBase extends AppTestBase {

    /** The screen a route opens when a server item in some screen (a plain host activity) is tapped. */
    @SuppressWarnings("unchecked")
    static Activity route(String action, String url) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openRoute(host, action, url);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("route " + action + " started nothing", started);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        return open(cls, started);
    }

    /** The view showing this text, or the nearest parent of it that takes clicks. */
    static View clickable(Activity activity, String text) {
        View found = clickable(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    static View clickable(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v;
                }
            }
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
