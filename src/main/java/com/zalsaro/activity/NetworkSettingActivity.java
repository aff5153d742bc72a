/*
 * Settings screen with two switches kept in preferences: load images only on Wi-Fi (default off)
 * and download files only on Wi-Fi (default on). Each switch change writes its new state, then
 * refreshSwitches reads both keys back, so the switches always show the stored values.
 */
package com.zalsaro.activity;

import android.os.Bundle;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.WiperSwitch;
import com.umeng.analytics.MobclickAgent;

public class NetworkSettingActivity extends CommonActivity{
	private WiperSwitch wifiImageSwitch;
	private WiperSwitch wifiDownloadSwitch;
	
	
	/**
	 * The defaults apply only while a key has never been written: false for the image setting,
	 * true for the download setting.
	 */
	private void refreshSwitches() {
		boolean onlyWifiWhenLoadImage = PrefHelper.getBoolean("key_only_wifi_image", false);
		wifiImageSwitch.setChecked(onlyWifiWhenLoadImage);
		boolean onlyWifiWhenDownloadFile = PrefHelper.getBoolean("key_only_wifi_download", true);
		wifiDownloadSwitch.setChecked(onlyWifiWhenDownloadFile);
	}

	@Override
	public int getLayoutId() {
		return R.layout.network_setting_view;
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setTitle(R.string.title_set_network);
		
		wifiImageSwitch = (WiperSwitch) findViewById(R.id.only_wifi_image);
		wifiImageSwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
			@Override
			public void onChanged(boolean checkState) {
				PrefHelper.putBoolean("key_only_wifi_image", checkState);
				// Reading back after the write keeps both switches in line with what was actually
				// stored.
				refreshSwitches();
			}
		});
		wifiDownloadSwitch = (WiperSwitch) findViewById(R.id.only_wifi_download);
		wifiDownloadSwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
			@Override
			public void onChanged(boolean checkState) {
				PrefHelper.putBoolean("key_only_wifi_download", checkState);
				refreshSwitches();
			}
		});
		// This first call sets both switches from preferences before the user can touch them.
		refreshSwitches();
	}

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NetworkSettingActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        // Page start and resume are paired with the page end and pause in onPause under the same
        // page name.
        super.onResume();
        MobclickAgent.onPageStart("NetworkSettingActivity");
        MobclickAgent.onResume(this);
    }

}
