/*
 * Shows a bottom popup whose seek bar saves the word zoom level on every change, with no confirm
 * step. Each call to show inflates a new popup and anchors it to the activity's decor view.
 */
package com.zalsaro.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.zalsaro.R;
import com.zalsaro.util.PrefHelper;

/**
 * 背单词页的字号设置：从底部弹出一个滑条（text_size_popup），和文章、题目页的字号滑条一样
 * 分六档，存为 -3..2 的字号级别（key_word_zoom_level）。
 */
public class FontSetPop {

    private final Activity activity;

    public FontSetPop(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.text_size_popup, null);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        // Positions 0 to 5 map to levels -3 to 2 by subtracting 3. A missing key reads as 0, which
        // shows position 3; dragging to position 5 saves 2.
        seekBar.setMax(5);
        seekBar.setProgress(PrefHelper.getInt("key_word_zoom_level", 0) + 3);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every progress change, including the one from setProgress if the
                // listener were set first. It is registered after the initial setProgress, so
                // opening the popup writes nothing.
                PrefHelper.putInt("key_word_zoom_level", progress - 3);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The last argument makes the popup focusable, so it takes input while shown.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
