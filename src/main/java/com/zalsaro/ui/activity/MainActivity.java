/*
 * Hosts the app's bottom tab bar and the ViewPager of tab fragments, both built from a server tab
 * list and kept aligned through the shared fragmentList. Each HttpHelper request carries an
 * integer code, and onSuccess dispatches on it: 1 queues start-ad image downloads, 4 rebuilds the
 * tabs, 5 records a backup date, and any other code is treated as the config response. The config
 * response is saved to preferences and drives the upgrade prompt, the floating sign-in layer and
 * the frequency-capped ad overlay. currentFragment is shared state written by tab clicks, page
 * swipes and the first rendered tab, and read to highlight a tab and restyle the status bar.
 * initViews must run before any tabs response is rendered, because renderTabs uses the container,
 * reload view and adapter that it sets up.
 */
package com.zalsaro.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.FragmentUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.barlibrary.ImmersionBar;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.CustomFragmentAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.common.wrapper.Md5FileNameGenerator;
import com.zalsaro.event.AdEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.ui.activity.general.LoginActivity;
import com.zalsaro.ui.activity.general.UpgradeActivity;
import com.zalsaro.ui.activity.study.studycenter.SignCalendarActivity;
import com.zalsaro.ui.fragment.MainFragment;
import com.zalsaro.ui.fragment.MaterialFragment;
import com.zalsaro.ui.fragment.MaterialNewFragment;
import com.zalsaro.ui.fragment.NewsFragment;
import com.zalsaro.ui.fragment.SettingFragment;
import com.zalsaro.ui.fragment.StudyFragment;
import com.zalsaro.ui.fragment.TopicFragment;
import com.zalsaro.util.LocationUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.BottomTabImageView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomProgress;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.CustomViewPager;
import com.zalsaro.widget.FloatingLayer;
import com.zalsaro.widget.ImageTextView;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Receives onSuccess, onFinish and onFailure for its own requests and tells them apart by the
 * integer code each HttpHelper was built with.
 */
public class MainActivity extends FragmentActivity implements HttpHelper.HttpListener {
	private GifImageView adImageView;
	private View adLayout;
	private View adDialogBackground;
	private CustomDialog upgradeDialog;
	/**
	 * Set once a config response has been processed; until then onResume leaves the floating
	 * sign-in layer alone.
	 */
	private boolean configLoaded;
	/**
	 * When true, tabs responses are ignored instead of rebuilding the bar; while false, every tabs
	 * response replaces the current tabs.
	 */
	private boolean tabsLoaded;

	/**
	 * Text-style tab views, one per tab kind, assigned in addTab. A field stays null when the
	 * server list has no tab of that kind, so every use null-checks it.
	 */
	private ImageTextView materialTab;
	private ImageTextView newMaterialTab;
	private ImageTextView forumTab;
	private ImageTextView studyTab;
	private ImageTextView settingTab;
	private ImageTextView newsTab;
	private ImageTextView mainTab;

	/**
	 * Image-style tab views, shown in place of the matching text view when the server supplies an
	 * image_normal URL.
	 */
	private BottomTabImageView materialIcon;
	private BottomTabImageView newMaterialIcon;
	private BottomTabImageView forumIcon;
	private BottomTabImageView studyIcon;
	private BottomTabImageView newsIcon;
	private BottomTabImageView settingIcon;
	private BottomTabImageView mainIcon;

	private View adCloseView;
	/**
	 * Badge view, looked up only inside the setting tab's layout, so it stays null unless the
	 * server lists a setting tab.
	 */
	private ImageView indicatorView;
	private LinearLayout tabContainer;
	private CustomViewPager viewPager;
	private SettingFragment settingFragment;
	private MaterialFragment materialFragment;
	private MaterialNewFragment materialNewFragment;
	private TopicFragment topicFragment;
	private StudyFragment studyFragment;
	private NewsFragment newsFragment;
	private CustomProgress progressDialog;
	private View reloadView;
	private ImageView guideImage;
	/**
	 * The fragment whose tab is highlighted; updateTabSelection, showGuide and onResume all read
	 * it.
	 */
	private CommonFragment currentFragment;
	private CustomFragmentAdapter pagerAdapter;
	private TabOnPageChangeListener pageChangeListener;

	/**
	 * Keeps currentFragment in step with swipes, so the highlight follows the visible page and not
	 * only tab clicks.
	 */
	public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


		}

		@Override
		public void onPageSelected(int position) {
			if (fragmentList != null) {
				// Position indexes fragmentList directly because pagerAdapter was built over this
				// same list, so pager page i is list entry i.
				currentFragment = fragmentList.get(position);
				showGuide();
			}
			updateTabSelection();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * Set once the pager is configured in initViews; requestConfig returns without a request until
	 * then.
	 */
	private boolean pagerReady = false;

	/**
	 * The same list instance is handed to CustomFragmentAdapter, so clearing and refilling it in
	 * renderTabs changes the pager's pages once notifyDataSetChanged is called. Entry order
	 * matches the order of views in tabContainer.
	 */
	private List<CommonFragment> fragmentList = new ArrayList<CommonFragment>();
	private MainFragment mainFragment;
	/**
	 * Stops repeated taps on the reload view from stacking tabs requests; it is cleared by the tap
	 * and set again in onFinish for code 4.
	 */
	private boolean canReload = true;

	/**
	 * Rebuilds tabs and fragments from the server list. Example: entries main, material with
	 * new_material true, and setting produce MainFragment, MaterialNewFragment and SettingFragment
	 * at pages 0, 1 and 2. Only index 0 is default-selected, so currentFragment becomes
	 * MainFragment. An empty list shows the reload view.
	 */
	private void renderTabs(JsonObject jsonParser) {
		List<JsonObject> items = jsonParser.getList();
		int count = items.size();
		if (count == 0) {
			reloadView.setVisibility(View.VISIBLE);
		} else {
			reloadView.setVisibility(View.GONE);
		}
		// Both lists are emptied first so that a repeated response replaces the tabs instead of
		// appending duplicates.
		this.fragmentList.clear();
		tabContainer.removeAllViews();
		for (int i = 0; i < count; i++) {
			JsonObject item = items.get(i);
			String flag = item.get("name");
			// A material entry flagged new_material is routed to the MaterialNewFragment case of
			// addTab instead of MaterialFragment.
			if (TextUtils.equals(flag, "material") && item.getBool("new_material")) {
				flag = "new_material";
			}
			String title = item.get("title");
			String imageNormal = item.get("image_normal");
			String imageFocused = item.get("image_active");
			// If the first entry's name is not recognised, addTab returns early and
			// currentFragment keeps whatever value it had before.
			if (i == 0) {
				addTab(flag, title, imageNormal, imageFocused, true);
			} else {
				addTab(flag, title, imageNormal, imageFocused, false);
			}
		}
		// 打印fragment数量
		MyLog.debug("mFragmentList", fragmentList.size() + "");

		// The adapter is notified only after fragmentList is refilled; updateTabSelection then
		// highlights currentFragment and applies its status-bar style.
		pagerAdapter.notifyDataSetChanged();
		updateTabSelection();
	}

	/**
	 * Waits the ad's delay in seconds, then returns to the main thread to wire the buttons, size
	 * the image and reveal the ad. Example: delay 3 shows it about three seconds after the file is
	 * ready.
	 */
	private void showAdImage(final JsonObject adJsonObject, final File imgFile) {
		final int delay = adJsonObject.getInt("delay");
		// The emitted "1" is ignored; the observable only serves as a delayed trigger moved back
		// to the main thread.
		Observable.just("1").subscribeOn(Schedulers.io())
				.delay(delay, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String str) {
						final String actionUrl = Utils.getFullUrl(adJsonObject.get("image"));
						if (!TextUtils.isEmpty(actionUrl)) {
							// img_ratio is width divided by height. A missing or non-positive
							// value falls back to 1, so the height calculation below never divides
							// by zero. Example: a width of 900 and a ratio of 1.5 give a height of
							// 600.
							float imgRatio = adJsonObject.getFloat("img_ratio");
							if (imgRatio <= 0) {
								imgRatio = 1.0f;
							}
							final JsonObject yesJsonObject = adJsonObject.getJsonObject("yes");
							final JsonObject noJsonObject = adJsonObject.getJsonObject("no");
							// All four views are found in initViews; if any is missing, nothing is
							// wired and the ad never appears.
							if (adImageView != null && adCloseView != null && adLayout != null && adDialogBackground != null) {
								adImageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Tapping the image slides the layout up by a full screen
										// height, hides the dim background, then runs the "yes"
										// action if one was supplied.
										adLayout.animate().translationY(
												-HSApplication.screenHeightPx());
										adDialogBackground.setVisibility(View.GONE);
										if (yesJsonObject != null) {
											Utils.handleAction(MainActivity.this, yesJsonObject.get("action"),
													yesJsonObject.get("action_url"), yesJsonObject);
										}
									}
								});
								adCloseView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Closing uses the same slide, but with an anticipate
										// curve over 1000 ms, and runs the "no" action only when
										// one exists.
										adLayout.animate().setInterpolator(new AnticipateInterpolator()).setDuration(1000).translationY(-HSApplication.screenHeightPx());
										adDialogBackground.setVisibility(View.GONE);
										if (noJsonObject != null) {
											Utils.handleAction(MainActivity.this, noJsonObject.get("action"),
													noJsonObject.get("action_url"), noJsonObject);
										}
									}
								});
								if (imgFile.exists()) {
									final float ratioCopy = imgRatio;
									// Posted so that getWidth returns the laid-out width; reading
									// it immediately could return 0 before the first layout pass
									// and give a zero height.
									adImageView.post(new Runnable() {
										@Override
										public void run() {
											int Width = (int) (1.0 * adImageView.getWidth());
											int Height = (int) (Width / ratioCopy);
											RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adImageView.getLayoutParams();
											layoutParams.height = Height;
											adImageView.setLayoutParams(layoutParams);
											// Animates the layout back to zero translation over
											// 1000 ms, which reverses the upward slide used by
											// both dismiss paths.
											adLayout.animate().setDuration(1000).translationY(0);
											adDialogBackground.setVisibility(View.VISIBLE);
										}
									});

									// The GIF decoder is chosen from the URL's suffix, not the
									// file's content. If decoding throws, the image stays empty,
									// but the posted reveal still runs.
									if (actionUrl.endsWith(".gif")) {
										try {
											GifDrawable gifFromFile = new GifDrawable(imgFile);
											adImageView.setImageDrawable(gifFromFile);
										} catch (IOException e) {
											e.printStackTrace();
										}
									} else {
										adImageView.setImageURI(Uri.fromFile(imgFile));
									}

									// The sound and vibration flags are checked independently, so
									// an ad with both flags set plays the notification sound and
									// vibrates for one second.
									if (adJsonObject.getBool("only_sound")) {
										Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
										Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
										r.play();
									}
									if (adJsonObject.getBool("only_vibrate")) {
										Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
										vibrator.vibrate(1000);
									}
								} else {
									MyLog.info("SetPwdActivity", "图片不存在");
								}
							}
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						MyLog.info(MainActivity.class.getSimpleName(), throwable.getMessage());
					}
				});
	}

	/**
	 * Saves whether newVersion is newer, then takes the first matching case: a forced upgrade when
	 * below minVersion, a silent download on Wi-Fi, a once-a-day hint, or nothing. Example: below
	 * minVersion, the message is minMessage, two newlines, then the summary, with cancelable left
	 * false.
	 */
	private void checkUpgrade(String newVersion, String appUrl, String appSummary, String minVersion, String downloadVersionCode, String hintVersion, String minMessage) {
		PrefHelper.putBoolean("key_version_hint", Utils.isNewerVersion(newVersion));

		boolean cancelable = false;
		String message;
		if (Utils.isNewerVersion(minVersion)) {
			message = minMessage + "\n\n" + appSummary;
		} else if (Utils.isNewerVersion(downloadVersionCode) && Utils.isWifiConnected()) {
			Utils.downloadApk(this, appUrl, downloadVersionCode, true, true);
			return;
		} else if (Utils.isNewerVersion(hintVersion)) {
			// The hint text is shown only when the saved hint date differs from today's yyyyMMdd
			// string. On the same day, UpgradeActivity still opens, but with an empty, cancelable
			// message.
			if (!TextUtils.equals(PrefHelper.getString("key_hint_date"), Utils.formatDate(new Date(), "yyyyMMdd"))) {
				message = getString(R.string.apk_upgrade_message1, newVersion, appSummary);
			} else {
				cancelable = true;
				message = "";
			}
		} else {
			return;
		}

		// Reached by the forced and hint paths only, so the once-a-day check above compares
		// against today's date from then on.
		PrefHelper.putString("key_hint_date", Utils.formatDate(new Date(), "yyyyMMdd"));
		Intent intent = new Intent(this, UpgradeActivity.class);
		intent.putExtra("msg", message);
		intent.putExtra("cancelable", cancelable);
		intent.putExtra("url", appUrl);
		intent.putExtra("version", newVersion);
		// Request code 2 is matched in onActivityResult, where RESULT_OK clears the config
		// timestamp and finishes this activity.
		startActivityForResult(intent, 2);
	}

	//添加底部tab栏
	//defaultSelected表示是否是默认选中
	private void addTab(String flag, String title, String imageNormal, String imageFocused, boolean defaultSelected) {
		//引入layout布局
		View root = getLayoutInflater().inflate(R.layout.item_tab, null);
		//获得BottomTabImageView控件
		BottomTabImageView tabImageView = (BottomTabImageView) root.findViewById(R.id.imageView);
		//获得ImageTextView控件
		ImageTextView tabTextView = (ImageTextView) root.findViewById(R.id.imageTextView);
		// Each known flag stores the tab's views in that kind's fields, sets the text-style
		// drawables, creates the fragment and adds it to fragmentList. Unknown flags return before
		// the view is added, so tab views and fragments stay one-to-one and in the same order.
		switch (flag) {
			case "main":
				mainTab = tabTextView;
				//设置ImageTextView显示的样式
				mainTab.setNormalStyle(R.drawable.tab_icon_home_no, title, R.color.bottom_tab_text_normal, 1);
				mainTab.setFocusedStyle(R.drawable.tab_icon_home_yes, title, R.color.bottom_tab_text_focused);

				mainIcon = tabImageView;
				if (!TextUtils.isEmpty(imageNormal)) {
					//设置从网络加载的Icon
					mainIcon.setVisibility(View.VISIBLE);
					mainTab.setVisibility(View.GONE);
					mainIcon.loadImages(imageNormal, imageFocused, R.drawable.tab_icon_home_no, R.drawable.tab_icon_home_yes);
				} else {
					mainIcon.setVisibility(View.GONE);
					mainTab.setVisibility(View.VISIBLE);
				}

				mainFragment = MainFragment.newInstance(title);
				root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentFragment = mainFragment;
						// The index is looked up rather than fixed because the server's order
						// decides each fragment's position. Passing false switches pages without a
						// smooth scroll.
						viewPager.setCurrentItem(fragmentList.indexOf(currentFragment), false);
					}
				});
				fragmentList.add(mainFragment);
				if (defaultSelected) {
					currentFragment = mainFragment;
				}
				break;
			case "study":
				studyTab = tabTextView;
				studyTab.setNormalStyle(R.drawable.vxuetang_normal, title, R.color.bottom_tab_text_normal, 1);
				studyTab.setFocusedStyle(R.drawable.vxuetang_focused, title, R.color.bottom_tab_text_focused);

				studyIcon = tabImageView;
				if (!TextUtils.isEmpty(imageNormal)) {
					studyIcon.setVisibility(View.VISIBLE);
					studyTab.setVisibility(View.GONE);
					studyIcon.loadImages(imageNormal, imageFocused, R.drawable.vxuetang_normal, R.drawable.vxuetang_focused);
				} else {
					studyIcon.setVisibility(View.GONE);
					studyTab.setVisibility(View.VISIBLE);
				}

				studyFragment = StudyFragment.newInstance(title);
				root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentFragment = studyFragment;
						viewPager.setCurrentItem(fragmentList.indexOf(currentFragment), false);
					}
				});
				fragmentList.add(studyFragment);
				if (defaultSelected) {
					currentFragment = studyFragment;
				}
				break;
			case "material":
				materialTab = tabTextView;
				materialTab.setNormalStyle(R.drawable.tab_icon_material_no, title, R.color.bottom_tab_text_normal, 1);
				materialTab.setFocusedStyle(R.drawable.tab_icon_material_yes, title, R.color.bottom_tab_text_focused);

				materialIcon = tabImageView;
				if (!TextUtils.isEmpty(imageNormal)) {
					materialIcon.setVisibility(View.VISIBLE);
					materialTab.setVisibility(View.GONE);
					materialIcon.loadImages(imageNormal, imageFocused, R.drawable.tab_icon_material_no, R.drawable.tab_icon_material_yes);
				} else {
					materialIcon.setVisibility(View.GONE);
					materialTab.setVisibility(View.VISIBLE);
				}

				materialFragment = MaterialFragment.newInstance(title);
				root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentFragment = materialFragment;
						viewPager.setCurrentItem(fragmentList.indexOf(currentFragment), false);
					}
				});
				fragmentList.add(materialFragment);
				if (defaultSelected) {
					currentFragment = materialFragment;
				}
				break;
			case "new_material":
				newMaterialTab = tabTextView;
				newMaterialTab.setNormalStyle(R.drawable.tab_icon_material_no, title, R.color.bottom_tab_text_normal, 1);
				newMaterialTab.setFocusedStyle(R.drawable.tab_icon_material_yes, title, R.color.bottom_tab_text_focused);

				newMaterialIcon = tabImageView;
				if (!TextUtils.isEmpty(imageNormal)) {
					newMaterialIcon.setVisibility(View.VISIBLE);
					newMaterialTab.setVisibility(View.GONE);
					newMaterialIcon.loadImages(imageNormal, imageFocused, R.drawable.tab_icon_material_no, R.drawable.tab_icon_material_yes);
				} else {
					newMaterialIcon.setVisibility(View.GONE);
					newMaterialTab.setVisibility(View.VISIBLE);
				}

				materialNewFragment = MaterialNewFragment.newInstance(title);
				root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentFragment = materialNewFragment;
						viewPager.setCurrentItem(fragmentList.indexOf(currentFragment), false);
					}
				});
				fragmentList.add(materialNewFragment);
				if (defaultSelected) {
					currentFragment = materialNewFragment;
				}
				break;
			case "forum":
				forumTab = tabTextView;
				forumTab.setNormalStyle(R.drawable.tab_icon_coach_no, title, R.color.bottom_tab_text_normal, 1);
				forumTab.setFocusedStyle(R.drawable.tab_icon_coach_yes, title, R.color.bottom_tab_text_focused);

				forumIcon = tabImageView;
				if (!TextUtils.isEmpty(imageNormal)) {
					forumIcon.setVisibility(View.VISIBLE);
					forumTab.setVisibility(View.GONE);
					forumIcon.loadImages(imageNormal, imageFocused, R.drawable.tab_icon_coach_no, R.drawable.tab_icon_coach_yes);
				} else {
					forumIcon.setVisibility(View.GONE);
					forumTab.setVisibility(View.VISIBLE);
				}

				topicFragment = TopicFragment.newInstance(title);
				root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentFragment = topicFragment;
						viewPager.setCurrentItem(fragmentList.indexOf(currentFragment), false);
					}
				});
				fragmentList.add(topicFragment);
				if (defaultSelected) {
					currentFragment = topicFragment;
				}
				break;
			case "news":
				newsTab = tabTextView;
				newsTab.setNormalStyle(R.drawable.tab_icon_news_no, title, R.color.bottom_tab_text_normal, 1);
				newsTab.setFocusedStyle(R.drawable.tab_icon_news_yes, title, R.color.bottom_tab_text_focused);

				newsIcon = tabImageView;
				if (!TextUtils.isEmpty(imageNormal)) {
					newsIcon.setVisibility(View.VISIBLE);
					newsTab.setVisibility(View.GONE);
					newsIcon.loadImages(imageNormal, imageFocused, R.drawable.tab_icon_news_no, R.drawable.tab_icon_news_yes);
				} else {
					newsIcon.setVisibility(View.GONE);
					newsTab.setVisibility(View.VISIBLE);
				}

				newsFragment = NewsFragment.newInstance(title);
				root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentFragment = newsFragment;
						viewPager.setCurrentItem(fragmentList.indexOf(currentFragment), false);
					}
				});
				fragmentList.add(newsFragment);
				if (defaultSelected) {
					currentFragment = newsFragment;
				}
				break;
			case "setting":
				// The badge is looked up only here, so setBadgeVisible and the has_message
				// handling do nothing when there is no setting tab.
				indicatorView = (ImageView) root.findViewById(R.id.indicator);
				settingTab = tabTextView;
				// The setting tab ignores the server's title and uses the string resource for both
				// styles.
				settingTab.setNormalStyle(R.drawable.tab_icon_setting_no, getString(R.string.fragment_title_setting), R.color.bottom_tab_text_normal, 1);
				settingTab.setFocusedStyle(R.drawable.tab_icon_setting_yes, getString(R.string.fragment_title_setting), R.color.bottom_tab_text_focused);

				settingIcon = tabImageView;
				if (!TextUtils.isEmpty(imageNormal)) {
					settingIcon.setVisibility(View.VISIBLE);
					settingTab.setVisibility(View.GONE);
					settingIcon.loadImages(imageNormal, imageFocused, R.drawable.tab_icon_setting_no, R.drawable.tab_icon_setting_yes);
				} else {
					settingIcon.setVisibility(View.GONE);
					settingTab.setVisibility(View.VISIBLE);
				}

				settingFragment = SettingFragment.newInstance();
				// Lets SettingFragment hide the badge that lives in this activity's tab view.
				settingFragment.setIndicatorHideCallback(new Runnable() {
					@Override
					public void run() {
						indicatorView.setVisibility(View.GONE);
					}
				});
				root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentFragment = settingFragment;
						viewPager.setCurrentItem(fragmentList.indexOf(currentFragment), false);
					}
				});
				fragmentList.add(settingFragment);
				if (defaultSelected) {
					currentFragment = settingFragment;
				}
				break;
			default:
				return;
		}
		// A zero width with weight 1 makes every added tab take an equal share of the container's
		// width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		tabContainer.addView(root, layoutParams);
	}

	// 初始化沉浸式状态栏
	private void initImmersionBar() {
		ImmersionBar.with(this).transparentStatusBar().init();
	}

	/**
	 * Caps each ad by its uid, using three preference keys. Example with show_days 2 and day_times
	 * 3: the first call of a day resets today's count and raises the day count to 1. The next two
	 * calls that day raise today's count to 3, and a fourth is refused. The second day is shown
	 * the same way, and on a third day the reset finds days equal to show_days and returns.
	 */
	private void showAd(final JsonObject adJsonObject) {
		if (adJsonObject == null) {
			return;
		}

		String postId = adJsonObject.get("uid");
		int dayTimes = adJsonObject.getInt("day_times");
		int showDays = adJsonObject.getInt("show_days");
		int showDays2 = PrefHelper.getInt("show_ad_days" + postId);
		// A stored day count already above show_days stops the ad on every call, whatever the
		// date.
		if (showDays2 > showDays) {
			return;
		}

		String lastShowDate = PrefHelper.getString("show_ad_last_time" + postId, "");
		String currDate = Utils.formatDate(new Date(), "yyyyMMdd");
		// A date change resets today's count; when the day quota is already used up, it returns
		// before starting a new day.
		if (!TextUtils.equals(lastShowDate, currDate)) {
			PrefHelper.putInt("show_ad_today_times" + postId, 0);
			if (showDays2 == showDays) {
				return;
			}
		}

		int todayTimes = PrefHelper.getInt("show_ad_today_times" + postId);
		if (todayTimes >= dayTimes) {
			return;
		}

		// The day counter grows only on the first showing of each day, so several showings on one
		// day count as one day.
		if (todayTimes == 0) {
			PrefHelper.putInt("show_ad_days" + postId, showDays2 + 1);
		}
		PrefHelper.putInt("show_ad_today_times" + postId, todayTimes + 1);
		// The counters and date are written before the image URL is checked, so an ad with no
		// image still uses up a showing.
		PrefHelper.putString("show_ad_last_time" + postId, Utils.formatDate(new Date(), "yyyyMMdd"));

		final String imgUrl = Utils.getFullUrl(adJsonObject.get("image"));
		if (TextUtils.isEmpty(imgUrl)) {
			return;
		}

		// The image is downloaded to a local file first, so showAdImage can check the file and
		// decode GIFs from disk.
		AppImageLoader.downloadImage(this, imgUrl, null, new SimpleTarget<File>() {
			@Override
			public void onResourceReady(File resource, Transition<? super File> glideAnimation) {
				showAdImage(adJsonObject, resource);
			}
		});
	}

	private void initViews() {
		// Reads one location fix and stores it as strings, so requestConfig can send coordinates
		// without holding location updates open.
		Location location = LocationUtils.getInstance(this).getLocation();
		if (location != null) {
			Log.d("FLY.LocationUtils", "纬度：" + location.getLatitude() + "经度：" + location.getLongitude());
			PrefHelper.putString("get_longitude", location.getLongitude() + "");
			PrefHelper.putString("get_latitude", location.getLatitude() + "");
		}

		LocationUtils.getInstance(this).stopLocation();

		reloadView = findViewById(R.id.reload_view);
		//设置新手操作指南界面
		guideImage = (ImageView) findViewById(R.id.imagee);
		//reloadView是指没有网络的加载界面
		reloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one tabs request runs at a time from the reload view; onFinish for code 4
				// allows the next tap.
				if (canReload) {
					canReload = false;
					requestTabs();
				}
			}
		});
		reloadView.setVisibility(View.GONE);

		tabContainer = (LinearLayout) findViewById(R.id.ll_container);
		//viewPager控件(里面加载了fragment,底部是tab栏)
		viewPager = (CustomViewPager) findViewById(R.id.view_pager);
		//自定义的fragment适配器
		pagerAdapter = new CustomFragmentAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdapter);
		pageChangeListener = new TabOnPageChangeListener();
		//给viewPager绑定页面切换监听器(也就是ViewPager滑动时的监听器)
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Keeps pages within four of the current one alive, so switching between them does not
		// recreate their fragments.
		viewPager.setOffscreenPageLimit(4);
		// Set only after the adapter and listener are attached, which is what requestConfig checks
		// before it sends anything.
		pagerReady = true;

		adLayout = findViewById(R.id.rl_ad);
		adCloseView = findViewById(R.id.iv_close);
		adDialogBackground = findViewById(R.id.dialog_bg);
		adImageView = (GifImageView) findViewById(R.id.imageView);
		String showUrl = PrefHelper.getString("sign_url");
		//显示签到图标
		FloatingLayer.getInstance((Context) this).setImageUrl(TextUtils.isEmpty(showUrl) ? "http://images.app.example/main/static/checkin.gif" : showUrl);
		FloatingLayer.getInstance((Context) this).setListener(new FloatingLayer.FloatingLayerListener() {
			@Override
			public void onClose() {

			}

			@Override
			public void onClick() {
				// Logged-in users open the sign calendar; other users are sent to the login screen
				// instead.
				if (HSApplication.isLoggedIn()) {
					Intent intent = new Intent(MainActivity.this, SignCalendarActivity.class);
					startActivity(intent);
				} else {
					LoginActivity.startLoginActivity(MainActivity.this);
				}
			}
		});
	}

	/**
	 * Sends the tabs request with code 4, so its result reaches renderTabs, onFinish and
	 * onFailure. The progress dialog is created once, reused, and dismissed in onFinish for code
	 * 4.
	 */
	private void loadTabs(boolean showProgress) {
		UrlHelper urlHelper = new UrlHelper("config/tabs");

		HttpHelper httpHelper = new HttpHelper(4, this);
		httpHelper.request(urlHelper, this);

		if (showProgress) {
			//自定义Dialog
			if (progressDialog == null) {
				progressDialog = new CustomProgress.Builder(this).create();
			}
			progressDialog.show();
		}
	}

	/**
	 * Code 1 routes the response to the branch that caches the start-ad list and queues its images
	 * for download.
	 */
	private void loadStartAd() {
		UrlHelper urlHelper = new UrlHelper("config/startAd");
		HttpHelper httpHelper = new HttpHelper(1, this);
		httpHelper.request(urlHelper, this);
	}

	/**
	 * The HttpHelper here is built without an explicit code; onSuccess handles any code other than
	 * 1, 4 and 5 as a config response.
	 */
	public void requestConfig(boolean showProgress) {
		if (!pagerReady) {
			return;
		}

		boolean enabled = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
		UrlHelper urlHelper = new UrlHelper("config/config");
		// Sends the current system notification permission so the server can see whether
		// notifications are enabled.
		urlHelper.addParam("notify", enabled);

		String latitude = PrefHelper.getString("get_latitude");
		String longitude = PrefHelper.getString("get_longitude");
		// Coordinates are sent only when both were saved by initViews; a single saved value is
		// never sent alone.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			urlHelper.addParam("latitude", latitude);
			//经纬度
			urlHelper.addParam("longitude", longitude);
		}

		new HttpHelper(this).request(urlHelper, this);
	}

	/**
	 * Always shows the progress dialog, for both the initial load and the reload-view taps.
	 */
	private void requestTabs() {
		//设置导航条
		UrlHelper urlHelper = new UrlHelper("config/tabs");
		loadTabs(true);
	}

	/**
	 * Clears every tab's highlight, then highlights the tab whose fragment class matches
	 * currentFragment and applies that tab's status-bar style. With no currentFragment yet,
	 * nothing changes.
	 */
	private void updateTabSelection() {
		if (currentFragment == null) {
			return;
		}
		//设置所有的fragment都不被选中
		if (mainTab != null) {
			mainTab.setFocused(false);
		}
		if (mainIcon != null) {
			mainIcon.setSelected(false);
		}
		if (studyTab != null) {
			studyTab.setFocused(false);
		}
		if (studyIcon != null) {
			studyIcon.setSelected(false);
		}
		if (materialTab != null) {
			materialTab.setFocused(false);
		}
		if (materialIcon != null) {
			materialIcon.setSelected(false);
		}
		if (newMaterialTab != null) {
			newMaterialTab.setFocused(false);
		}
		if (newMaterialIcon != null) {
			newMaterialIcon.setSelected(false);
		}
		if (forumTab != null) {
			forumTab.setFocused(false);
		}
		if (forumIcon != null) {
			forumIcon.setSelected(false);
		}
		if (newsTab != null) {
			newsTab.setFocused(false);
		}
		if (newsIcon != null) {
			newsIcon.setSelected(false);
		}
		if (settingTab != null) {
			settingTab.setFocused(false);
		}
		if (settingIcon != null) {
			settingIcon.setSelected(false);
		}

		//设置被选中的fragment
		if (currentFragment instanceof MaterialFragment) {
			if (materialTab != null) {
				materialTab.setFocused(true);
			}
			// The two material tabs keep a fully transparent status bar with no colour or
			// fitsSystemWindows, unlike the other tabs.
			ImmersionBar.with(this)
					.reset()
					.transparentStatusBar()
					.init();
			if (materialIcon != null) {
				materialIcon.setSelected(true);
			}
		} else if (currentFragment instanceof MaterialNewFragment) {
			if (newMaterialTab != null) {
				newMaterialTab.setFocused(true);
			}
			ImmersionBar.with(this)
					.reset()
					.transparentStatusBar()
					.init();
			if (newMaterialIcon != null) {
				newMaterialIcon.setSelected(true);
			}
		} else if (currentFragment instanceof TopicFragment) {
			if (forumTab != null) {
				forumTab.setFocused(true);
			}
			// Forum, study and news share this style: a fixed bar colour, with content fitted
			// below the system bars.
			ImmersionBar.with(this)
					.reset()
					.transparentStatusBar()
					.statusBarColor(R.color.color_05c0fd)
					.fitsSystemWindows(true)
					.init();
			if (forumIcon != null) {
				forumIcon.setSelected(true);
			}
		} else if (currentFragment instanceof StudyFragment) {
			if (studyTab != null) {
				studyTab.setFocused(true);
			}
			ImmersionBar.with(this)
					.reset()
					.transparentStatusBar()
					.statusBarColor(R.color.color_05c0fd)
					.fitsSystemWindows(true)
					.init();
			if (studyIcon != null) {
				studyIcon.setSelected(true);
			}
		} else if (currentFragment instanceof NewsFragment) {
			if (newsTab != null) {
				newsTab.setFocused(true);
			}
			ImmersionBar.with(this)
					.reset()
					.transparentStatusBar()
					.statusBarColor(R.color.color_05c0fd)
					.fitsSystemWindows(true)
					.init();
			if (newsIcon != null) {
				newsIcon.setSelected(true);
			}
		} else if (currentFragment instanceof SettingFragment) {
			if (settingTab != null) {
				settingTab.setFocused(true);
			}
			// The setting tab uses dark status-bar icons on a light grey bar.
			ImmersionBar.with(this)
					.reset()
					.transparentStatusBar()
					.statusBarDarkFont(true)
					.statusBarColor(R.color.color_bab9b9)
					.fitsSystemWindows(true)
					.transparentStatusBar()
					.init();
			if (settingIcon != null) {
				settingIcon.setSelected(true);
			}
		} else if (currentFragment instanceof MainFragment) {
			if (mainTab != null) {
				mainTab.setFocused(true);
			}
			ImmersionBar.with(this)
					.reset()
					.transparentStatusBar()
					.statusBarColor(R.color.color_66000000)
					.fitsSystemWindows(true)
					.init();
			if (mainIcon != null) {
				mainIcon.setSelected(true);
			}
		}
	}

	//设置新手操作指南界面
	public void showGuide() {
		// The guide appears only on the material tab while its preference is true, which is the
		// default. Tapping the guide stores false, so it never appears again.
		if (currentFragment instanceof MaterialFragment) {
			if (PrefHelper.getBoolean("key_material_fragment_guide", true)) {
				guideImage.setVisibility(View.VISIBLE);
				guideImage.setBackgroundResource(R.drawable.ziliaotianjia);
				guideImage.bringToFront();
				guideImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						guideImage.setVisibility(View.GONE);
						PrefHelper.putBoolean("key_material_fragment_guide", false);
					}
				});
			}
		} else if (currentFragment instanceof StudyFragment) {
		}

	}

	/**
	 * Dispatches on the request code given to each HttpHelper, as described at loadTabs,
	 * loadStartAd and requestConfig.
	 */
	@Override
	public void onSuccess(JsonObject jsonObject, int what) {
		if (what == 1) {
			// Caches the raw start-ad list, then queues each image for download into the ad
			// directory. The file name is the MD5 of the URL, so the same URL always maps to the
			// same file.
			PrefHelper.putString("start_ad_image_datas", jsonObject.toString());
			final List<JsonObject> adDatas = jsonObject.getList();
			int index = 0;
			for (JsonObject adData : adDatas) {
				String url = Utils.getFullUrl(adData.get("image"));
				DownloadRequest request = NoHttp.createDownloadRequest(url, Utils.getAdImageDir(), Md5FileNameGenerator.getInstance().generate(url), false, false);
				NoHttp.getDownloadQueueInstance().add(index, request, null);
				index++;
			}
		} else if (what == 4) {
			// Tabs are rebuilt only while tabsLoaded is false.
			if (!tabsLoaded) {
				renderTabs(jsonObject);
			}
		} else if (what == 5) {
			// Code 5 only stores today's date under WORD_BACKUP_DATE.
			PrefHelper.putString("WORD_BACKUP_DATE", Utils.formatDate(new Date(), "yyyyMMdd"));
			MyLog.info("SetPwdActivity", "备份成功");
		} else {

			if (indicatorView != null) {
				if (jsonObject.getBool("has_message")) {
					indicatorView.setVisibility(View.VISIBLE);
				} else {
					indicatorView.setVisibility(View.GONE);
				}
			}

			// secure_http defaults to true when the response omits it.
			PrefHelper.putBoolean("secure_http", jsonObject.getBool("secure_http", true));

			String appNewVersion = jsonObject.get("app_new_version");
			String appNewUrl = jsonObject.get("app_new_url");
			String appNewSummary = jsonObject.get("app_new_summary");
			String appMinVersion = jsonObject.get("app_min_version");
			String appHintVersion = jsonObject.get("app_hint_version");
			String minMsg = jsonObject.get("app_min_message");
			String downloadVersionCode = jsonObject.get("app_down_version");

			// When token_valid is false, the stored current user is cleared.
			if (!jsonObject.getBool("token_valid")) {
				HSApplication.clearCurrentUser();
			}
			PrefHelper.putBoolean("key_image_code_login", jsonObject.getBool("image_code_login"));
			PrefHelper.putBoolean("key_image_code_register", jsonObject.getBool("image_code_register"));

			this.checkUpgrade(appNewVersion, appNewUrl, appNewSummary, appMinVersion,
					downloadVersionCode, appHintVersion, minMsg);

			// Records the fetch time so onResume skips the next refresh until four hours have
			// passed.
			HSApplication.setTimestamp(System.currentTimeMillis());

			PrefHelper.putBoolean("show_share_about", jsonObject.getBool("about_share"));
			PrefHelper.putBoolean("show_share_course", jsonObject.getBool("course_share"));
			PrefHelper.putBoolean("show_share_goods", jsonObject.getBool("goods_share"));
			PrefHelper.putBoolean("show_share_news", jsonObject.getBool("news_share"));
			PrefHelper.putBoolean("show_share_question", jsonObject.getBool("question_share"));
			PrefHelper.putBoolean("show_share_teacher", jsonObject.getBool("teacher_share"));
			PrefHelper.putBoolean("show_share_topic", jsonObject.getBool("topic_share"));
			PrefHelper.putBoolean("show_share_video", jsonObject.getBool("video_share"));
			PrefHelper.putBoolean("show_share_meal", jsonObject.getBool("meal_share"));
			PrefHelper.putBoolean("show_share_file", jsonObject.getBool("file_share"));
			PrefHelper.putBoolean("show_quickLogin", jsonObject.getBool("show_quickLogin"));
			PrefHelper.putString("share_visible", jsonObject.get("share_visible"));
			PrefHelper.putString("water_img", jsonObject.get("water_img"));
			PrefHelper.putString("water", jsonObject.get("water"));
			PrefHelper.putInt("water_show", jsonObject.getInt("water_show"));
			PrefHelper.putInt("water_hide", jsonObject.getInt("water_hide"));
			PrefHelper.putInt("water_color", jsonObject.getColor("water_color"));
			PrefHelper.putString("water_msg", jsonObject.get("water_msg"));

			boolean has_sign = jsonObject.getBool("has_sign");
			PrefHelper.putBoolean("has_sign", has_sign);
			PrefHelper.putString("service_phone", jsonObject.get("service_phone"));
			// configLoaded is set here; the sign-in layer is then shown or hidden from has_sign.
			configLoaded = true;
			if (!has_sign) {
				FloatingLayer.getInstance((Context) this).show(this);
			} else {
				FloatingLayer.getInstance((Context) this).dismiss();
			}

			PrefHelper.putString("sign_url", jsonObject.get("sign_url"));
			PrefHelper.putString("reward_amount", jsonObject.get("reward_amount"));
			// The whole config response is cached as a string, after its individual fields have
			// been stored.
			PrefHelper.putString("config", jsonObject.toString());

			// An ad_show object runs through the same frequency capping as pushed ads.
			JsonObject adJsonObject = jsonObject.getJsonObject("ad_show");
			if (adJsonObject != null) {
				showAd(adJsonObject);
			}

		}
	}

	/**
	 * For code 4, clears the reload guard, hides the reload view and closes the progress dialog.
	 * Returns true for every code.
	 */
	@Override
	public boolean onFinish(int what) {
		if (what == 4) {
			canReload = true;
			reloadView.setVisibility(View.GONE);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		return true;
	}

	/**
	 * A tabs failure with auto false shows the reload view so the user can retry. Returns false
	 * for every code.
	 */
	@Override
	public boolean onFailure(JsonObject jsonObject, int what, boolean auto) {
		if (what == 4) {
			//没有网络
			if (!auto) {
				reloadView.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}

	/**
	 * Does nothing when the setting tab, and so the badge view, was never created.
	 */
	public void setBadgeVisible(boolean visible) {
		if (indicatorView != null) {
			if (visible) {
				indicatorView.setVisibility(View.VISIBLE);
			} else {
				indicatorView.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * requestCode 2 is the UpgradeActivity launched by checkUpgrade; 1000 installs a saved APK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				HSApplication.setTimestamp(0);
				finish();
			} else if (requestCode == 1000) {
				// The path is the APK directory, the app name, an underscore and the saved version
				// code. Example: version 25 gives <apkDir><app_name>_25.apk. Nothing is installed
				// if that file is missing.
				String saveVersion = PrefHelper.getString("apk_version_code");
				String saveFile = Utils.getApkDir() + getString(R.string.app_name) + "_" + saveVersion + ".apk";
				if (new File(saveFile).exists()) {
					Utils.installApk(this, saveFile);
				}
			}
		}
	}

	/**
	 * When the check returns true, the back press is consumed here and super is not called.
	 */
	@Override
	public void onBackPressed() {
		if (FragmentUtils.b(getSupportFragmentManager())) {
			return;
		}
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews looks up its views.
		this.setContentView(R.layout.hs_activity_main);

		// Must run before requestTabs, since rendering the response uses the container, reload
		// view and adapter created here.
		initViews();
		// 初始化沉浸式状态栏
		initImmersionBar();

		this.requestTabs();

		Utils.runStartupTasks();

		// EventBus订阅
		EventBus.getDefault().register(this);

		// Takes effect only if currentFragment is already a MaterialFragment at this point.
		showGuide();//"新手引导"界面
		ShortcutBadger.a(getApplicationContext());
		HSApplication.resetRefCount();
	}

	/**
	 * The floating layer is dismissed before super.onDestroy; EventBus is then unregistered to
	 * match the register call in onCreate.
	 */
	@Override
	protected void onDestroy() {
		FloatingLayer.getInstance((Context) this).dismiss();
		super.onDestroy();
		// 取消EventBus订阅
		EventBus.getDefault().unregister(this);
		// 销毁沉浸式状态栏
		ImmersionBar.with(this).destroy();
	}

	/**
	 * 处理推送的广告事件
	 *
	 * @param event AdEvent事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHandleAdEvent(AdEvent event) {
		// Runs on the main thread because of the subscription's thread mode, so showAd can touch
		// views. Pushed ads go through the same per-uid capping.
		if (event != null) {
			MyLog.info("push", "收到推送");
			showAd(event.data);
		}
	}

	/**
	 * Counts back presses. There is no time window: after the toast, the next back press at any
	 * time goes to the home screen.
	 */
	private int backPressCount = 0;

	//双击退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press only shows a toast. The second opens the launcher's home screen and
		// resets the count, leaving this activity alive instead of finishing it.
		boolean result = false;
		//点击手机返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (0 == backPressCount) {
				CustomToast.show(this, "再次点击退出APP");
				backPressCount++;
			} else {
				//跳转到手机桌面
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
				backPressCount = 0;
				result = true;
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * A new intent repeats the tab request, startup tasks and guide check from onCreate, but does
	 * not redo initViews.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		this.requestTabs();
		Utils.runStartupTasks();
		showGuide();
	}

	/**
	 * Ends the analytics page started in onResume under the same name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetPwdActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SetPwdActivity");
		MobclickAgent.onResume(this);

		// The refresh below needs at least 4 × 60 × 60 × 1000 = 14,400,000 ms since the stored
		// timestamp. A timestamp of 0, as set after a finished upgrade, always passes.
		long currentTimestamp = System.currentTimeMillis();
		long lastTimestamp = HSApplication.getTimestamp();
		//显示签到
		if (configLoaded) {
			// Once config is loaded, the sign-in layer shows unless the saved sign_day falls on
			// today.
			if (!DateUtils.isToday(PrefHelper.getLong("sign_day", 0L))) {
				FloatingLayer.getInstance((Context) this).show(this);
			} else {
				FloatingLayer.getInstance((Context) this).dismiss();
			}
		}
		// When a newer APK was already downloaded, a non-cancelable install dialog is shown and
		// onResume returns early, skipping the config refresh and the settings refresh.
		String versionCode = PrefHelper.getString("apk_version_code");
		if (Utils.isNewerVersion(versionCode)) {
			final String saveFile = Utils.getApkDir() + getString(R.string.app_name) + "_" + versionCode + ".apk";
			if (new File(saveFile).exists()) {
				// The dialog is built once and reused; later resumes only re-show it if it was
				// dismissed.
				if (upgradeDialog == null) {
					upgradeDialog = new CustomDialog.Builder(this)
							.setMessage("发现新版本，已在WIFI状态下载完毕，请升级！")
							.setCancelable(false)
							.setPositiveButton(R.string.verification_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Utils.installApk(MainActivity.this, saveFile);
								}
							}).create();
					upgradeDialog.show();
					return;
				} else {
					if (!upgradeDialog.isShowing()) {
						upgradeDialog.show();
					}
					return;
				}
			}
		}

		//在4H时间后获取配置
		if (currentTimestamp - lastTimestamp >= 1000 * 60 * 60 * 4) {
			//请求config并装载到相应的界面
			requestConfig(false);
			// Start ads are fetched on the same four-hour schedule as the config.
			loadStartAd();
		}
		//在设置界面时刷新设置界面
		if (currentFragment != null && currentFragment instanceof SettingFragment) {
			// The settings tab is refreshed on every resume that reaches this point while it is
			// the current tab.
			currentFragment.refresh(false);
		}
	}

}
