/*
 * Shows the personal settings screen: a first row that is either a login prompt or the avatar
 * entry, followed by a CollectorFragment created with user/info. setupContent builds that row and
 * runs again after login returns and after each successful update request, so it replaces the old
 * row at index 0 instead of adding another. The activity is also the listener for its own HTTP
 * requests, which it sends when selections come back with request codes 101 or 102; each success
 * stores the returned user info and rebuilds the row.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.fragment.CollectorFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.SettingItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 个人设置页面
 */
public class ProfileSettingActivity extends CommonActivity implements HttpHelper.HttpListener {

    private View backView;
    private TextView titleView;
    /**
     * The row view currently at the top of the container; kept so the next setupContent can remove
     * it before adding the new one.
     */
    private View itemView;
    /**
     * Assigned only in the logged-in branch of setupContent.
     */
    private SettingItem avatarItem;
    private ViewGroup container;

    private void setupContent() {
        container = (ViewGroup) findViewById(R.id.container);
        container.removeView(itemView);
        if (!HSApplication.isLoggedIn()) {
            SettingItem item = new SettingItem(0, R.string.setting_item_login,
                    null, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileSettingActivity.this, LoginActivity.class);
                    // Request code 0 brings the result back to onActivityResult, which rebuilds
                    // this row whatever the outcome.
                    startActivityForResult(intent, 0);
                }
            });
            item.setIcon(R.drawable.default_profile);
            itemView = item.getView(container);
        } else {
            avatarItem = new SettingItem(0, R.string.setting_item_show_avatar,
                    null, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileSettingActivity.this, ChangeAvatarActivity.class);
                    startActivity(intent);
                }
            });
            avatarItem.setIcon(R.drawable.default_profile);
            String profile = HSApplication.getCurrentUser().getAvatar();
            // With no avatar path the default picture set just above stays; otherwise the path is
            // turned into a full URL.
            if (!TextUtils.isEmpty(profile)) {
                avatarItem.setIconUrl(Utils.toFullUrl(profile));
            }
            itemView = avatarItem.getView(container);
        }
        container.addView(itemView, 0);
        if(avatarItem!=null){
            avatarItem.bindToParent(container,0);
        }

        // The tag check keeps repeated setupContent calls from stacking extra fragments on top of
        // each other.
        if(getSupportFragmentManager().findFragmentByTag(CollectorFragment.class.getSimpleName())==null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_view,
                    CollectorFragment.newInstance("user/info"), CollectorFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_setting_view;
    }

    @Override
    public void onSuccess(JsonObject obj, int requestCode) {
        // Every success, from either update request, shows the server message, saves the returned
        // user data and rebuilds the top row.
        CustomToast.show(obj.getString("msg"));
        HSApplication.updateUserInfo(obj);
        setupContent();
    }

    @Override
    public boolean onFailure(int requestCode) {
        // Failures get no handling of their own here; both failure callbacks just report false
        // back to HttpHelper.
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject obj, int requestCode, boolean showDialog) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the picks of the CollectorFragment's search screen on to it.
        super.onActivityResult(requestCode, resultCode, data);
        // Login returns with code 0 and always triggers a rebuild, even if cancelled; it then
        // falls through to the code checks below, neither of which matches 0.
        if (requestCode == 0) {
            setupContent();
        } else if (resultCode != Activity.RESULT_OK
                || data == null) {
            // Any other code needs RESULT_OK and an intent, or nothing is sent.
            return;
        }
        if (requestCode == 102) {
            // Each picked school becomes one {school_id, priority 0} entry, and all go in a single
            // request; two picks with ids a and b send a list of two objects.
            List<JsonObject> params = new ArrayList<>();
            ArrayList<SelectResult> result = data.getParcelableArrayListExtra("selectResult");
            if (result != null && result.size() > 0) {
                for (SelectResult item : result) {
                    String schoolId = item.getId();
                    JsonObject obj = new JsonObject();
                    obj.put("school_id", schoolId);
                    obj.put("priority", 0);
                    params.add(obj);
                }
                UrlHelper urlHelper = new UrlHelper("school/select", 300);
                urlHelper.putJsonList("list", params);
                HttpHelper httpHelper = new HttpHelper(this);
                httpHelper.request(urlHelper, this);
            }
        } else if (requestCode == 101){
            // Unlike schools, each picked major sends its own user/setting request with
            // goal_major, so two picks mean two requests and two rebuilds in onSuccess.
            ArrayList<SelectResult> result = data.getParcelableArrayListExtra("selectResult");
            if (result != null && result.size() > 0) {
                for (SelectResult item : result) {
                    String majorId = item.getId();
                    UrlHelper urlHelper = new UrlHelper("user/setting");
                    urlHelper.addParam("goal_major",majorId);
                    HttpHelper httpHelper = new HttpHelper(this);
                    httpHelper.request(urlHelper, this);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backView = findViewById(R.id.back_image);
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }

        });
        titleView = (TextView) findViewById(R.id.page_title);
        titleView.setText("个人设置");

        setupContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and pause pair with the start and resume calls in onResume for analytics page
        // tracking.
        MobclickAgent.onPageEnd("ProfileSettingActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProfileSettingActivity");
        MobclickAgent.onResume(this);
    }
}
