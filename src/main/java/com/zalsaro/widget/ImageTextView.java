/*
 * An icon view followed by a text view that shows either a normal or a focused set of icon, text
 * and colour. Each setter stores its values and calls refresh. refresh picks the set from the
 * focused flag and whether a focused state was ever given, hides the icon or text when it is
 * empty, and applies the colour.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图标加文字的按钮，有普通和选中（focused）两种状态，各自的图标、文字和颜色。
 * 图标在文字前面；布局的 android:orientation 为 vertical 时图标在上、文字在下。
 */
public class ImageTextView extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;
    /**
     * Has effect only after setFocusedState has been called; until then refresh keeps showing the
     * normal set.
     */
    private boolean focused;

    private int normalIcon;
    private CharSequence normalText;
    private int normalColor;
    private int focusedIcon;
    private CharSequence focusedText;
    private int focusedColor;
    private boolean hasFocusedState;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 普通状态。colorRes 为 0 时沿用原来的文字颜色；padding 是图标与文字的间距（dp）。
     */
    public void setNormalState(int iconRes, String text, int colorRes, int padding) {
        normalIcon = iconRes;
        normalText = text;
        normalColor = colorRes;
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding,
                getResources().getDisplayMetrics());
        LayoutParams params = (LayoutParams) textView.getLayoutParams();
        // The gap's side is chosen from the orientation at call time, so set the orientation
        // before calling this or the margin lands on the wrong side.
        if (getOrientation() == VERTICAL) {
            params.leftMargin = 0;
            params.topMargin = px;
        } else {
            params.leftMargin = px;
            params.topMargin = 0;
        }
        textView.setLayoutParams(params);
        refresh();
    }

    /** 同上，另给文字大小（sp）。 */
    public void setNormalState(int iconRes, String text, int colorRes, int padding, int textSize) {
        // The size is set before delegating, and the four-argument version leaves the size
        // unchanged.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setNormalState(iconRes, text, colorRes, padding);
    }

    /** 选中状态；colorRes 为 0 时用普通状态的颜色。 */
    public void setFocusedState(int iconRes, String text, int colorRes) {
        focusedIcon = iconRes;
        focusedText = text;
        focusedColor = colorRes;
        hasFocusedState = true;
        refresh();
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        refresh();
    }

    public boolean getFocused() {
        return focused;
    }

    /** 换掉两种状态的文字，如点赞后的新数字。 */
    public void setText(CharSequence text) {
        normalText = text;
        // When a focused state exists, both texts get the new value, so switching focus keeps
        // showing the same number.
        if (hasFocusedState) {
            focusedText = text;
        }
        refresh();
    }

    /** 当前文字当作整数，不是数字时为 0。 */
    public int getIntValue() {
        try {
            // Parses the text currently shown, so in the focused state it reads the focused text.
            // " 12 " gives 12; "12k" or an empty text gives 0.
            return Integer.parseInt(textView.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void refresh() {
        // Being focused without a focused state falls back to the normal set.
        boolean useFocused = focused && hasFocusedState;
        int icon = useFocused ? focusedIcon : normalIcon;
        CharSequence text = useFocused ? focusedText : normalText;
        // A focused colour of 0 falls back to the normal colour. If both are 0, the text view
        // keeps whatever colour it last had.
        int color = useFocused && focusedColor != 0 ? focusedColor : normalColor;
        if (icon != 0) {
            imageView.setImageResource(icon);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
        textView.setText(text);
        textView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        if (color != 0) {
            // color is a colour resource id, resolved here at every refresh.
            textView.setTextColor(getResources().getColor(color));
        }
    }
}
