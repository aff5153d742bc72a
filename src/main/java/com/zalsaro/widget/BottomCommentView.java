/*
 * Builds a horizontal bottom bar in code: a rounded hint field that fills the free width, a
 * comment count shown only when non-empty, then switch buttons appended in the order addSwitchText
 * and addSwitchImage are called. Each button forwards taps to its own listener, and setItemIndex
 * recolors only the text buttons, counted in their own add order.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面底部的评论栏：左边是“写评论”的输入框样式区域（显示提示文字，点击回调），
 * 右边是评论数和若干切换按钮（文字或图标）。文字按钮中 setItemIndex 指定的一个高亮。
 */
public class BottomCommentView extends LinearLayout {

    /**
     * Callback with no arguments, used for the hint field and for each switch button.
     */
    public interface OnBottomClickListener {
        void onClick();
    }

    /** 文字切换按钮。 */
    public static class SwitchText {
        /**
         * Read once when addSwitchText builds the button; later changes are not shown.
         */
        public String text;
        /**
         * Read at each tap, so replacing it after adding changes which callback runs; null makes
         * taps do nothing.
         */
        public OnBottomClickListener listener;
    }

    /** 图标切换按钮。 */
    public static class SwitchImage {
        /**
         * Drawable resource applied once when addSwitchImage builds the button.
         */
        public int iconRes;
        public OnBottomClickListener listener;
    }

    private final TextView editView;
    private final TextView countView;
    /**
     * Text buttons only, in add order; setItemIndex indexes into this list, so image buttons are
     * not counted.
     */
    private final List<TextView> switchTextViews = new ArrayList<>();
    /**
     * May be null, in which case taps on the hint field do nothing.
     */
    private OnBottomClickListener editListener;

    public BottomCommentView(Context context) {
        this(context, null);
    }

    public BottomCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        setPadding(dp(10), dp(6), dp(10), dp(6));

        editView = new TextView(context);
        editView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editView.setTextColor(0xFF999999);
        editView.setSingleLine(true);
        editView.setGravity(Gravity.CENTER_VERTICAL);
        editView.setPadding(dp(12), 0, dp(12), 0);
        GradientDrawable editBackground = new GradientDrawable();
        editBackground.setColor(0xFFF2F2F2);
        editBackground.setCornerRadius(dp(16));
        editView.setBackgroundDrawable(editBackground);
        // Width 0 with weight 1 makes the field take whatever width the count and buttons leave.
        addView(editView, new LayoutParams(0, dp(34), 1f));
        editView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    editListener.onClick();
                }
            }
        });

        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        countView.setTextColor(0xFF606060);
        // Hidden until setCommentCount receives a non-empty string.
        countView.setVisibility(GONE);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countParams.leftMargin = dp(10);
        addView(countView, countParams);
    }

    public void setCommentHint(String hint) {
        editView.setText(hint);
    }

    public void setCommentCount(String count) {
        countView.setText(count);
        // Null or empty hides the view with GONE, so it takes no space.
        countView.setVisibility(count == null || count.length() == 0 ? GONE : VISIBLE);
    }

    public void setOnEditClickListener(OnBottomClickListener listener) {
        this.editListener = listener;
    }

    public void addSwitchText(final SwitchText switchText) {
        TextView textView = new TextView(getContext());
        textView.setText(switchText.text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF606060);
        textView.setPadding(dp(10), dp(6), dp(4), dp(6));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchText.listener != null) {
                    switchText.listener.onClick();
                }
            }
        });
        switchTextViews.add(textView);
        // Appended after everything added before, so call order sets the button order.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void addSwitchImage(final SwitchImage switchImage) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(switchImage.iconRes);
        imageView.setPadding(dp(8), dp(4), dp(4), dp(4));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchImage.listener != null) {
                    switchImage.listener.onClick();
                }
            }
        });
        // Image buttons are a fixed 36dp square.
        addView(imageView, new LayoutParams(dp(36), dp(36)));
    }

    /** 高亮第 index 个文字按钮（当前所在的页）。 */
    public void setItemIndex(int index) {
        for (int i = 0; i < switchTextViews.size(); i++) {
            // An index outside the list leaves every text button in the normal gray.
            switchTextViews.get(i).setTextColor(i == index ? 0xFF05C0FD : 0xFF606060);
        }
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
