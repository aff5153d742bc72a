/*
 * Shows a user's profile fetched from the URL passed in the launching intent's "url" extra.
 * onCreate reads that extra, sets a default avatar and calls loadData, which sends the request
 * with this activity as the HttpHelper listener. onSuccess hands the response to onDataLoaded,
 * which fills the avatar, three fixed profile rows, a spacer and one clickable row per list entry.
 * The user_id from the response is kept so the send-message button, revealed only after data
 * arrives, can open MessagePostActivity for that user. Page start and end are reported to Umeng
 * analytics in onResume and onPause.
 */
package com.zalsaro.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.MessagePostActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.SettingItem;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UserInfoActivity extends CommonActivity implements HttpHelper.HttpListener {

    private ViewGroup containerView;

    private CircleImageView avatarView;

    /**
     * Request address taken from the "url" intent extra in onCreate; loadData builds a new request
     * from it on every call.
     */
    private String url;

    /**
     * Set from the response before the send button is made visible, so openMessagePost reads it
     * only after a load has succeeded.
     */
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.user_info_view;
    }

    @Override
    public void onDataLoaded(JsonObject jsonObject) {
        userId = jsonObject.getString("user_id");
        String avatar = jsonObject.getString("avatar");
        // An empty avatar leaves the default_profile image that onCreate already set.
        if (!TextUtils.isEmpty(avatar)) {
            AppImageLoader.load(getContext(), avatarView, avatar, R.drawable.default_profile);
        }
        // Clearing first keeps a repeated load from appending a second set of rows.
        containerView.removeAllViews();
        String nickName = jsonObject.getString("nick_name");
        String college = jsonObject.getString("college");
        String examYear = jsonObject.getString("exam_year");
        new SettingItem(0, R.string.setting_item_nickname, nickName, true, null).addTo(containerView);
        new SettingItem(0, R.string.setting_item_college, college, false, null).addTo(containerView);
        new SettingItem(0, R.string.setting_item_exam_year, examYear, false, null).addTo(containerView);

        List<JsonObject> items = jsonObject.getList();
        View placeHolder = new View(this);
        // A 15dp gap that separates the three fixed profile rows from the list-driven rows below.
        placeHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(this, 15.0F)));
        containerView.addView(placeHolder);
        // Each row opens its route from the item's action and action_url, passing the item's title
        // in the extras; the loop variable is final so the click listener can capture it.
        for (final JsonObject item : items) {
            new SettingItem(0, item.getString("title"), null, false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle extras = new Bundle();
                        extras.putString("title", item.getString("title"));
                        Utils.openRoute(UserInfoActivity.this.getContext(), item.getString("action"), item.getString("action_url"), extras, null);
                    }
                }).addTo(containerView);
        }
        TextView sendMessage = (TextView) findViewById(R.id.send_message);
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessagePost();
            }
        });
        sendMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(JsonObject root, int t) {
        onDataLoaded(root);
    }

    @Override
    public void loadData(boolean visible) {
        super.loadData(visible);
        UrlHelper urlHelper = new UrlHelper(url);
        new HttpHelper(this).request(urlHelper, this);
    }

    @Override
    public boolean onFailure(int errorCode) {
        // Failure replaces the content with the error view; the false result goes back to
        // HttpHelper.
        showErrorView();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject obj, int errCode, boolean isReLogin) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_user_info);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        containerView = (ViewGroup) findViewById(R.id.container);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        avatarView.setImageResource(R.drawable.default_profile);
        // Runs after the views are looked up, because onDataLoaded writes into containerView and
        // avatarView.
        loadData(true);
    }

    private void openMessagePost() {
        Intent intent = new Intent(getContext(), MessagePostActivity.class);
        // Passes the id stored by onDataLoaded under the user_read key.
        intent.putExtra("user_read", userId);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserInfoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserInfoActivity");
        MobclickAgent.onResume(this);
    }
}
