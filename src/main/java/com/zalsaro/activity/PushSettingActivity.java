/*
 * Four switches mirror boolean preferences kept by PrefHelper, each reading as true when unset.
 * refreshSwitches reads all four keys and sets the switch states. onCreate finds each switch,
 * attaches a listener that writes its key, and then calls refreshSwitches once so the screen
 * starts from the stored values.
 */
package com.zalsaro.activity;

import android.os.Bundle;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.WiperSwitch;
import com.umeng.analytics.MobclickAgent;

/**
 * 类说明： 推送设置界面
 */
public class PushSettingActivity extends CommonActivity
{


	private WiperSwitch topicReplySwitch;
	private WiperSwitch messageReplySwitch;
	private WiperSwitch newsReplySwitch;
	private WiperSwitch newsVibrateSwitch;


	/**
	 * Default true means a key that was never written shows as on.
	 */
	private void refreshSwitches()
	{
		topicReplySwitch.setChecked(PrefHelper.getBoolean("key_topic_reply",true));
		messageReplySwitch.setChecked(PrefHelper.getBoolean("key_message_reply",true));
		newsReplySwitch.setChecked(PrefHelper.getBoolean("key_news_reply",true));
		newsVibrateSwitch.setChecked(PrefHelper.getBoolean("key_news_vibrate",true));
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.push_setting_view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_set_push);
		topicReplySwitch = ((WiperSwitch)this.findViewById(R.id.topic_reply));
		topicReplySwitch.setOnChangedListener(new WiperSwitch.OnChangedListener()
		{

			@Override
			public void onChanged(boolean checkState)
			{
				// Store first, then re-read every key so all switches match what was saved.
				PrefHelper.putBoolean("key_topic_reply",checkState);
				refreshSwitches();
			}
		});

		messageReplySwitch = (WiperSwitch)this.findViewById(R.id.message_reply);
		messageReplySwitch.setOnChangedListener(new WiperSwitch.OnChangedListener()
		{

			@Override
			public void onChanged(boolean checkState)
			{
				PrefHelper.putBoolean("key_message_reply",checkState);
				refreshSwitches();
			}
		});

		newsReplySwitch = (WiperSwitch)this.findViewById(R.id.news_reply);
		newsReplySwitch.setOnChangedListener(new WiperSwitch.OnChangedListener()
		{

			@Override
			public void onChanged(boolean checkState)
			{
				PrefHelper.putBoolean("key_news_reply",checkState);
				refreshSwitches();
			}
		});

		newsVibrateSwitch = (WiperSwitch)this.findViewById(R.id.news_vibrate);
		newsVibrateSwitch.setOnChangedListener(new WiperSwitch.OnChangedListener()
		{

			@Override
			public void onChanged(boolean checkState)
			{
				// Writes its key only; unlike the other three listeners, no refresh follows.
				PrefHelper.putBoolean("key_news_vibrate",checkState);
			}
		});
		// Initial sync from stored preferences, after all four listeners are attached.
		refreshSwitches();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("PushSettingActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("PushSettingActivity");
		MobclickAgent.onResume(this);
	}


}
