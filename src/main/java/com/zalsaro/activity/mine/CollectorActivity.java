/*
 * Hosts a CollectorFragment in R.id.container and lets the fragment's callback data control the
 * back button and the title. The fragment is built from the intent's "url" extra, or reused when
 * one is already in the container. A can_back flag, default true, shows or hides the back button
 * and, while false, makes onKeyDown swallow the back key.
 */
package com.zalsaro.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.CollectorFragment;
import com.zalsaro.network.JsonObject;

/**
 * 收藏夹
 */

public class CollectorActivity extends CommonActivity {
    /**
     * Starts true, so back works until the fragment reports otherwise.
     */
    private boolean canBack = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collector;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //收藏夹
        Fragment restored = fragmentManager.findFragmentById(R.id.container);
        // Reuses a fragment already in the container so that no second copy is added over it; the
        // callback below is set in both cases.
        CollectorFragment collectorFragment = restored instanceof CollectorFragment
                ? (CollectorFragment) restored
                : CollectorFragment.newInstance(getIntent().getStringExtra("url"));
        collectorFragment.setOnCustomCallBack(new CollectorFragment.OnCustomCallBack() {
            @Override
            public void onCallBack(JsonObject data) {
                canBack = data.getBoolean("can_back", true);
                if (canBack) {
                    setBackVisible(true);
                } else {
                    setBackVisible(false);
                }
                String title = data.getString("title");
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        // Only a newly created fragment is added and committed.
        if (collectorFragment != restored) {
            fragmentTransaction.add(R.id.container, collectorFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, which blocks back navigation while can_back is
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && !canBack) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
