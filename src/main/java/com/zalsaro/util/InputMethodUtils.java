/*
 * Hides the soft keyboard for an activity, and keeps a target view above the keyboard by scrolling
 * a root view on each global layout pass.
 */
package com.zalsaro.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class InputMethodUtils {

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies a window token for
            // hideSoftInputFromWindow.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 软键盘弹出时把root上移，使target完整露出；键盘收起时复位
     */
    public static ViewTreeObserver.OnGlobalLayoutListener watchKeyboard(final View root, final View target) {
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // The hidden height is the root view's height minus the bottom of the visible
                // frame. More than a quarter of the height counts as the keyboard being shown. For
                // example, 1920 tall with the visible bottom at 1100 hides 820, which is more than
                // 480.
                int hidden = root.getRootView().getHeight() - visible.bottom;
                if (hidden > root.getRootView().getHeight() / 4) {
                    int[] location = new int[2];
                    target.getLocationInWindow(location);
                    // The overlap is the target's bottom in window coordinates minus the visible
                    // bottom. For example, a target at y 1000 that is 200 tall gives 1200 - 1100 =
                    // 100, so the root scrolls 100 px further.
                    int overlap = location[1] + target.getHeight() - visible.bottom;
                    if (overlap > 0) {
                        root.scrollTo(0, root.getScrollY() + overlap);
                    }
                } else {
                    root.scrollTo(0, 0);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        // The listener is returned so the caller can remove it from the ViewTreeObserver. Until
        // then it runs on every layout pass of root.
        return listener;
    }
}
