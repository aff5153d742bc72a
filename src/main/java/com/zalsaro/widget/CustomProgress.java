/*
 * Loading dialog built in code: a white spinner and the text 加载中... on a dark translucent panel
 * with rounded corners. The Builder makes a new dialog on each create() call and applies only the
 * cancelable setting.
 */
package com.zalsaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsaro.R;

/**
 * 加载中的提示框：一个转动的进度圈和“加载中...”文字。
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to true; it affects only the back key, because touches outside are always
         * ignored.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomProgress create() {
            CustomProgress dialog = new CustomProgress(context, R.style.DialogTheme);
            int padding = dp(20);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(dp(8));
            // Rounded dark panel behind the spinner and the text, 8dp in corner radius, with 20dp
            // padding on each side.
            layout.setBackgroundDrawable(background);

            ProgressBar progressBar = new ProgressBar(context);
            layout.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

            TextView textView = new TextView(context);
            textView.setText("加载中...");
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = dp(10);
            layout.addView(textView, textParams);

            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            // Fixed to false, so setCancelable(true) still does not let a tap outside close the
            // dialog.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Converts dp to pixels for this context's screen and truncates the result toward zero.
         */
        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
