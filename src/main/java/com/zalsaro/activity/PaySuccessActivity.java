/*
 * Confirms a successful payment. onCreate sends the buy_success broadcast, wires two buttons that
 * both open UserCourseActivity, and may show a dialog. The dialog's text and route come from three
 * public static fields shared by all instances; it appears only when all three are non-empty, and
 * pressing its button opens the route and sets them to null.
 */
package com.zalsaro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 类说明： 支付成功界面
 */
public class PaySuccessActivity extends CommonActivity implements View.OnClickListener
{
	private Button backButton;//返回按钮
	private TextView gotoCourseView;//去课程


	/**
	 * Read only in onCreate; TextUtils.isEmpty treats the nulls written after the dialog as empty,
	 * so the dialog is not shown again until all three are set anew.
	 */
	public static String dialogMessage = "";
	public static String pendingAction = "";
	public static String pendingActionUrl = "";

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_pay_success;
	}


	@Override
	public void onClick(View v)
	{
		// Back opens the course list and finishes this screen; the course link opens it but leaves
		// this screen on the back stack.
		if (v == backButton)
		{
			Intent intent = new Intent(this, UserCourseActivity.class);
			startActivity(intent);
			this.finish();
		}

		else if (v == gotoCourseView)
		{
			Intent intent = new Intent(this, UserCourseActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("支付成功");
		//发送购买成功广播
		Intent intent = new Intent("com.zalsaro.anim_broadcast.buy_success");
		// Sent on every onCreate, including when the activity is recreated.
		this.sendBroadcast(intent);
		gotoCourseView = (TextView)this.findViewById(R.id.tv_goto_myCourse);
		gotoCourseView.setOnClickListener(this);
		backButton = (Button)this.findViewById(R.id.btn_over_back);
		backButton.setOnClickListener(this);
		if (!TextUtils.isEmpty(dialogMessage) && !TextUtils.isEmpty(pendingAction) && !TextUtils.isEmpty
				(pendingActionUrl))
		{
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(dialogMessage).setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Utils.openRoute(getActivity(), pendingAction, pendingActionUrl);
					dialogMessage = null;
					pendingAction = null;
					pendingActionUrl = null;
				}
			});
			builder.create().show();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("PaySuccessActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("PaySuccessActivity");
		MobclickAgent.onResume(this);
	}




}
