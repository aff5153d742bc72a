/*
 * Builds a one-row input bar in code and shows it as a dialog fragment at the bottom of the screen
 * with the keyboard open. onCreate drops the title, onCreateView builds the edit box and the send
 * label, and onStart adjusts the dialog's window. The send click trims the text, ignores empty
 * input, and passes the content to the callback given to setCallback.
 */
package com.zalsaro.widget;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 全屏（横屏播放时）的聊天输入框：底部一行输入框和“发送”按钮，弹出时打开键盘。
 * 发送非空内容时交给 {@link FullScreenEditDialogCallback#onSend} 并关闭。
 */
public class FullScreenEditTextDialog extends DialogFragment {

    public interface FullScreenEditDialogCallback {
        void onSend(String content);
    }

    /**
     * May be null. A send then still clears the box and dismisses, but the text goes nowhere.
     */
    private FullScreenEditDialogCallback callback;

    public void setCallback(FullScreenEditDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for the no-title style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        int padding = (int) (8 * density);
        layout.setPadding(padding, padding, padding, padding);

        final EditText editText = new EditText(getActivity());
        editText.setSingleLine(true);
        editText.setHint("说点什么吧");
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Zero width with weight 1 lets the edit box take all the width left after the send label.
        layout.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView sendButton = new TextView(getActivity());
        sendButton.setText("发送");
        sendButton.setTextColor(0xFF05C0FD);
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        sendButton.setPadding(padding * 2, padding, padding, padding);
        layout.addView(sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is only whitespace trims to empty and leaves the dialog open with its
                // text untouched.
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // The trimmed content is already held in a local, so the callback still receives
                // it after the box is cleared and the dialog dismissed.
                editText.setText("");
                dismiss();
                if (callback != null) {
                    callback.onSend(content);
                }
            }
        });
        // Focus is requested here so that the always-visible soft input mode set in onStart opens
        // the keyboard on this box.
        editText.requestFocus();
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can be null when the fragment is not shown as a dialog; the window setup is
        // skipped then.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // A transparent window background drops the default dialog frame around the row, and
            // the layout call stretches the window across the full width at the bottom.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Resize mode shrinks the window's area so the bar sits above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
