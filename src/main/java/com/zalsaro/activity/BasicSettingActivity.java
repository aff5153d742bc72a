/*
 * Edits the current user's profile, with the "type" extra choosing which fields show and which are
 * checked and sent on submit: -1 shows all, 0 nickname, 1 gender, 2 college, 3 exam year. Fields
 * start from HSApplication's current user. College, target college and major are picked in
 * SearchActivity and come back through onActivityResult, the exam year comes from a wheel dialog,
 * and gender from two toggles. Submit adds the chosen values to the single "user/setting" request,
 * and on success the app's user info is updated and the screen closes with RESULT_OK. With the
 * "initialize" extra the user cannot leave by going back.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.DropdownLayout;
import com.zalsaro.widget.WheelPickerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BasicSettingActivity extends CommonActivity implements
		View.OnClickListener, HttpHelper.HttpListener {
	private EditText nickNameInput;
	private Button submitButton;
	private LinearLayout genderLayout;
	private LinearLayout femaleLayout;
	private LinearLayout maleLayout;
	/**
	 * 0 means no choice, 1 male, 2 female, matching the toggle handlers and the backgrounds set in
	 * onCreate.
	 */
	private int gender = 0;
	private UrlHelper setting; // 用户信息请求url
	private String examYear; // 考研年份
	private boolean initialize; // 初始化
	private int type = -1; // 未指定
	private DropdownLayout majorLayout; // 专业
	private String majorName; // 专业名称
	private String majorId; // 专业id

	private DropdownLayout goalCollegeLayout; // 目标院校
	private String goalCollegeName; // 目标院校名称
	private String goalCollegeId; // 目标院校id

	private DropdownLayout collegeLayout; // 院校
	private String collegeName; // 院校名称
	private String collegeId; // 院校id

	private DropdownLayout examYearLayout; // 考研年份
	private List<String> examYearItems; // 考研年份选择项

	@Override
	public int getLayoutId() {
		return R.layout.basic_setting_view;
	}

	@Override
	public void onSuccess(JsonObject object, int type) {
		// The server reply is stored as the new user info before closing, so the caller can read
		// the updated profile once it sees RESULT_OK.
		HSApplication.updateUserInfo(object);
		CustomToast.show(object.getString("msg"));
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onFailure(int type) {
		hideLoading();
		return false;
	}

	@Override
	public boolean onRequestFailed(JsonObject object, int type, boolean fromCache) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or one with no data changes nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<SelectResult> results = data
				.getParcelableArrayListExtra("selectResult");
		if (results == null || results.size() <= 0) {
			return;
		}
		// Each result overwrites the same fields, so with several results the last one wins.
		for (SelectResult result : results) {
			if (requestCode == 101) { // 目标专业
				majorId = result.getId();
				majorName = result.getName();
				majorLayout.setText(majorName);
			} else if (requestCode == 102) { // 目标院系
				goalCollegeId = result.getId();
				goalCollegeName = result.getName();
				goalCollegeLayout.setText(goalCollegeName);
			} else { // 院校
				collegeId = result.getId();
				collegeName = result.getName();
				collegeLayout.setText(collegeName);
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.male:
			femaleLayout.setBackgroundResource(R.drawable.text_types_bg_selector);
			maleLayout.setBackgroundResource(R.drawable.text_types_bg_pressed);
			gender = 1;
			break;

		case R.id.female:
			maleLayout.setBackgroundResource(R.drawable.text_types_bg_selector);
			femaleLayout.setBackgroundResource(R.drawable.text_types_bg_pressed);
			gender = 2;
			break;
		case R.id.submit:
			switch (type) {
			case -1:
				// Checked in order nickname, college, target college, major, and only the first
				// missing one is reported. goalCollegeId and majorId start empty and are set only
				// by a pick, so a name shown from the stored profile still needs a pick here.
				if (TextUtils.isEmpty(nickNameInput.getText().toString().trim())) {
					CustomToast.show(R.string.toast_empty_username);
				} else if (TextUtils.isEmpty(collegeId)) {
					CustomToast.show(R.string.toast_empty_college);
				} else if (TextUtils.isEmpty(goalCollegeId)) {
					CustomToast.show("目标院系未设置！");
				} else if (TextUtils.isEmpty(majorId)) {
					CustomToast.show("目标专业未设置！");
				} else {
					setting.addParam("nick_name", nickNameInput.getText()
							.toString().trim());
					setting.addParam("exam_year", examYear);
					setting.addParam("college_id", collegeId);
					setting.addParam("school_id", goalCollegeId);
					setting.addParam("gender", gender);
					setting.addParam("goal_major",majorId);
					showLoading();
					HttpHelper helper = new HttpHelper(this);
					helper.request(setting, this);
				}
				break;
			case 0:
				if (TextUtils.isEmpty(nickNameInput.getText().toString().trim())) {
					CustomToast.show(R.string.toast_empty_username);
				} else {
					setting.addParam("nick_name", nickNameInput.getText()
							.toString());
					showLoading();
					HttpHelper helper = new HttpHelper(this);
					helper.request(setting, this);
				}
				break;
			case 1:
				// Gender is sent even when still 0, while the nickname goes only when it is not
				// blank.
				setting.addParam("gender", gender);
				if (!TextUtils.isEmpty(nickNameInput.getText().toString().trim())) {
					setting.addParam("nick_name", nickNameInput.getText()
							.toString());
				}
				showLoading();
				HttpHelper helper = new HttpHelper(this);
				helper.request(setting, this);
				break;
			case 2:
				if (TextUtils.isEmpty(collegeId)) {
					CustomToast.show(R.string.toast_empty_college);
				} else {
					setting.addParam("college_id", collegeId);
					if (!TextUtils
							.isEmpty(nickNameInput.getText().toString().trim())) {
						setting.addParam("nick_name", nickNameInput
								.getText().toString());
					}
					showLoading();
					new HttpHelper(this).request(setting, this);
				}
				break;
			case 3:
				// The year is sent unchecked, as onCreate always gives it a value.
				setting.addParam("exam_year", examYear);
				showLoading();
				new HttpHelper(this).request(setting, this);
				break;
			default:
				// Any other type sends no new fields.
				showLoading();
				new HttpHelper(this).request(setting, this);
				break;
			}

			break;
		case R.id.exam_year:
			View wheelView = LayoutInflater
					.from(this).inflate(R.layout.wheel_view,null);
			WheelPickerView pickerView = (WheelPickerView) wheelView.findViewById(R.id.wheel_view_wv);
			pickerView.setItems(examYearItems);
			// Starts the wheel on the year now shown, so it opens at the current choice.
			pickerView.setSelectedItem(examYearLayout.getText().toString());
			// examYear only takes the scrolled value when OK is pressed, so OK without scrolling
			// keeps its earlier value; the first item is used only when it is empty.
			final String[] scrolledYear = { examYear };
			pickerView.setOnScrollListener(new WheelPickerView.OnScrollListener() {
				@Override
				public void onScroll(int position, String text) {
					scrolledYear[0] = text;
				}
			});
			new AlertDialog.Builder(BasicSettingActivity.this, AlertDialog.THEME_HOLO_LIGHT)
					.setView(wheelView)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							examYear = scrolledYear[0];
							examYearLayout.setText(!TextUtils.isEmpty(examYear) ? examYear
									: examYearItems.get(0));
						}
					}).show();
			break;
		case R.id.college: // 院校
			// The college search returns one item, which onActivityResult writes to collegeId and
			// collegeName.
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("title", getString(R.string.search_title_college));
			intent.putExtra("hint", getString(R.string.search_hint_college));
			intent.putExtra("isSingle", true);
			intent.putExtra("url", "college/search");
			startForResult(intent);
			break;
		case R.id.goal_college: // 目标院系
			Intent goalCollegeIntent = new Intent(getContext(),SearchActivity.class);
			goalCollegeIntent.putExtra("title", "请选择院系");
			goalCollegeIntent.putExtra("hint", "请输入关键词");
			goalCollegeIntent.putExtra("url", "college/search?action=target");
			goalCollegeIntent.putExtra("isSingle", true);
			startActivityForResult(goalCollegeIntent,
					102);
			break;

		case R.id.major:
			// 选择目标专业
			Intent majorIntent = new Intent(this, SearchActivity.class);
			majorIntent.putExtra("title", "设置目标专业");
			majorIntent.putExtra("isSingle", true);
			majorIntent.putExtra("url", "major/category?action=target");
			startActivityForResult(majorIntent, 101);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_basic_setting);
		collegeName = HSApplication.getCurrentUser().getCollege();
		collegeId   = HSApplication.getCurrentUser().getCollegeId();
		nickNameInput = (EditText) findViewById(R.id.nick_name);
		// Nicknames are capped at 10 characters while typing.
		nickNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		collegeLayout = (DropdownLayout) findViewById(R.id.college);
		if (TextUtils.isEmpty(collegeName)) {
			collegeLayout.setHint(R.string.edit_hint_college);
		} else {
			collegeLayout.setText(collegeName);
		}
		collegeLayout.setOnClickListener(this);

		// 目标院系
		goalCollegeName = HSApplication.getCurrentUser().getmGoalSchool();
        goalCollegeLayout = (DropdownLayout) findViewById(R.id.goal_college);
        if (TextUtils.isEmpty(goalCollegeName)) {
        	goalCollegeLayout.setHint("设置目标院系");
        } else {
			goalCollegeLayout.setText(goalCollegeName);
		}
        goalCollegeLayout.setOnClickListener(this);
		
		Time time = new Time();
		time.setToNow();
		int year = time.year;
		// With current year Y, the picker lists ten years from Y+5 down to Y-4, newest first.
		examYear = String.valueOf(year + 1);
		examYearItems = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			examYearItems.add(String.valueOf(year + 5 - i));
		}
		examYearLayout = (DropdownLayout) findViewById(R.id.exam_year);
		examYearLayout.setHint(R.string.edit_hint_examyear);
		// This local int hides the field, which is why the next line writes through this.examYear.
		int examYear = HSApplication.getCurrentUser().getmExamYear();
		// A stored exam year of 0 means unset, so next year is shown (and sent) instead.
		this.examYear = examYear == 0 ? year + 1 + "" : examYear + "";
		examYearLayout.setText(this.examYear);
		examYearLayout.setOnClickListener(this);

		// 目标专业
		majorLayout = (DropdownLayout) findViewById(R.id.major);
		majorLayout.setHint("目标专业");
		// Only the name is read from the profile; majorId stays empty until a new pick.
		String majorName = HSApplication.getCurrentUser().getMajorName();
		if (!TextUtils.isEmpty(majorName)) {
			majorLayout.setText(majorName);
		}
		majorLayout.setOnClickListener(this);

		genderLayout = (LinearLayout) findViewById(R.id.genderlayout);
		maleLayout = (LinearLayout) findViewById(R.id.male);
		maleLayout.setOnClickListener(this);
		femaleLayout = (LinearLayout) findViewById(R.id.female);
		femaleLayout.setOnClickListener(this);
		gender = HSApplication.getCurrentUser().getGender();
		// Any value other than 0, 1 and 2 leaves both backgrounds as the layout sets them.
		if (gender == 2) {
			femaleLayout.setBackgroundResource(R.drawable.text_types_bg_pressed);
			maleLayout.setBackgroundResource(R.drawable.text_types_bg_selector);
		} else if (gender == 1) {
			femaleLayout.setBackgroundResource(R.drawable.text_types_bg_selector);
			maleLayout.setBackgroundResource(R.drawable.text_types_bg_pressed);
		} else if (gender == 0) {
			femaleLayout.setBackgroundResource(R.drawable.text_types_bg_selector);
			maleLayout.setBackgroundResource(R.drawable.text_types_bg_selector);
		}
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		setting = new UrlHelper("user/setting");
		type = getIntent().getIntExtra("type", -1);
		// schoolName holds the nickname; in types 1 and 2 the nickname box shows only when the
		// user has none, so the submit code sends it only if filled.
		String schoolName = HSApplication.getCurrentUser().getNickName();
		// Views for the chosen type are made visible here; a type outside -1 to 3 makes none
		// visible.
		switch (type) {
		case -1:
			genderLayout.setVisibility(View.VISIBLE);
			collegeLayout.setVisibility(View.VISIBLE);
			goalCollegeLayout.setVisibility(View.VISIBLE);
			nickNameInput.setVisibility(View.VISIBLE);
			examYearLayout.setVisibility(View.VISIBLE);
			majorLayout.setVisibility(View.VISIBLE);
			break;
		case 0:
			nickNameInput.setText(HSApplication.getCurrentUser().getNickName());
			nickNameInput.setVisibility(View.VISIBLE);
			break;
		case 1:
			genderLayout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(schoolName)) {
				nickNameInput.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			collegeLayout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(schoolName)) {
				nickNameInput.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			examYearLayout.setVisibility(View.VISIBLE);
			break;
		}
		initialize = getIntent().getBooleanExtra("initialize", false);
		// During initial setup the back arrow is hidden, and onKeyDown eats the back key, so the
		// only way out is a successful submit.
		setBackVisible(!initialize);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && initialize) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BasicSettingActivity");
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BasicSettingActivity");
		MobclickAgent.onResume(this);
	}
}
