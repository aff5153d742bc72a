/*
 * A dialog that hosts one AddressSelector, placed at the bottom at full width. It forwards styling
 * and listeners to the selector. Colour setters turn the resource id into a colour value before
 * passing it on.
 */
package com.zalsaro.widget.addressselector.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.zalsaro.R;

/**
 * 从底部弹出的地址选择框，内容是一个 {@link AddressSelector}，占屏幕高度的六成。
 * 颜色参数都是颜色资源。
 */
public class BottomDialog extends Dialog {

    private final AddressSelector selector;

    public BottomDialog(Context context) {
        super(context, R.style.DialogTheme);
        selector = new AddressSelector(context);
        setContentView(selector);
        Window window = getWindow();
        if (window != null) {
            // Multiplies before the integer division: a 1920 px screen gives 1920 * 3 / 5 = 1152
            // px.
            int height = context.getResources().getDisplayMetrics().heightPixels * 3 / 5;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void setIndicatorColor(int colorRes) {
        selector.setIndicatorColor(getContext().getResources().getColor(colorRes));
    }

    public void setSelectedTextColor(int colorRes) {
        selector.setSelectedTextColor(getContext().getResources().getColor(colorRes));
    }

    public void setTextColor(int colorRes) {
        selector.setTextColor(getContext().getResources().getColor(colorRes));
    }

    /** 文字大小（sp）。 */
    public void setTextSize(float sp) {
        selector.setTextSize(sp);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        selector.setOnAddressSelectedListener(listener);
    }

    /**
     * The selector calls this from its close button and after a finished selection. Nothing in
     * this class dismisses the dialog itself.
     */
    public void setOnDialogCloseListener(AddressSelector.OnDialogCloseListener listener) {
        selector.setOnDialogCloseListener(listener);
    }
}
