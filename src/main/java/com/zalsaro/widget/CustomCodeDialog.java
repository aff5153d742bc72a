package com.zalsaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

        /**
         * The phone number is sent as a query parameter with every image request made by loadCode.
         */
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
            LinearLayout layout = DialogPanel.create(context, 20, 16, 20, 8);
            DialogPanel.addTitle(layout, "请输入图形验证码");

            LinearLayout codeRow = new LinearLayout(context);
            codeRow.setOrientation(LinearLayout.HORIZONTAL);
            codeRow.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = DialogPanel.dp(context, 12);
            layout.addView(codeRow, rowParams);

            final EditText codeEdit = new EditText(context);
            codeEdit.setSingleLine(true);
            codeEdit.setHint("验证码");
            codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Width 0 with weight 1 gives the input all the row width left over after the fixed
            // 100dp image and its margin.
            codeRow.addView(codeEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            final ImageView codeImage = new ImageView(context);
            codeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            codeImage.setBackgroundColor(0xFFF2F2F2);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    DialogPanel.dp(context, 100), DialogPanel.dp(context, 40));
            imageParams.leftMargin = DialogPanel.dp(context, 10);
            codeRow.addView(codeImage, imageParams);
            // The image is loaded once when the dialog is built and again on every tap of the
            // image.
            loadCode(codeImage);
            codeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCode(codeImage);
                }
            });

            // The returned button is 确定; the 取消 button added here only dismisses the dialog, so
            // the listener is not called.
            TextView confirm = DialogPanel.addButtons(dialog, layout, 10);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = codeEdit.getText().toString().trim();
                    // An empty or whitespace-only entry shows a toast and leaves the dialog open.
                    if (TextUtils.isEmpty(code)) {
                        CustomToast.show("请输入图形验证码");
                        return;
                    }
                    // The dialog is dismissed before the listener runs, so a listener that opens
                    // another dialog is not covered by this one.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onInputCode(code);
                    }
                }
            });

            DialogPanel.setContent(dialog, layout);
            return dialog;
        }

        /** 每次的网址带新的时间戳，所以会取到一张新的图片。 */
        private void loadCode(ImageView imageView) {
            // The URL is built from the endpoint path plus the phone parameter and handed to the
            // image loader.
            UrlHelper urlHelper = new UrlHelper("user/imageCode");
            urlHelper.addParam("phone", phone);
            AppImageLoader.load(context, imageView, urlHelper.getQueryUrl());
        }
    }
}
