package com.zalsaro.activity.mine;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AboutUsActivity extends CommonActivity implements HttpHelper.HttpListener {

    private TextView versionText;
    private TextView contentText;
    private LinearLayout container;
    private TextView copyRightText;
    private String uid;
    /**
     * Built once in onCreate and reused by every loadData call.
     */
    private UrlHelper aboutUsUrl;

    private View parentView;
    private void initViews() {
        parentView = findViewById(R.id.ll_parent_view);
        // 是否显示转发给好友
        if (PrefHelper.getBoolean("show_share_about", false)) {
            // 点击转发给好友
            setMenuText(R.string.share, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UrlHelper url = new UrlHelper("share/shareInfo");
                    // Request type 7 tags this response so onSuccess hands it to
                    // Utils.shareContent instead of onDataLoaded.
                    HttpHelper httpHelper = new HttpHelper(7, AboutUsActivity.this);
                    httpHelper.request(url, AboutUsActivity.this);
                }
            });
        }
        versionText = (TextView)findViewById(R.id.version);
        contentText = (TextView)findViewById(R.id.content);
        // Link movement lets links inside the HTML content set by onDataLoaded respond to taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        container = (LinearLayout)findViewById(R.id.container);
        copyRightText = (TextView)findViewById(R.id.copy_right);
        showVersion();
    }

    private void showVersion() {
        versionText.setText("当前版本：" + HSApplication.getVersionName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_aboutus;
    }


    @Override
    public void onDataLoaded(final JsonObject dataObject) {
        // Kept for the share request that onSuccess handles.
        uid = dataObject.getString("uid");
        // Parsed with no image getter and no tag handler.
        contentText.setText(Html.fromHtml(dataObject.getString("content"), null, null));
        copyRightText.setText(dataObject.getString("coryright"));

        // 联系我们
        List<JsonObject> contacts = dataObject.getList("contact");
        int margin = getResources().getDimensionPixelOffset(R.dimen.margin_normal);
        // Clears the rows from an earlier load so that a reload does not append duplicates.
        container.removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int length = contacts.size();
        // i counts rows from 1, so a divider follows every row except the last: with 3 contacts,
        // dividers go after rows 1 and 2 only, and an empty list adds nothing.
        int i = 1;
        for (final JsonObject item : contacts) {
            final String title = item.getString("title");
            final String message = item.getString("message");
            LinearLayout contactLayout = new LinearLayout(getContext());
            contactLayout.setPadding(margin, margin, margin, margin);
            contactLayout.setOrientation(LinearLayout.HORIZONTAL);
            contactLayout.setBackgroundResource(R.drawable.setting_bg_selector);

            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.zixun);
            LayoutParams imageParams = new LayoutParams(Utils.dpToPx(this, 15.0F), Utils.dpToPx(this, 15.0F));
            imageParams.gravity = Gravity.CENTER;
            imageParams.rightMargin = margin;
            imageView.setLayoutParams(imageParams);

            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            contactLayout.addView(imageView);
            // Zero width with weight 1 lets the title take the leftover width, which pushes the
            // message to the right end.
            contactLayout.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));

            TextView messageView = new TextView(getContext());
            contactLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row routes by its own action and action_url and passes the whole
                    // response along as extra data.
                    Utils.openRoute(AboutUsActivity.this, item.getString("action"), item.getString("action_url"), dataObject);
                }
            });
            messageView.setText(message);
            messageView.setTextColor(getResources().getColor(R.color.gray));
            contactLayout.addView(messageView);

            container.addView(contactLayout);
            if (i < length) {
                ImageView line = new ImageView(this);
                line.setImageResource(R.drawable.setting_divider);
                line.setLayoutParams(params);
                container.addView(line);
            }
            i++;
        }
    }

    @Override
    public void onSuccess(JsonObject dataObject, int requestType) {
        // Type 7 is the share request from the menu, and the type-123456 branch only toasts the
        // msg field. Anything else is treated as about-us data.
        if (requestType == 7) {
            Utils.shareContent(getContext(), parentView, dataObject, this, "app", uid);
        } else if (requestType == 123456) {
            CustomToast.show(dataObject.getString("msg"));
        } else {
            onDataLoaded(dataObject);
        }
    }


    @Override
    public void loadData(boolean isLoadMore) {
        super.loadData(isLoadMore);
        if (isLoadMore) {
            // When isLoadMore is true, data_ver=0 is added to the shared URL before the request is
            // made.
            aboutUsUrl.addParam("data_ver", 0);
        }
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(aboutUsUrl, this);
    }

    @Override
    public boolean onRequestFailed(JsonObject dataObject, int requestType, boolean emptyResult) {
        return false;
    }

    @Override
    public boolean onFailure(int requestType) {
        // Signals that the refresh is done even though the load failed.
        onRefreshDone();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_about_us);
        // initViews must run before any response arrives, because onDataLoaded writes to the views
        // it looks up.
        initViews();

        aboutUsUrl = new UrlHelper("config/aboutUs", 300);
        loadData(aboutUsUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so that each visit to the page is tracked as one
        // span.
        MobclickAgent.onPageEnd("AboutUsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AboutUsActivity");
        MobclickAgent.onResume(this);
    }
}
