/*
 * Shows one order's detail. onCreate reads the detail URL from the Intent and requests it, the
 * HttpListener callbacks route each reply by request id, and onDataLoaded builds the screen from
 * the JSON. The reply supplies titled rows, an optional list fed to FavorCourseAdapter, a delete
 * flag and an optional right-side button. The uid read from the detail reply is kept in a field
 * and later sent as order_id when delete is tapped, so delete can only be wired after a detail
 * load has succeeded. A successful delete shows the server message, posts an OrderEvent on the
 * default EventBus and closes the screen.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalsaro.R;
import com.zalsaro.adapter.FavorCourseAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.OrderEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomListView;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类说明： 订单详情页
 */
public class OrderDetailActivity extends CommonActivity implements HttpHelper.HttpListener
{

	/**
	 * Request ids handed to HttpHelper and echoed back to onSuccess, onFailure and
	 * onRequestFailed, which use them to tell the detail load from the delete call.
	 */
	private static final int REQUEST_ORDER_DETAIL = 1;
	private static final int REQUEST_DELETE_ORDER = 2;

	private CustomListView detailListView;

	@BindView(R.id.tv_delete) TextView tvDelete;//删除订单
	@BindView(R.id.tv_charge) TextView tvCharge;
	private LinearLayout containerLL;

	private View emptyView;//为空或者错误时显示的界面
	private String url;//订单详情地址，由Intent传入
	private View contentView;
	private View goodListLayout;
	/**
	 * Set from the detail reply's uid field and sent as order_id by the delete request.
	 */
	private String uid;


	/**
	 * 接口名：订单详情
	 */
	private void requestDetail()
	{
		//显示等待界面
		this.showLoading();

		// The whole Intent URL is the endpoint and no parameters are added, so every reload
		// repeats the same request.
		UrlHelper helper = new UrlHelper(url);

		HttpHelper httpHelper = new HttpHelper(REQUEST_ORDER_DETAIL, this);
		httpHelper.request(helper, this);

	}

	/**
	 * Looks up the views not bound by ButterKnife; it must run before any reply arrives, since
	 * onDataLoaded and onRequestFailed dereference these fields.
	 */
	private void initViews()
	{
		contentView = this.findViewById(R.id.content_view);
		containerLL = ((LinearLayout)this.findViewById(R.id.containerLL));
		emptyView = this.findViewById(R.id.empty_view);
		TextView tvListTitle = (TextView)this.findViewById(R.id.tv_list_title);
		tvListTitle.setText("商品列表");
		goodListLayout = this.findViewById(R.id.ll_good_list);

		//商品列表
		detailListView = (CustomListView)this.findViewById(R.id.clv_detail_container);
	}


	@Override
	public int getLayoutId()
	{
		return R.layout.activity_order_detail;
	}

	/**
	 * 视图渲染
	 */
	@Override
	public void onDataLoaded(JsonObject jsonObject)
	{

		//父类赋值
		super.onDataLoaded(jsonObject);

		uid = jsonObject.getString("uid");

		//隐藏空界面，显示内容界面
		if (emptyView.getVisibility() == View.VISIBLE)
		{
			emptyView.setVisibility(View.GONE);
		}
		if (contentView.getVisibility() == View.GONE)
		{
			contentView.setVisibility(View.VISIBLE);
		}

		// Rows from an earlier load are cleared, so a reload replaces them instead of appending.
		containerLL.removeAllViews();

		List<JsonObject> list = jsonObject.getList("data");

		// 10 dp converted to pixels once and used as padding on all four sides of every row.
		final int padding = Utils.dpToPx(this, 10);

		for (int i = 0; i < list.size(); i++)
		{
			final JsonObject item = list.get(i);


			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			TextView tvTitle = new TextView(this);
			tvTitle.setText(item.getString("title"));
			tvTitle.setTextColor(getResources().getColor(R.color.gray));

			final TextView tvContent = new TextView(this);

			LinearLayout.LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
					.WRAP_CONTENT);

			tvContent.setGravity(Gravity.END);
			tvContent.setLayoutParams(contentLayoutParams);
			tvContent.setText(item.getString("name"));

			// A non-empty color string is parsed by getColor; a missing or empty one falls back to
			// the gray resource, the same color as the title.
			if (!TextUtils.isEmpty(item.getString("color")))
			{
				int color = item.getColor("color");
				tvContent.setTextColor(color);
			}
			else
			{
				tvContent.setTextColor(getResources().getColor(R.color.gray));
			}

			layout.addView(tvTitle);
			layout.addView(tvContent);
			// Each row opens its own action/action_url route and passes the whole item along.
			layout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Utils.openRoute(OrderDetailActivity.this, item.getString("action"), item.getString("action_url"), item);
				}
			});
			layout.setPadding(padding, padding, padding, padding);
			containerLL.addView(layout);
			// Dividers go only between rows: with 3 rows, i = 0 and i = 1 each add a 1-px line and
			// i = 2 does not, giving 2 dividers.
			if (i < list.size() - 1)
			{
				View line = new View(this);

				LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
				line.setLayoutParams(lp);
				line.setBackgroundColor(getResources().getColor(R.color.common_bottom_divider));
				containerLL.addView(line);
			}

		}

		// Course list read with the keyless getList(); its block is shown only when that list is
		// non-null and non-empty, and hidden otherwise.
		ArrayList<JsonObject> favorCourseList = jsonObject.getList();
		if (favorCourseList != null && favorCourseList.size() > 0)
		{
			FavorCourseAdapter adapter = new FavorCourseAdapter(this, favorCourseList);
			detailListView.setAdapter(adapter);
			goodListLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			goodListLayout.setVisibility(View.GONE);
		}

		boolean canDel = jsonObject.getBoolean("can_del");
		if (canDel)
		{
			tvDelete.setVisibility(View.VISIBLE);
			tvDelete.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//接口名: 订单删除
					UrlHelper helper = new UrlHelper("orders/delete");
					helper.addParam("order_id", uid);
					// The reply comes back through this activity's callbacks tagged
					// REQUEST_DELETE_ORDER.
					HttpHelper httpHelper = new HttpHelper(REQUEST_DELETE_ORDER, getActivity());
					httpHelper.request(helper, OrderDetailActivity.this);

					showLoading();
				}
			});
		}
		else
		{
			tvDelete.setVisibility(View.GONE);
		}

		//右侧按钮的显示属性
		final JsonObject rightObject = jsonObject.getJsonObject("right");
		// The right button is hidden when the right object is missing or its title is empty;
		// otherwise it shows the title and opens that object's action route.
		if (rightObject != null)
		{
			String title = rightObject.getString("title");
			if (TextUtils.isEmpty(title))
			{
				tvCharge.setVisibility(View.GONE);
			}
			else
			{
				tvCharge.setVisibility(View.VISIBLE);
				tvCharge.setText(title);

				tvCharge.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Utils.openRoute(getActivity(), rightObject.getString("action"), rightObject.getString("action_url"));
					}
				});
			}
		}
		else
		{
			tvCharge.setVisibility(View.GONE);
		}
	}


	@Override
	public void onSuccess(JsonObject jsonObject, int requestId)
	{
		// Dispatch by request id: a delete reply notifies subscribers through EventBus and closes
		// the screen, and a detail reply rebuilds the views.
		if (requestId == REQUEST_DELETE_ORDER)
		{

			CustomToast.show(jsonObject.getString("msg"));
			EventBus.getDefault().post(new OrderEvent());
			finish();
		}
		else if (requestId == REQUEST_ORDER_DETAIL)
		{
			onDataLoaded(jsonObject);
		}

	}

	/**
	 * Reload hook from the superclass: after its own work it re-requests the detail with the same
	 * URL.
	 */
	@Override
	public void loadData(boolean isLogin)
	{
		super.loadData(isLogin);
		requestDetail();
	}

	@Override
	public boolean onFailure(int requestId)
	{
		// Hides the loading view for either request id.
		hideLoading();
		return false;
	}

	@Override
	public boolean onRequestFailed(JsonObject jsonObject, int requestId, boolean isOffline)
	{
		// Only a failed detail load while online swaps to the empty view; offline failures and
		// delete failures leave the screen as it is.
		if (requestId == REQUEST_ORDER_DETAIL)
		{
			if (!isOffline)
			{
				//显示空界面，隐藏内容界面
				if (emptyView.getVisibility() == View.GONE)
				{
					emptyView.setVisibility(View.VISIBLE);
				}
				if (contentView.getVisibility() == View.VISIBLE)
				{
					contentView.setVisibility(View.GONE);
				}
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Binding happens before initViews and the request, so tvDelete and tvCharge are set
		// before onDataLoaded can touch them.
		ButterKnife.bind(this);
		setTitle("订单详情");
		url = this.getIntent().getStringExtra("url");
		initViews();
		requestDetail();
	}

}
