/*
 * Shows help articles fetched from the URL in the intent's "url" extra, under a header that holds
 * the contact actions. loadPageFromUrl builds and sends the request itself, and getUrlHelper
 * returns null. The base list class handles a success, after which the list and contact buttons
 * are shown and load-more is turned off. A failure swaps in a reload view whose click repeats the
 * request. Tapping an item opens the video player when it has a video_url, and otherwise the
 * article view with the item's whole JSON.
 */
package com.zalsaro.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.ArticleViewActivity;
import com.zalsaro.activity.VideoPlayActivity;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends CommonListActivity {

    private UrlHelper urlHelper;
    private String url;

    private View chatButton;
    private View phoneButton;

    private View reloadView;
    private View suggestView;

    /**
     * Reads the url extra again on each call; it runs on create and on each reload click.
     */
    private void loadPageFromUrl() {
        showLoading();
        url = getIntent().getStringExtra("url");
        urlHelper = new UrlHelper(url);
        new HttpHelper(this).request(urlHelper, this);
    }

    /**
     * Looks up the views that showErrorState and onSuccess toggle, so it must run before
     * loadPageFromUrl, as it does in onCreate.
     */
    private void initViews() {
        setTitle(R.string.help_center);

        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.activity_help_center_header_view, null);
        getListView().addHeaderView(headerView);

        chatButton = findViewById(R.id.act_help_bt_chat);
        // 点击事件
        chatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 判断手机中是否安装了QQ
                if (isQqInstalled(HelpCenterActivity.this)) {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="
                                    + "100000000")));
                } else {
                    CustomToast.show(
                            String.format(getResources().getString(R.string.chat_for_buy), "100000000"));
                }
            }

        });

        phoneButton = findViewById(R.id.act_help_bt_phone);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                intent.setAction(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:400-000-0000");
                intent.setData(data);
                startActivity(intent);
            }
        });

        reloadView = findViewById(R.id.reload_view);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPageFromUrl();
            }
        });

        suggestView = findViewById(R.id.suggest);
        suggestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HelpCenterActivity.this, AboutUsActivity.class));
            }
        });
    }

    private void showErrorState() {
        // The error state hides the list and both contact buttons and leaves only the reload view.
        reloadView.setVisibility(View.VISIBLE);
        getListView().setVisibility(View.GONE);
        phoneButton.setVisibility(View.GONE);
        chatButton.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    public View getItemView(int i, View convertView, ViewGroup parent, JsonObject data) {
        // Reuses a recycled row and inflates only when convertView is null.
        if(convertView == null){
            LayoutInflater inflater = getInflater();
            convertView = inflater.inflate(R.layout.item_help_view, parent, false);
        }

        TextView textview = (TextView) convertView.findViewById(R.id.item_help_textview);
        textview.setText(data.getString("title"));
        return convertView;
    }

    @Override
    public void onItemClick(View itemView, int position, long id,
                               JsonObject data) {
        Intent intent = new Intent();
        String video_url = data.getString("video_url");
        // An empty or missing video_url opens the article view with the item's full JSON;
        // otherwise the video URL and its content text go to the player.
        if(TextUtils.isEmpty(video_url)){
            intent.setClass(HelpCenterActivity.this, ArticleViewActivity.class);
            intent.putExtra("content", data.toString());
        }else {
            intent.setClass(HelpCenterActivity.this, VideoPlayActivity.class);
            intent.putExtra("content", data.getString("content"));
            intent.putExtra("url", video_url);
        }
        startActivity(intent);
    }

    @Override
    public void onSuccess(JsonObject data, int requestId) {
        // Lets the base class handle the data first, then restores the views hidden by an earlier
        // error.
        super.onSuccess(data, requestId);

        reloadView.setVisibility(View.GONE);
        getListView().setVisibility(View.VISIBLE);
        phoneButton.setVisibility(View.VISIBLE);
        chatButton.setVisibility(View.VISIBLE);
        // Load-more is turned off after each successful load.
        setLoadMoreEnabled(false);

    }

    @Override
    public UrlHelper getUrlHelper() {
        // Returns null; this screen builds its request in loadPageFromUrl instead.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadPageFromUrl();
    }


    /**
     * 判断手机是否安装QQ
     */
    public boolean isQqInstalled(Context mContext) {
        PackageManager manager = mContext.getPackageManager();
        boolean isInstalled = false;
        // Scans every installed package for the QQ package name and stops at the first match.
        List<PackageInfo> installPackages = manager.getInstalledPackages(0);
        if (installPackages != null) {
            for (int i = 0; i < installPackages.size(); i++) {
                PackageInfo info = installPackages.get(i);
                if (info.packageName.equals("com.tencent.mobileqq")) {
                    isInstalled = true;
                    break;
                }
            }

        }
        return isInstalled;
    }

    @Override
    public boolean onRequestFailed(JsonObject data, int loadType, boolean useSdCache) {
        // Switches to the error state before delegating to the base class.
        showErrorState();
        return super.onRequestFailed(data, loadType, useSdCache);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HelpCenterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HelpCenterActivity");
        MobclickAgent.onResume(this);
    }
}
