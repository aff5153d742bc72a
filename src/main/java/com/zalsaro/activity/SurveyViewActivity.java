/*
 * Shows one survey by the id passed in the intent's "uid" extra and lets the user submit answers.
 * onCreate builds the header and footer views, wires the submit button and starts loading.
 * onDataLoaded fills the header and footer from the response and rebuilds the list of SurveyGroup
 * rows. getItemView serves those rows. A successful submit, tagged with flag 1, drops the cached
 * survey response and forces a reload, so the page shows the state after voting.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.RedirectView;
import com.zalsaro.widget.SurveyGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SurveyViewActivity extends CommonListActivity implements HttpHelper.HttpListener {

	private int surveyId;
	private int showMode = 0;
	private View headerView, footerView;
	private TextView titleView, timeView, summaryView, messageView;
	private RedirectView reportView;
	private Button submitButton;
	private UrlHelper dataUrl;
	private List<SurveyGroup> groups = new ArrayList<SurveyGroup>();

	@Override
	public int getLayoutId() {
		return R.layout.common_swipe_activity;
	}

	@Override
	public void onItemClick(View view, int position, long id, JsonObject obj) {

	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent, JsonObject obj) {
		// The convertView is ignored: each row's view belongs to its SurveyGroup. Position must
		// match the groups list, which onDataLoaded fills in the same order as the response list.
		return groups.get(position).getView();
	}

	@Override
	public void onSuccess(JsonObject obj, int flag) {
		// The superclass is called before branching, so its handling runs for both the submit
		// reply and the survey load.
		super.onSuccess(obj, flag);

		// Flag 1 marks only the submit request made by the button; every other reply is treated as
		// survey data.
		if (1 == flag) {
			// 提交投票结果
			hideLoading();
			// Removing the cached entry and then calling loadData(true), which resets data_ver to
			// 0, makes the reload fetch the updated survey instead of the earlier copy.
			LocalJsonCache.remove(dataUrl);
			CustomToast.show(obj.getString("msg"));
			loadData(true);
		} else {
			handleData(obj);
		}
	}

	@Override
	public UrlHelper getUrlHelper() {
		return null;
	}

	@Override
	public void loadData(boolean forceRefresh) {
		super.loadData(forceRefresh);

		// Setting data_ver to 0 on a forced refresh makes the request ask for fresh data.
		if (forceRefresh)
			dataUrl.putInt("data_ver", 0);

		new HttpHelper(getActivity()).request(dataUrl, this);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRefreshEnabled(false);
		setTitle(R.string.title_survey_view);

		surveyId = getActivity().getIntent().getIntExtra("uid", 0);
		headerView = getInflater().inflate(R.layout.survey_view_header_view, null, false);
		footerView = getInflater().inflate(R.layout.survey_view_footer_view, null, false);
		titleView = (TextView) headerView.findViewById(R.id.title);
		timeView = (TextView) headerView.findViewById(R.id.time);
		summaryView = (TextView) headerView.findViewById(R.id.summary);
		messageView = (TextView) footerView.findViewById(R.id.message);
		reportView = (RedirectView) footerView.findViewById(R.id.redirect);
		submitButton = (Button) footerView.findViewById(R.id.submit);
		// 给投票按钮添加点击事件
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				List<JsonObject> list = new ArrayList<JsonObject>();
				// Submission is all-or-nothing. The first group that returns a null result shows a
				// hint and aborts, so nothing is sent until every question has an answer.
				for (int i = 0; i < groups.size(); i++) {
					JsonObject json = groups.get(i).getResult();
					if (null == json) {
						CustomToast.show(R.string.survey_hint_finish_all);
						return;
					} else {
						list.add(json);
					}
				}

				showLoading();
				// This local URL shadows the field, so the survey-view URL stays unchanged for the
				// reload after submitting.
				UrlHelper dataUrl = new UrlHelper("survey_post.php");
				dataUrl.putJsonList("list", list);
				// Flag 1 routes the reply to the submit branch of onSuccess.
				new HttpHelper(1, getActivity()).request(dataUrl, SurveyViewActivity.this);
			}
		});

		dataUrl = new UrlHelper("survey_view.php", 300);
		dataUrl.putInt("uid", surveyId);
		loadData(dataUrl);
	}

	@Override
	public void onDataLoaded(JsonObject obj) {
		// 设置头部的标题和时间摘要
		titleView.setText(obj.getString("title"));
		timeView.setText(obj.getString("edit_time"));
		CharSequence summary = obj.getHtml("summary");
		if (!TextUtils.isEmpty(summary)) {
			summaryView.setText(summary);
			summaryView.setVisibility(View.VISIBLE);
		} else {
			summaryView.setVisibility(View.GONE);
		}

		CharSequence msg = obj.getHtml("msg");
		if (!TextUtils.isEmpty(msg)) {
			messageView.setText(msg);
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setVisibility(View.GONE);
		}

		// The header and footer are removed before being added again, so repeated loads do not
		// stack duplicate copies. Passing false keeps them from being selectable.
		getListView().removeHeaderView(headerView);
		getListView().removeFooterView(footerView);
		getListView().addHeaderView(headerView, null, false);
		getListView().addFooterView(footerView, null, false);
		getListView().setOnItemClickListener(null);

		// 显示方式
		showMode = obj.getInt("show_mode");
		// Only show_mode 0 shows the submit button. The same mode is passed to every SurveyGroup.
		if (0 == showMode) {
			submitButton.setVisibility(View.VISIBLE);
		} else {
			submitButton.setVisibility(View.GONE);
		}

		final int reportId = obj.getInt("report_id");
		// A report link is shown only for a positive report_id. Clicking it opens NewsViewActivity
		// with that id.
		if (reportId > 0) {
			reportView.setVisibility(View.VISIBLE);
			reportView.setup(getString(R.string.survey_report_view), new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), NewsViewActivity.class);
					intent.putExtra("uid", reportId);
					startActivity(intent);
				}
			});
		} else {
			reportView.setVisibility(View.GONE);
		}

		// 处理题目
		List<JsonObject> list = obj.getList();
		// Groups are cleared first so a reload replaces the questions instead of appending to
		// them. The number passed runs from 1, so the first item gets 1.
		groups.clear();
		for (int i = 0; i < list.size(); i++) {
			JsonObject json = list.get(i);
			groups.add(new SurveyGroup(getActivity(), json, showMode, i + 1));
		}
	}

	public interface OnCheckChangeListener {
		void onCheckChanged(int isChecked, boolean isDouble, int level);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("SurveyViewActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
    	MobclickAgent.onPageEnd("SurveyViewActivity");
    	MobclickAgent.onPause(this);
	}
}
