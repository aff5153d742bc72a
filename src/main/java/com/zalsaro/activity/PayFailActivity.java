/*
 * Shows why a payment failed. The state_code Intent extra picks one message through a fixed chain
 * of string comparisons, and the raw code is shown beneath it. The back button only closes this
 * screen, and page start and end go to the analytics agent.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.MyLog;
import com.umeng.analytics.MobclickAgent;

/**
 * 类说明： 支付失败界面
 */
public class PayFailActivity extends CommonActivity
{


	@Override
	public int getLayoutId()
	{
		return R.layout.activity_pay_fail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("支付失败");

		String resultStatus = this.getIntent().getStringExtra("state_code");

		TextView buyCourseTextView = (TextView)findViewById(R.id.buy_course_fail);
		TextView errorCodeTextView = (TextView)findViewById(R.id.error_code_id);
		TextView orderListButton = (TextView)findViewById(R.id.btn_back_up);

		orderListButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		MyLog.info("pay", "resultStatus = " + resultStatus);
		// 根据支付状态码显示失败原因
		if ("4000".equals(resultStatus))
		{
			buyCourseTextView.setText("订单支付失败！");
		}
		else if ("6001".equals(resultStatus))
		{
			buyCourseTextView.setText("您取消了支付！");
		}
		else if ("6002".equals(resultStatus))
		{
			buyCourseTextView.setText("购买过程中网络连接中断！");
		}
		else if ("6004".equals(resultStatus))
		{
			buyCourseTextView.setText("支付结果未知（有可能已经支付成功），" +
					"请联系我们查询订单的支付状态！");
		}
		else if ("1234".equals(resultStatus))
		{
			buyCourseTextView.setText("您选择的支付方式出错！请选择其中一种支付方式！");
		}

		else if ("-1".equals(resultStatus))
		{
			buyCourseTextView.setText("订单支付失败！");
		}
		else if ("-2".equals(resultStatus))
		{
			buyCourseTextView.setText("您取消了支付！");
		}

		// Set even when no branch matched, so an unknown code is still displayed.
		errorCodeTextView.setText(resultStatus);

	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("PayFailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("PayFailActivity");
		MobclickAgent.onResume(this);
	}

}
