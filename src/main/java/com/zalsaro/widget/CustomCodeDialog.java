package com.zalsaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.UrlHelper;

/**
 * 图形验证码对话框：显示服务器为这个手机号生成的验证码图片（user/imageCode，点图片换一张），
 * 输入框和“取消”“确定”。确定时把输入的验证码交给 {@link Builder.OnInputCodeListener}。
 */
public class CustomCodeDialog extends Dialog {

    public CustomCodeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        public interface OnInputCodeListener {
            void onInputCode(String code);
        }

        private final Context context;
        private final String phone;
        private OnInputCodeListener listener;

        public Builder(Context context, String phone) {
            this.context = context;
            this.phone = phone;
        }

        public Builder setOnInputCodeListener(OnInputCodeListener listener) {
            this.listener = listener;
            return this;
        }

        public CustomCodeDialog create() {
            final CustomCodeDialog dialog = new CustomCodeDialog(context, R.style.DialogTheme);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFFFFFFF);
            background.setCornerRadius(dp(8));
            layout.setBackgroundDrawable(background);
            layout.setPadding(dp(20), dp(16), dp(20), dp(8));

            TextView titleView = new TextView(context);
            titleView.setText("请输入图形验证码");
            titleView.setTextColor(0xFF333333);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setGravity(Gravity.CENTER);
            layout.addView(titleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout codeRow = new LinearLayout(context);
            codeRow.setOrientation(LinearLayout.HORIZONTAL);
            codeRow.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = dp(12);
            layout.addView(codeRow, rowParams);

            final EditText codeEdit = new EditText(context);
            codeEdit.setSingleLine(true);
            codeEdit.setHint("验证码");
            codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            codeRow.addView(codeEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            final ImageView codeImage = new ImageView(context);
            codeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            codeImage.setBackgroundColor(0xFFF2F2F2);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dp(100), dp(40));
            imageParams.leftMargin = dp(10);
            codeRow.addView(codeImage, imageParams);
            loadCode(codeImage);
            codeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCode(codeImage);
                }
            });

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
                    String code = codeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        CustomToast.show("请输入图形验证码");
                        return;
                    }
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onInputCode(code);
                    }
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

        /** 每次的网址带新的时间戳，所以会取到一张新的图片。 */
        private void loadCode(ImageView imageView) {
            UrlHelper urlHelper = new UrlHelper("user/imageCode");
            urlHelper.addParam("phone", phone);
            AppImageLoader.load(context, imageView, urlHelper.getQueryUrl());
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
