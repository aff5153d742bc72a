package com.zalsaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;

/**
 * 编辑一段文字的对话框：可选的标题，一个填好原文字的输入框，“取消”和“确定”。
 * 确定时把输入的文字交给 {@link Builder.EditDialogListener} 并关闭。
 */
public class CustomEditDialog extends Dialog {

    public CustomEditDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        public interface EditDialogListener {
            void onConfirm(String text);
        }

        private final Context context;
        private final String text;
        private String title;
        private int maxLength;
        private EditDialogListener listener;

        public Builder(Context context, String text) {
            this.context = context;
            this.text = text;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** 最多可输入的字数，0 表示不限。 */
        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setListener(EditDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public CustomEditDialog create() {
            final CustomEditDialog dialog = new CustomEditDialog(context, R.style.DialogTheme);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFFFFFFF);
            background.setCornerRadius(dp(8));
            layout.setBackgroundDrawable(background);
            layout.setPadding(dp(20), dp(16), dp(20), dp(8));

            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(0xFF333333);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                titleView.setGravity(Gravity.CENTER);
                layout.addView(titleView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            final EditText editText = new EditText(context);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (maxLength > 0) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            if (text != null) {
                editText.setText(maxLength > 0 && text.length() > maxLength ? text.substring(0, maxLength) : text);
                editText.setSelection(editText.getText().length());
            }
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editParams.topMargin = dp(10);
            layout.addView(editText, editParams);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END);
            LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonsParams.topMargin = dp(10);
            layout.addView(buttons, buttonsParams);

            TextView cancel = createButton("取消", 0xFF999999);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttons.addView(cancel);
            TextView confirm = createButton("确定", 0xFF05C0FD);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm(editText.getText().toString().trim());
                    }
                    dialog.dismiss();
                }
            });
            buttons.addView(confirm);

            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                window.setLayout(metrics.widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private TextView createButton(String label, int color) {
            TextView button = new TextView(context);
            button.setText(label);
            button.setTextColor(color);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setPadding(dp(16), dp(10), dp(16), dp(10));
            return button;
        }

        private int dp(float value) {
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
