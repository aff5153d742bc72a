/*
 * Redeems a course code typed by the user and then shows the course it unlocked. The input field
 * filters each typed character down to ASCII letters and digits, and the button sends the trimmed
 * code to "course/playCode". On success the response fills the course card, a confirmation dialog
 * appears and the form is swapped for the result layout. The action and action_url stored from
 * that response drive the three detail links. The "my courses" link opens UserCourseActivity with
 * the "myPlaycode" course type.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.PriceView;
import com.umeng.analytics.MobclickAgent;

public class ReceiveCourseActivity extends CommonActivity implements View.OnClickListener, HttpHelper.HttpListener {
    private EditText receiveCodeInput;
    private View receiveLayout, seeCourseLayout, receiveDetailLayout, courseDetailItem, moreView, videoCountLayout;
    private TextView receiveButton, seeDetailView, userCourseView, moreText, courseNameView, courseTimeView,
            coursePriceView, discountView, commonItemView, value1View, value2View;
    private ImageView courseImageView;
    private PriceView originPriceView;
    /**
     * Route of the claimed course. It is null until the first successful response and is
     * overwritten by each later one.
     */
    private String action, actionUrl;

    //vkm验证码应为数字跟字母的组合
    private TextWatcher receiveCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the last character is checked, so each keystroke is filtered as it arrives.
            // When the field becomes empty, substring(-1, 0) throws and the catch ignores it,
            // which lets the user clear the field. Deleting a bad character fires this watcher
            // again, and that pass checks the new last character.
            try { // 过滤专用
                String str = editable.toString();
                int length = str.length();
                String substring = str.substring(length - 1, length);
                char c = substring.toCharArray()[0];

                // The allowed range is ASCII 0-9, A-Z and a-z; for example, typing "ab-" leaves
                // "ab" and shows a toast.
                if (((c >= '0' && c <= '9') || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z')) {
                } else { // 输入格式不对
                    CustomToast.show(R.string.getlesson_toast);
                    editable.delete(length - 1, length);
                }
            } catch (Exception ex) {
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_receive_code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        initViews();
    }

    private void initViews() {
        receiveCodeInput = (EditText) findViewById(R.id.et_receive_code);
        receiveCodeInput.addTextChangedListener(receiveCodeWatcher);
        receiveLayout = findViewById(R.id.ll_receive_layout);
        seeCourseLayout = findViewById(R.id.ll_see_course);
        receiveButton = (TextView) findViewById(R.id.tv_receive_btn);
        receiveButton.setOnClickListener(this);

        receiveDetailLayout = findViewById(R.id.ll_receive_courseDetail);
        courseDetailItem = findViewById(R.id.item_course_detail);
        courseDetailItem.setOnClickListener(this);
        ((TextView) findViewById(R.id.header)).setText("领取到的课程");
        moreText = (TextView) findViewById(R.id.tv_text_more);
        moreText.setText("");
        moreView = findViewById(R.id.more);
        moreView.setOnClickListener(this);
        seeDetailView = (TextView) findViewById(R.id.tv_see_courseDetail);
        seeDetailView.setOnClickListener(this);
        userCourseView = (TextView) findViewById(R.id.tv_user_course);
        userCourseView.setOnClickListener(this);

        courseNameView = (TextView) findViewById(R.id.tv_course_name);
        courseTimeView = (TextView) findViewById(R.id.tv_course_time);
        videoCountLayout = findViewById(R.id.ll_video_count);
        coursePriceView = (TextView) findViewById(R.id.tv_course_price);
        courseImageView = (ImageView) findViewById(R.id.iv_course_img);
        originPriceView = (PriceView) findViewById(R.id.pv_origin_price);
        discountView = (TextView) findViewById(R.id.tv_course_discount);
        value1View = (TextView) findViewById(R.id.tv_course_value1);
        value2View = (TextView) findViewById(R.id.tv_course_value2);
        commonItemView = (TextView) findViewById(R.id.tv_course_common_item);
    }

    @Override
    public void onClick(View view) {
        if (view == receiveButton) {
            // Trimmed so that a code made only of spaces counts as empty and is refused with a
            // toast.
            String code = receiveCodeInput.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                UrlHelper helper = new UrlHelper("course/playCode");
                helper.addParam("code", code);
                HttpHelper httpHelper = new HttpHelper(this);
                httpHelper.request(helper, this);
                // The loading indicator is shown after the request is started; its result arrives
                // later through the HttpHelper callbacks.
                showLoading();
            } else {
                CustomToast.show(R.string.vkm_null);
            }
        } else if (view == courseDetailItem) {
            openCourseDetail();
        } else if (view == moreView) {
            openCourseDetail();
        } else if (view == seeDetailView) {
            openCourseDetail();
        } else if (view == userCourseView) {
            Intent intent = new Intent(this, UserCourseActivity.class);
            intent.putExtra("course_type", "myPlaycode");
            startActivity(intent);
        }
    }

    private void openCourseDetail() {
        // Extra values passed to the router: type "meal_detail" and a title. The route itself uses
        // the action and action_url saved from the last successful claim.
        Bundle bundle = new Bundle();
        bundle.putString("type", "meal_detail");
        bundle.putString("title", "");
        Utils.openRoute(this, action, actionUrl, bundle, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ReceiveCourseActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReceiveCourseActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onFailure(int httpThreadType) {
        // A transport failure only ends the refresh state; the form stays in place so the user can
        // retry.
        onRefreshDone();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject json, int httpThreadType, boolean isSucc) {
        return false;
    }

    @Override
    public void onSuccess(JsonObject json, int httpThreadType) {
        // The server's msg text is toasted first, and then the card fields are filled.
        CustomToast.show(json.getString("msg"));
        String name = json.getString("name");
        if (!TextUtils.isEmpty(name)) {
            courseNameView.setText(name);
            courseNameView.setVisibility(View.VISIBLE);
        } else {
            courseNameView.setVisibility(View.GONE);
        }
        //设置显示内容的时候 规则如下：
        String msg = json.getString("message");
        String teamName = json.getString("team_name");
        int expireDays = json.getInt("expire_days");
        int expireTime = json.getInt("expire_time");
        // Only one line is shown, chosen in this order: message, team_name, expire_days,
        // expire_time. For example, an empty message and team_name with expire_days 30 shows "30"
        // in the header color, even if expire_time is also set.
        if (!TextUtils.isEmpty(msg)) { // 1:固定文案 - 橙色
            commonItemView.setText(Html.fromHtml(msg));
            commonItemView.setTextColor(getResources().getColor(R.color.buy_price_orange));
            commonItemView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(teamName)) { // 2:{team_name} - 灰色
            commonItemView.setText("" + teamName);
            commonItemView.setTextColor(getResources().getColor(R.color.gray));
            commonItemView.setVisibility(View.VISIBLE);
        } else if (expireDays > 0) { // 3:{expire_days}
            commonItemView.setText("" + expireDays + "");
            commonItemView.setTextColor(getResources().getColor(R.color.common_header_bg));
            commonItemView.setVisibility(View.VISIBLE);
        } else if (expireTime > 0) { // 4:{expire_time}
            // The int timestamp is converted to a string before it reaches the formatter.
            commonItemView.setText("" + Utils.formatTimestamp(String.valueOf(expireTime)));
            commonItemView.setTextColor(getResources().getColor(R.color.common_header_bg));
            commonItemView.setVisibility(View.VISIBLE);
        } else {
            commonItemView.setVisibility(View.GONE);
        }

        AppImageLoader.load(getContext(), courseImageView, Utils.toFullUrl(json.getString("image")));
        String showPrice = json.getString("show_price");
        // Without show_price all three price views are hidden. With it, a discount label takes
        // precedence over the original price, which is shown only when there is no discount.
        if (!TextUtils.isEmpty(showPrice)) {
            coursePriceView.setText(showPrice);
            coursePriceView.setVisibility(View.VISIBLE);
            String discountStr = json.getString("price_discount");
            String originStr = json.getString("price_origin");
            if (!TextUtils.isEmpty(discountStr)) {
                discountView.setText(discountStr);
                discountView.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(originStr)) {
                originPriceView.setText(originStr);
                // requestLayout asks the PriceView to measure again for its new text.
                originPriceView.requestLayout();
                originPriceView.setVisibility(View.VISIBLE);
            } else {
                discountView.setVisibility(View.GONE);
                originPriceView.setVisibility(View.GONE);
            }
        } else {
            coursePriceView.setVisibility(View.GONE);
            discountView.setVisibility(View.GONE);
            originPriceView.setVisibility(View.GONE);
        }
        int timeSpan = json.getInt("time_span");
        // A positive time_span is shown as a formatted duration; otherwise the same view shows
        // video_count, so a time_span of 0 with 12 videos gives "12". The row is made visible in
        // both cases.
        if (timeSpan > 0) {
            courseTimeView.setText(Utils.formatDuration(timeSpan));
            videoCountLayout.setVisibility(View.VISIBLE);
        } else {
            int videoCount = json.getInt("video_count");
            courseTimeView.setText(videoCount + "");
            videoCountLayout.setVisibility(View.VISIBLE);
        }
        String value1 = json.getString("value1");
        if (!TextUtils.isEmpty(value1)) {
            value1View.setText(value1);
            value1View.setVisibility(View.VISIBLE);
        } else {
            value1View.setVisibility(View.GONE);
        }
        String value2 = json.getString("value2");
        if (!TextUtils.isEmpty(value2)) {
            value2View.setText(value2);
            value2View.setVisibility(View.VISIBLE);
        } else {
            value2View.setVisibility(View.GONE);
        }
        // Saved for openCourseDetail, so the detail links follow the course that was just claimed.
        action = json.getString("action");
        actionUrl = json.getString("action_url");
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The dialog is built as non-cancelable, and its button carries no listener.
        builder.setCancelable(false);
        builder.setMessage("领取课程成功！请点击“查看详情”，或“我的课程”查看领取到的课程！").setPositiveButton("", null).create().show();
        showReceivedState();
    }

    //显示已领取状态
    private void showReceivedState() {
        // Hides the code form and shows the claimed course card and its links; nothing in this
        // class switches back, so the screen stays in this state.
        receiveLayout.setVisibility(View.GONE);
        seeCourseLayout.setVisibility(View.VISIBLE);
        receiveDetailLayout.setVisibility(View.VISIBLE);
    }
}
