/*
 * Hosts an OrderListFragment for the orders/list endpoint inside a container of its layout, and
 * reports page start and end to the analytics agent on resume and pause.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.OrderListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 类说明： 订单列表界面
 */
public class OrderListActivity extends CommonActivity
{

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_order_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("订单列表");
		// The fragment is added only on a fresh start; after recreation the FragmentManager
		// restores the existing fragment, and adding it again would stack a second copy.
		if (savedInstanceState == null)
		{
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			Fragment fragment = OrderListFragment.newInstance("orders/list");
			transaction.add(R.id.fl_fragment_container, fragment);
			transaction.commit();
		}

	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("OrderListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("OrderListActivity");
		MobclickAgent.onResume(this);
	}

}
