/*
 * Settings screen with two switches, one for the ringer and one for vibration, added as
 * SettingItem rows to mLlMsgManager after binding and title setup. Each switch starts from the
 * current AudioManager state and writes straight back to AudioManager when toggled, with nothing
 * stored by the app. The Unbinder from onCreate is released in onDestroy.
 */
package com.zalsaro.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.widget.SettingItem;
import com.suke.widget.SwitchButton;

public class MessageManagerSettingActivity extends CommonActivity {

    @BindView(R.id.iv_back_common) ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common) TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text) TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title) ImageView mIvMenuCommonTitle;
    @BindView(R.id.ll_msg_manager) LinearLayout mLlMsgManager;
    /**
     * Kept from ButterKnife.bind in onCreate and used once in onDestroy.
     */
    private Unbinder unbinder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_manager_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);

        initTitleBar();
        initSettingItems();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // The menu icon and menu text are both hidden, leaving back, which finishes the activity,
        // as the only title-bar action.
        mTvTitleCommon.setText("");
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

    /**
     * 初始化设置项
     */
    private void initSettingItems() {

        // Declared final so both switch listeners can use it.
        final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Starts on only when the ringer mode is normal, so vibrate and silent both show as off.
        // Turning it on restores normal mode and re-applies the current ring volume with flags 0;
        // turning it off goes to silent, not to vibrate.
        SettingItem ringSwich = new SettingItem(0,
                R.string.setting_item_ring_swich,
                null,
                false,
                true,
                audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL,
                new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        if (isChecked) {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            audioManager.setStreamVolume(AudioManager.STREAM_RING,
                                    audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                        } else {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        }
                    }
                });
        ringSwich.addTo(mLlMsgManager);

        // Starts on if either the ringer or the notification vibrate setting is on, and each
        // toggle writes both settings together. For example, ringer on and notification off shows
        // as on, and turning it off sets both to off.
        SettingItem vibrateSwich = new SettingItem(0, R.string.setting_item_vibrate_swich,
                null, false, true,
                (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON)
                        || (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) == AudioManager.VIBRATE_SETTING_ON),
                new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        if (isChecked) {
                            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                                    AudioManager.VIBRATE_SETTING_ON);
                            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                                    AudioManager.VIBRATE_SETTING_ON);
                        } else {
                            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                                    AudioManager.VIBRATE_SETTING_OFF);
                            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                                    AudioManager.VIBRATE_SETTING_OFF);
                        }
                    }
                });
        vibrateSwich.addTo(mLlMsgManager);
    }

    /**
     * Releases the view bindings after the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
