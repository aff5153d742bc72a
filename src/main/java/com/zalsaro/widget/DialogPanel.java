package com.zalsaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The parts the code-built dialogs (CustomCodeDialog, CustomEditDialog, TimePeriodDialog) share:
 * a white panel with rounded corners, its title line and its "取消" / "确定" buttons.
 */
final class DialogPanel {

    private DialogPanel() {
    }

    /** A vertical panel on a white background with rounded corners; the padding is in dp. */
    static LinearLayout create(Context context, int left, int top, int right, int bottom) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(dp(context, 8));
        layout.setBackgroundDrawable(background);
        layout.setPadding(dp(context, left), dp(context, top), dp(context, right), dp(context, bottom));
        return layout;
    }

    /** A centred title line. */
    static void addTitle(LinearLayout layout, String title) {
        TextView titleView = new TextView(layout.getContext());
        titleView.setText(title);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The row of buttons at the panel's end, topMargin dp below what is above it: "取消" closes
     * the dialog; "确定" is returned for the caller to give it its action.
     */
    static TextView addButtons(final Dialog dialog, LinearLayout layout, int topMargin) {
        Context context = layout.getContext();
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(context, topMargin);
        layout.addView(buttons, buttonsParams);

        TextView cancel = createButton(context, "取消", 0xFF999999);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttons.addView(cancel);
        TextView confirm = createButton(context, "确定", 0xFF05C0FD);
        buttons.addView(confirm);
        return confirm;
    }

    /** Puts the panel in the dialog, four fifths of the screen wide. */
    static void setContent(Dialog dialog, LinearLayout layout) {
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = layout.getContext().getResources().getDisplayMetrics();
            window.setLayout(metrics.widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView createButton(Context context, String label, int color) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setPadding(dp(context, 16), dp(context, 10), dp(context, 16), dp(context, 10));
        return button;
    }

    static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
