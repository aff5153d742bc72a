/*
 * Shows one teaching team, using the team_id passed in the intent. It shows the team's image,
 * name, HTML description and a list of its courses. loadTeam requests "team/view" with flag 1.
 * onSuccess and onRequestFailed switch between the content view and the empty view depending on
 * the result. A refresh through loadData repeats the same request.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.adapter.FavorCourseAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CustomListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TeamDetailActivity extends CommonActivity implements
		HttpHelper.HttpListener {

	private CircleImageView teacherImage;
	private TextView teacherNameView;
	private TextView teacherIntroView;
	// 改TextView用于显示是“xxx”的全部课程
	private TextView courseTitleView;
	private CustomListView courseList;
	private View contentView;
	private View emptyView;

	private String teamId;
	private ArrayList<JsonObject> courses;

	/**
	 * A new adapter is created for each result, so the whole list is replaced instead of being
	 * updated in place.
	 */
	private void showCourses(ArrayList<JsonObject> courses1) {
		FavorCourseAdapter adapter = new FavorCourseAdapter(this, courses1);
		courseList.setAdapter(adapter);
	}

	private void loadTeam() {
		// Each call shows the loading state and sends a new request. Nothing is cached here.
		showLoading();
		UrlHelper dataUrl = new UrlHelper("team/view");
		dataUrl.put("team_id", teamId);
		new HttpHelper(1, this).request(dataUrl, this);
	}

	private void initViews() {
		setTitle("主讲老师");
		contentView = findViewById(R.id.content_view);
		emptyView = findViewById(R.id.empty_view);
		((TextView) findViewById(R.id.empty_text))
				.setText(R.string.text_empty_notice);
		teacherImage = (CircleImageView) findViewById(R.id.civ_teacher_img);
		teacherNameView = (TextView) findViewById(R.id.tv_teacher_name);
		teacherIntroView = (TextView) findViewById(R.id.tv_teacher_introduce);
		courseTitleView = (TextView) findViewById(R.id.tv_course_title);

		courseList = (CustomListView) findViewById(R.id.clv_course_container);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_teacher_detail;
	}

	@Override
	public void onSuccess(JsonObject result, int flag) {
		// Only flag 1, the team request, is handled. The views used here are the ones assigned by
		// initViews.
		if (1 == flag) {
			if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
			if (contentView.getVisibility() == View.GONE) {
				contentView.setVisibility(View.VISIBLE);
			}
			AppImageLoader.load(getContext(), teacherImage,
					Utils.toFullUrl(result.getString("image")));
			String teacherName = result.getString("name");
			teacherNameView.setText(teacherName);
			teacherIntroView.setText(Html.fromHtml(result
					.getString("description")));
			// The course heading appends a fixed suffix to the name, so "Li" becomes "Li的全部课程".
			courseTitleView.setText(teacherName + "的全部课程");

			// The course list is kept in a field as well as being handed to the adapter.
			courses = result.getList();
			showCourses(courses);
		}
	}

	@Override
	public void loadData(boolean forceRefresh) {
		super.loadData(forceRefresh);
		// forceRefresh is passed only to the superclass. The team request is the same either way.
		loadTeam();
	}

	@Override
	public boolean onFailure(int flag) {
		// A network failure only ends the refresh state and leaves the current views as they are.
		onRefreshDone();
		return false;
	}

	@Override
	public boolean onRequestFailed(JsonObject result, int flag, boolean isOK) {
		if (1 == flag) {
			// A reply that arrives but is not OK swaps to the empty view and hides the content.
			if (!isOK) {
				if (emptyView.getVisibility() == View.GONE) {
					emptyView.setVisibility(View.VISIBLE);
				}
				if (contentView.getVisibility() == View.VISIBLE) {
					contentView.setVisibility(View.GONE);
				}
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// team_id is read before the request is sent. The request is started before initViews
		// assigns the views that its callbacks update.
		teamId = getIntent().getStringExtra("team_id");
		loadTeam();
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("TeamDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TeamDetailActivity");
		MobclickAgent.onPause(this);
	}

}
