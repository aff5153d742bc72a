/*
 * AndroidUtilCode 1.2x (com.blankj.utilcode.util) working replacement: hands the back key to the
 * visible fragments, topmost first.
 */
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * True when a resumed, visible fragment implementing OnBackClickListener took the back key.
     */
    public static boolean dispatchBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return false;
        }
        for (int i = fragments.size() - 1; i >= 0; --i) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isResumed() && fragment.isVisible() && fragment.getUserVisibleHint()
                    && fragment instanceof OnBackClickListener && ((OnBackClickListener) fragment).onBackClick()) {
                return true;
            }
        }
        return false;
    }

    public interface OnBackClickListener {

        boolean onBackClick();
    }
}
