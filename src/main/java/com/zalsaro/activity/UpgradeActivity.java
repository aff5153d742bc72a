/*
 * Checks for or offers an app upgrade, closing itself once the user answers. If the launching
 * intent carries a message, URL and version, onCreate shows an install dialog for that build right
 * away. Otherwise checkConfig requests config/config, and onSuccess passes the advertised version,
 * download URL and summary to showUpgradeDialog. That method records in PrefHelper whether an
 * upgrade was offered and when, then shows either an upgrade prompt or a dialog saying the app is
 * current.
 */
package com.zalsaro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * 检查程序升级
 */
public class UpgradeActivity extends CommonActivity implements HttpHelper.HttpListener {

    private void showUpgradeDialog(final String newVersion, final String apkUrl,
            String message, String minVersion) {
        // 保存是否提醒升级标志
        PrefHelper.putBoolean("key_version_hint", Utils.isNewerThanCurrent(newVersion));

        if (Utils.isNewerThanCurrent(newVersion)) {
            // 保存最后一次提醒升级的时间
            PrefHelper.putString("key_hint_date", Utils.formatDate(new Date(), ""));
            String alertMessage = getString(R.string.apk_upgrade_message1, newVersion, message);

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(alertMessage);
            builder.setNegativeButton(R.string.btn_apk_install_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            });
            // Unlike No, Yes starts the download without finishing the activity.
            builder.setPositiveButton(R.string.btn_apk_install_yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Utils.downloadApk(getActivity(), apkUrl, newVersion);
                        }
                    });
            // The prompt cannot be dismissed, so the user must pick one of the two buttons.
            builder.setCancelable(false);
            builder.create().show();
        } else {
            new CustomDialog.Builder(getActivity())
                    .setMessage(R.string.apk_version_newest)
                    .setGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                    .create().show();
        }
    }

    /**
     * cancelable comes from the intent extra, defaulting to true, and decides whether the dialog
     * can be dismissed without choosing; only one button is offered.
     */
    private void showInstallDialog(String message, final String url, final String version,
            boolean cancelable) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setCancelable(cancelable);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.btn_apk_install_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.downloadApk(UpgradeActivity.this, url, version, false);
                        // MainActivity (request 2) closes on OK while the new version downloads
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        builder.create().show();
    }

    private void checkConfig() {
        showLoading();
        UrlHelper url = new UrlHelper("config/config");
        new HttpHelper(getContext()).request(url, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upgrade;
    }

    @Override
    public void onSuccess(JsonObject data, int requestId) {
        hideLoading();
        // The config fields go straight to showUpgradeDialog, which picks the dialog by comparing
        // app_new_version with the current version.
        String newVersion = data.getString("app_new_version");
        String apkUrl = data.getString("app_new_url");
        String message = data.getString("app_new_summary");
        String minVersion = data.getString("app_min_version");
        showUpgradeDialog(newVersion, apkUrl, message, minVersion);
    }

    @Override
    public boolean onFailure(int requestId) {
        hideLoading();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject data, int requestId, boolean fromNet) {
        finish();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String message = intent.getStringExtra("msg");
        boolean cancelable = intent.getBooleanExtra("cancelable", true);
        final String url = intent.getStringExtra("url");
        final String version = intent.getStringExtra("version");

        // All three extras must be non-empty for the direct install dialog; with message and url
        // present but version empty, the config check runs instead.
        if (!TextUtils.isEmpty(message)
                && !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(version)) {
            showInstallDialog(message, url, version, cancelable);
        } else {
            checkConfig();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpgradeActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UpgradeActivity");
        MobclickAgent.onResume(this);
    }
}
