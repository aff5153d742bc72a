/*
 * Text-editing dialog built in code on a DialogPanel. Its input is prefilled with the given text,
 * optionally length-limited, with the cursor at the end. 确定 passes the trimmed input to the
 * listener and dismisses the dialog. 取消 just dismisses it.
 */
package com.zalsaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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
        /**
         * Defaults to 0; any value of 0 or less adds no length filter.
         */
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
            LinearLayout layout = DialogPanel.create(context, 20, 16, 20, 8);
            if (!TextUtils.isEmpty(title)) {
                DialogPanel.addTitle(layout, title);
            }

            final EditText editText = new EditText(context);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The filter limits typing and pasting to maxLength characters.
            if (maxLength > 0) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            if (text != null) {
                // The starting text is cut to the limit first; for example, with maxLength 5,
                // "abcdefg" shows as "abcde".
                editText.setText(maxLength > 0 && text.length() > maxLength ? text.substring(0, maxLength) : text);
                // Puts the cursor after the last character so the user can keep typing at the end.
                editText.setSelection(editText.getText().length());
            }
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editParams.topMargin = DialogPanel.dp(context, 10);
            layout.addView(editText, editParams);

            TextView confirm = DialogPanel.addButtons(dialog, layout, 10);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The text is trimmed but not checked, so an empty string can reach
                        // onConfirm.
                        listener.onConfirm(editText.getText().toString().trim());
                    }
                    dialog.dismiss();
                }
            });

            DialogPanel.setContent(dialog, layout);
            return dialog;
        }
    }
}
