/*
 * Builds the settings screen: after ButterKnife binds the views in onCreate, the title bar and a
 * column of setting rows are created, each row opening another screen or route, and the first two
 * rows send logged-out users to the login screen. The quit button is shown or hidden on every
 * resume from the current login state, and confirming its dialog clears the user, sends three
 * broadcasts and finishes with RESULT_OK. The activity stays registered with the default EventBus
 * from onCreate to onDestroy and finishes itself on a login event of type 1.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.CacheManageActivity;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.MessageManagerSettingActivity;
import com.zalsaro.activity.UpgradeActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.LoginEvent;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.SettingItem;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineSettingActivity extends CommonActivity {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.ll_mine_settings)
    LinearLayout mLlMineSettings;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_setting_quit)
    TextView mTvSettingQuit;
    /**
     * Handle returned by ButterKnife.bind in onCreate; onDestroy releases it, which nulls the
     * bound view fields.
     */
    private Unbinder unbinder;

    /**
     * Uses the shared title bar layout: only the back arrow stays visible, and it simply finishes
     * this screen.
     */
    private void setupTitleBar() {
        mTvTitleCommon.setText("设置");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupSettingItems() {
        if (mLlMineSettings != null) {
            // Clearing first means a repeated call rebuilds the rows instead of appending a second
            // copy.
            mLlMineSettings.removeAllViews();

            // The label is fixed when the row is built, so it reflects the login state at that
            // moment; the click handler checks the state again when tapped.
            SettingItem item = new SettingItem(0, HSApplication.isLoggedIn() ? R.string.setting_item_personal_setting : R.string.setting_item_login,
                    null, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfileOrLogin();
                }
            });
            item.addTo(mLlMineSettings);

            item = new SettingItem(0, R.string.setting_item_account_security,
                    null, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time, so a user who logged out elsewhere is sent to the login
                    // screen instead.
                    if (HSApplication.isLoggedIn()) {
                        Intent intent = new Intent(getContext(), AccountSecurityActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            item.addTo(mLlMineSettings);

            item = new SettingItem(0, R.string.setting_item_get_address,
                    null, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRoute(getContext(), "collector", "address/collect");
                }
            });
            item.addTo(mLlMineSettings);


            item = new SettingItem(0, R.string.setting_item_cache,
                    null, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(getContext(), CacheManageActivity.class);
                    startActivity(intent);
                }
            });
            item.addTo(mLlMineSettings);

            item = new SettingItem(0, R.string.setting_item_message_notify,
                    null, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MessageManagerSettingActivity.class);
                    startActivity(intent);
                }
            });
            item.addTo(mLlMineSettings);

            item = new SettingItem(0, getString(R.string.setting_item_version),
                    null, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), UpgradeActivity.class);
                    startActivity(intent);
                }
            });
            // The new-version marker follows a stored flag, which reads as false if it was never
            // written.
            boolean showVersionHint = PrefHelper.getBoolean("key_version_hint", false);
            item.setHasNew(showVersionHint).addTo(mLlMineSettings);

            item = new SettingItem(0, R.string.setting_item_about,
                    null, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AboutUsActivity.class);
                    startActivity(intent);
                }
            });
            item.addTo(mLlMineSettings);
        }
    }

    /**
     * Shared by the first row: opens profile settings when a user is logged in, otherwise the
     * login screen.
     */
    private void openProfileOrLogin() {
        if (HSApplication.isLoggedIn()) {
            Intent intent = new Intent(getContext(), ProfileSettingActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shows a centered confirm dialog; cancel just closes it, while confirm runs the logout steps
     * below.
     */
    private void showLogoutDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(MineSettingActivity.this);
        String message = getString(R.string.dialog_logout_confirm);
        builder.setMessage(message);
        builder.setGravity(Gravity.CENTER)
                .setPositiveButton(R.string.sure,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Ends the analytics user session and drops the cached user before
                                // sending the three broadcasts.
                                MobclickAgent.onProfileSignOff();
                                HSApplication.clearCurrentUser();
                                sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_top"));
                                sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_material_top"));
                                sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_news_top"));
                                // RESULT_OK lets a caller that started this screen for a result
                                // know the user logged out.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        null).create().show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @OnClick({R.id.tv_setting_quit})
    public void clickView(View view) {
        // Only the quit button is routed here, so the switch has a single case.
        switch (view.getId()) {
            case R.id.tv_setting_quit:
                showLogoutDialog();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the setup calls, since they use the bound fields.
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setupTitleBar();
        setupSettingItems();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and unbinding here pairs with the register and bind in onCreate; without
        // the unregister, events would keep reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Subscribe
    public void onHandleLoginEvent(LoginEvent event) {
        // A login event of type 1 closes this screen; other types are ignored.
        if (event.getType() == 1) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume so the quit button appears after logging in from a child screen
        // and disappears after logout.
        mTvSettingQuit.setVisibility(HSApplication.isLoggedIn() ? View.VISIBLE : View.GONE);
    }
}
