/*
 * Alert dialog with an optional message and up to two buttons, built from the layout inflated from
 * R.layout.custom_dialog. The Builder collects text, listeners, gravity and cancelability, and
 * create() applies them once. Each button calls its listener with the cached dialog and then
 * dismisses it.
 */
package com.zalsaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalsaro.R;

/**
 * 应用的提示对话框：一段消息和至多两个按钮（取消在左，确定在右）。
 * 由 {@link Builder} 组装；也可直接 new 出来，放入自己的内容视图。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        /**
         * -1 means unset, and then the layout's own message gravity is kept.
         */
        private int gravity = -1;
        /**
         * Cached by the first create(), so setters called after that do not change the returned
         * dialog.
         */
        private CustomDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.message = context.getText(messageRes);
            return this;
        }

        /** 消息文字的对齐方式，如 Gravity.CENTER。 */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** 按下后先回调 listener（可为 null），再关闭对话框。 */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textRes), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textRes), listener);
        }

        /**
         * 第一次调用时按已设置的内容建出对话框，之后返回同一个对话框，
         * 所以按钮回调里的 create().dismiss() 关闭的就是正在显示的这个。
         */
        public CustomDialog create() {
            if (dialog != null) {
                return dialog;
            }
            dialog = new CustomDialog(context, R.style.DialogTheme);
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
            dialog.setContentView(layout);
            // One flag controls both the back key and a tap outside the dialog.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            TextView messageView = (TextView) layout.findViewById(R.id.message);
            // A null or empty message hides the message view, so a dialog with only buttons has no
            // blank gap.
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
                if (gravity != -1) {
                    messageView.setGravity(gravity);
                }
            }

            Button positiveButton = (Button) layout.findViewById(R.id.positive);
            Button negativeButton = (Button) layout.findViewById(R.id.negative);
            bindButton(positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The middle view is shown only when both buttons have text, since it sits between
            // them.
            View middleView = layout.findViewById(R.id.middle_view);
            if (middleView != null) {
                middleView.setVisibility(positiveText != null && negativeText != null ? View.VISIBLE : View.GONE);
            }

            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Width is four fifths of the screen in integer pixels; for example, a 1080px-wide
                // screen gives 864px.
                window.setLayout(metrics.widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private void bindButton(Button button, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Only null hides the button; an empty string still shows a button with no label.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener gets the cached dialog and BUTTON_POSITIVE or
                        // BUTTON_NEGATIVE, so one listener can serve both buttons.
                        listener.onClick(dialog, which);
                    }
                    // The dialog is closed after the listener even when no listener was set.
                    dialog.dismiss();
                }
            });
        }
    }
}
