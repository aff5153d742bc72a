/*
 * Builds a rounded search bar in code: an icon, a one-line EditText that fills the free width, and
 * a clear mark shown while there is text. The keyboard search action or a hardware Enter press
 * hides the keyboard and reports the trimmed text. Each text change updates the clear mark and
 * reports the full text, and the clear mark empties the field before reporting the deletion.
 * setClickMode turns the bar into a plain button, and once set, clickMode stays true.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索框：左边放大镜图标，中间输入框，有文字时右边出现清除按钮。
 * 键盘上按“搜索”回调 {@link OnSearchListener}；清除回调 {@link OnDeleteListener}；
 * 每次文字变化回调 {@link OnTextChangeListener}。
 * setClickMode 后输入框不能输入，整个搜索框当作一个按钮（如打开搜索页）。
 */
public class CommonSearchView extends LinearLayout {

    public interface OnSearchListener {
        void onSearch(String keyword);
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public interface OnTextChangeListener {
        void onTextChange(String newText);
    }

    private final ImageView iconView;
    private final EditText editText;
    private final TextView clearView;
    private OnSearchListener onSearchListener;
    private OnDeleteListener onDeleteListener;
    private OnTextChangeListener onTextChangeListener;
    /**
     * Once set by setClickMode it is never reset; it keeps the clear mark hidden.
     */
    private boolean clickMode;

    public CommonSearchView(Context context) {
        this(context, null);
    }

    public CommonSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(10);
        setPadding(padding, dp(6), padding, dp(6));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF2F2F2);
        background.setCornerRadius(dp(16));
        setBackgroundDrawable(background);

        iconView = new ImageView(context);
        iconView.setImageResource(android.R.drawable.ic_menu_search);
        addView(iconView, new LayoutParams(dp(20), dp(20)));

        editText = new EditText(context);
        // Drops the EditText's own background so the rounded bar background shows through.
        editText.setBackgroundDrawable(null);
        editText.setSingleLine(true);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setPadding(dp(6), 0, dp(6), 0);
        // Makes the keyboard show a search action, which the editor listener below handles.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        LayoutParams editParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(editText, editParams);

        clearView = new TextView(context);
        clearView.setText("\u00d7");
        clearView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        clearView.setTextColor(0xFF999999);
        clearView.setPadding(dp(6), 0, dp(2), 0);
        clearView.setVisibility(GONE);
        addView(clearView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter counts too, but only on key-down, so one press and release
                // searches once.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    hideKeyboard();
                    if (onSearchListener != null) {
                        onSearchListener.onSearch(getKeyword());
                    }
                    // Returning true consumes the action so the default editor handling does not
                    // also run.
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including setKeyword and the clear mark's empty setText,
                // so the listener sees the empty string before onDelete.
                clearView.setVisibility(s.length() > 0 && !clickMode ? VISIBLE : GONE);
                if (onTextChangeListener != null) {
                    // Passes the untrimmed text, unlike getKeyword.
                    onTextChangeListener.onTextChange(s.toString());
                }
            }
        });
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged first, then onDelete.
                editText.setText("");
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete();
                }
            }
        });
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setHint(int hintRes) {
        editText.setHint(hintRes);
    }

    /** 换掉左边的图标。 */
    public void setHintDrawable(int drawableRes) {
        iconView.setImageResource(drawableRes);
    }

    public String getKeyword() {
        // Trimmed, so a field holding only spaces yields an empty keyword.
        return editText.getText().toString().trim();
    }

    public void setKeyword(String keyword) {
        editText.setText(keyword);
        if (!TextUtils.isEmpty(keyword)) {
            // Moves the cursor to the end; skipped for null or empty, where there is nothing to
            // move past.
            editText.setSelection(editText.getText().length());
        }
    }

    /** 不再输入文字，点击整个搜索框时调用 listener。 */
    public void setClickMode(OnClickListener listener) {
        clickMode = true;
        clearView.setVisibility(GONE);
        // Without focus the field cannot take input or raise the keyboard, so a tap only clicks.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
        // Set on the field as well as the bar so a tap on either area reaches the listener.
        editText.setOnClickListener(listener);
        setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // View.setEnabled does not spread to children, so the field and clear mark are set here as
        // well.
        editText.setEnabled(enabled);
        clearView.setEnabled(enabled);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.onSearchListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.onDeleteListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The field's window token tells the input method which window's keyboard to hide.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private int dp(float value) {
        // Converts dp to pixels, rounded to the nearest pixel.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
