/*
 * Calls finish right after super.onCreate, so it sets no layout and the screen that started it
 * stays in front.
 */
package com.zalsaro.ui.activity.general;

import android.app.Activity;
import android.os.Bundle;

/**
 * 路由 self：动作指向当前页面本身，没有要打开的页面，启动后立即关闭。
 */
public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
