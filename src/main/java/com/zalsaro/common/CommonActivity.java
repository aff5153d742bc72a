/*
 * A base screen that subclasses extend by supplying a layout id and, optionally, a controller and
 * data loading. onCreate inflates that layout and then finds each shared top-bar view by id:
 * title, back button, notice strip, menu text, menu image, overflow menu and swipe-refresh
 * container. Each of these is wired only when the layout contains it. Loading feedback goes to the
 * swipe-refresh spinner when the page has one and to a reusable progress dialog otherwise.
 * loadCachedData shows locally cached JSON through onDataLoaded before calling the overridable
 * loadData, and the controller is created lazily and attached to this page on each getController
 * call.
 */
package com.zalsaro.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.controller.BaseController;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomProgress;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement getLayoutId; they may override createController, loadData(boolean),
 * onDataLoaded and goBack to plug into the flows below.
 */
public abstract class CommonActivity<P extends BaseController>
        extends FragmentActivity
        implements IBaseView {
    public final String simpleName = getClass().getSimpleName();
    protected P controller;
    protected TextView menuText;
    protected ImageView menuImage;
    protected CustomProgress progress;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ImageView menuMore;
    private Activity activity;
    /**
     * Preference key per concrete class; the notice shows while the stored value is true
     * (default), and pressing the delete button stores false.
     */
    private String noticeKey = getClass().getSimpleName();
    private ImageView backImage;
    private TextView pageTitle;
    private LinearLayout noticeLayout;
    private TextView noticeText;
    private TextView noticeDel;
    private LayoutInflater inflater;
    /**
     * Backing list for the overflow popup; a popup row's position is its index here.
     */
    private List<MenuItem> menuItems   = new ArrayList<MenuItem>();
    private View.OnClickListener noticeListener;
    /**
     * Longest item text added so far; it is shown as the popup's header text.
     */
    private String               menuTitle = "";
    private WeakReference<Context> contextRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.openActivityDurationTrack(true);
        // Must run before the lookups below, since every findViewById searches this layout.
        setContentView(getLayoutId());
        contextRef = new WeakReference<>(this);
        activity = this;
        inflater = LayoutInflater.from(activity);

        // 拦截顶栏上的触摸事件
        View mainLayout = findViewById(R.id.main_top_bar);
        if (mainLayout != null) {
            // Returning true consumes every touch the bar receives, so touches not taken by its
            // child views stop at the bar instead of reaching views beneath it.
            mainLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (!view.performClick()) {
                    }
                    return true;
                }
            });
        }
        noticeLayout = (LinearLayout) (findViewById(R.id.notice_layout));
        noticeText = (TextView) findViewById(R.id.notice_text);
        pageTitle = (TextView) findViewById(R.id.page_title);
        if (pageTitle != null) {
            pageTitle.setText(getIntent().getStringExtra("title"));
        }
        menuText = (TextView) findViewById(R.id.menu_text);
        menuImage = (ImageView) findViewById(R.id.menu_image);
        noticeDel = (TextView) findViewById(R.id.notice_del);
        if (noticeDel != null) {
            // The notice colour is passed as the fill colour (applySolidStyle fills the background
            // with it), with no pressed state.
            applySolidStyle(noticeDel, R.drawable.solid_corner_common_bg,
                    getResources().getColor(R.color.top_notice_solid_color), false);
            noticeDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Persisting false keeps showNotice from showing the strip again for this
                    // activity class; tapping the text below only hides it for now.
                    PrefHelper.putBoolean(noticeKey, false);
                    noticeLayout.setVisibility(View.GONE);
                }
            });
        }
        if (noticeText != null) {
            noticeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides without persisting, then forwards the tap to noticeListener if one is
                    // set.
                    noticeLayout.setVisibility(View.GONE);
                    if (noticeListener != null) {
                        noticeListener.onClick(noticeText);
                    }
                }
            });
        }
        menuMore = (ImageView) findViewById(R.id.menu_more);
        if (menuMore != null) {
            menuMore.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("InflateParams")
                @Override
                public void onClick(View v) {
                    // A new popup is built on every tap, so it always lists the current menuItems;
                    // focusable plus outside-touchable lets a touch outside close it.
                    final PopupWindow popup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_menu));
                    final View view = inflater.inflate(R.layout.popup_menu_view, null);
                    ListView listView = (ListView) view.findViewById(R.id.list);
                    listView.setAdapter(new MenuAdapter());
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            popup.dismiss();
                            // The popup closes before the item's listener runs, and the listener
                            // receives the overflow icon, not the tapped row, as its view.
                            menuItems.get(position).listener.onClick(menuMore);
                        }
                    });
                    TextView textView = (TextView) view.findViewById(R.id.text);
                    textView.setText(menuTitle);
                    popup.setContentView(view);
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    popup.showAsDropDown(menuMore);
                }
            });
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.color_05c0fd);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh asks for a visible reload; the base loadData only shows
                    // loading, so subclasses supply the fetch.
                    loadData(true);
                }
            });
        }
        backImage = (ImageView) findViewById(R.id.back_image);
        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Going through getController means a controller is created and attached here if none
        // existed yet; it is then detached and the field cleared.
        if (getController() != null) {
            getController().detachView();
            controller = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Hardware back and the back image both end in goBack, so overriding goBack changes both;
        // true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    protected P createController() {
        // Default of no controller: getController then returns null and onDestroy skips detaching.
        return null;
    }

    protected P getController() {
        // Created once, but attached again on any call that finds it detached, so each accessor
        // call leaves it bound to this page.
        if (controller == null) {
            controller = createController();
        }
        if (controller != null && !controller.isViewAttached()) {
            // 尚未绑定时绑定当前页面
            controller.attachView(this);
        }
        return controller;
    }

    @Override
    public void setTitle(int titleId) {
        // Neither overload calls super; only the layout's page_title view changes, and nothing
        // happens if the layout lacks one.
        setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        if (pageTitle != null) {
            pageTitle.setText(title);
        }
    }

    public Activity getActivity() {
        // Set in onCreate, so this and getContext return null before that runs.
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    @Override
    public void showLoading() {
        if (swipeRefreshLayout != null) {
            // A spinner already running is left alone; otherwise it is offset 0 to 50dp from the
            // top so it shows without a pull.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setProgressViewOffset(false, 0, Utils.dpToPx(this, 50f));
                swipeRefreshLayout.setRefreshing(true);
            }
        } else {
            if (progress == null) {
                // Created once and reused, always cancelable when made here.
                progress = new CustomProgress.Builder(this).setCancelable(true).create();
            }
            progress.show();
        }
    }

    public void dismissProgress() {
        // Only closes the dialog; hideLoading also stops the swipe spinner.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void hideLoading() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onRefreshDone() {
        // Stops both indicators; showErrorView and showContentView end loading through this.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        hideLoading();
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void clearMenu() {
        // menuTitle is not reset, so a later popup header keeps the longest text added before the
        // clear. The menu text goes INVISIBLE and keeps its space, while the image and overflow
        // icon go GONE.
        menuItems.clear();
        if (menuText != null) {
            menuText.setVisibility(View.INVISIBLE);
        }
        if (menuImage != null) {
            menuImage.setVisibility(View.GONE);
        }
        if (menuMore != null) {
            menuMore.setVisibility(View.GONE);
        }
    }

    public void addMenuItem(int textId, int imageId,
                            View.OnClickListener listener) {
        // A null listener adds nothing, which keeps every MenuItem listener non-null for the item
        // click in the popup.
        if (listener == null) {
            return;
        }
        String s = getString(textId);
        menuItems.add(new MenuItem(s, imageId, listener));
        // Any added item switches the bar to overflow mode: overflow icon shown, text and image
        // hidden.
        if (menuMore != null) {
            menuMore.setVisibility(View.VISIBLE);
        }
        if (menuText != null) {
            menuText.setVisibility(View.GONE);
        }
        if (menuImage != null) {
            menuImage.setVisibility(View.GONE);
        }
        // Example: adding "Share" then "Delete all" makes menuTitle "Delete all"; adding "Copy"
        // afterwards leaves it unchanged.
        if (s.length() > menuTitle.length()) {
            menuTitle = s;
        }
    }

    public void showNoticeIf(CharSequence text, boolean showDel, boolean really) {
        // With really true the strip shows whatever the stored dismissal; with false this falls
        // back to showNotice, which respects it.
        if (noticeText != null && really) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeText.setText(text);
            noticeDel.setVisibility(showDel ? View.VISIBLE : View.GONE);
        } else {
            showNotice(text, showDel);
        }
    }

    public void loadData(boolean show) {
        // The base version only shows loading when asked; fetching is left to subclasses.
        if (show) {
            showLoading();
        }
    }

    public void showNotice(CharSequence text, boolean showDel) {
        // Default true means the strip shows until the delete button has stored false for
        // noticeKey.
        if (noticeText != null && PrefHelper.getBoolean(noticeKey, true)) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeText.setText(text);
            noticeDel.setVisibility(showDel ? View.VISIBLE : View.GONE);
        }
    }

    public void applySolidStyle(TextView textView, int bgId, int textColor,
                                boolean pressedState) {
        // Despite its name, textColor is the background fill; the text itself is always white. 0
        // selects the default colour resource.
        if (textColor == 0) {
            textColor = getResources().getColor(R.color.solid_default_text_color);
        }

        // bgId must resolve to a GradientDrawable or the cast throws. mutate gives this view its
        // own copy, so recolouring does not change other users of the same resource.
        GradientDrawable drawable = (GradientDrawable) getResources()
                .getDrawable(bgId).mutate();
        drawable.setColor(textColor);

        StateListDrawable sld = new StateListDrawable();
        // The pressed state goes in first because a StateListDrawable uses the first matching
        // entry, and the empty state set added last matches every state.
        if (pressedState) {
            GradientDrawable pressDrawable = (GradientDrawable) getResources()
                    .getDrawable(R.drawable.touch_feedback_pressed);
            sld.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        }
        sld.addState(new int[]{}, drawable);
        textView.setBackgroundDrawable(sld);

        textView.setTextColor(Color.WHITE);
    }

    public void applyOutlineStyle(TextView textView, int bgId, int strokeColor,
                                  boolean pressedState) {
        // strokeColor colours both the border and the text; 0 selects the default stroke colour
        // resource.
        if (strokeColor == 0) {
            strokeColor = getResources().getColor(R.color.stroke_default_text_color);
        }

        GradientDrawable drawable = (GradientDrawable) getResources()
                .getDrawable(bgId).mutate();
        // Only the stroke is set; the fill stays whatever the bgId shape defines.
        drawable.setStroke(
                getResources().getDimensionPixelSize(R.dimen.common_stroke_width),
                strokeColor);

        StateListDrawable sld = new StateListDrawable();
        if (pressedState) {
            GradientDrawable pressDrawable = (GradientDrawable) getResources()
                    .getDrawable(R.drawable.touch_feedback_pressed);
            sld.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        }
        sld.addState(new int[]{}, drawable);
        textView.setBackgroundDrawable(sld);

        textView.setTextColor(strokeColor);
    }

    public void setMenuText(int stringId, View.OnClickListener listener) {
        showMenuText(getString(stringId), listener);
    }

    public void showMenuText(String menuText, View.OnClickListener listener) {
        // A null listener leaves the bar untouched. Unlike setMenuImage, this does not clear
        // menuItems; it only hides the overflow icon.
        if (listener == null) {
            return;
        }

        if (this.menuText != null) {
            this.menuText.setText(menuText);
            this.menuText.setOnClickListener(listener);
            this.menuText.setVisibility(View.VISIBLE);
        }
        if (menuMore != null) {
            menuMore.setVisibility(View.GONE);
        }
        if (menuImage != null) {
            menuImage.setVisibility(View.GONE);
        }
    }

    public void setMenuImage(int resourceId, View.OnClickListener listener) {
        // Both a positive resource id and a listener are required; otherwise nothing changes.
        if (resourceId <= 0) {
            return;
        }
        if (listener == null) {
            return;
        }

        // Empties the popup items before the image takes over the menu slot.
        clearMenu();

        if (menuImage != null) {
            menuImage.setImageResource(resourceId);
            menuImage.setOnClickListener(listener);
            menuImage.setVisibility(View.VISIBLE);
        }
        if (menuText != null) {
            menuText.setVisibility(View.GONE);
        }

        if (menuMore != null) {
            menuMore.setVisibility(View.GONE);
        }
    }

    public void setBackVisible(boolean visible) {
        backImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void showProgress(boolean cancelable) {
        if (progress == null) {
            progress = new CustomProgress.Builder(this).setCancelable(cancelable).create();
        }
        progress.show();
    }

    public void showProgress() {
        showProgress(true);
    }

    /**
     * A request failed for want of a connection: loading ends and the page's reload view (id
     * reload_view), if it has one, is shown.
     */
    public void showErrorView() {
        // Loading ends before the reload view is shown, so no spinner or dialog stays over it.
        onRefreshDone();
        View reloadView = findViewById(R.id.reload_view);
        if (reloadView != null) {
            reloadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The page's content arrived: loading ends and the reload view, if any, is hidden.
     */
    public void showContentView() {
        onRefreshDone();
        View reloadView = findViewById(R.id.reload_view);
        if (reloadView != null) {
            reloadView.setVisibility(View.GONE);
        }
    }

    public abstract int getLayoutId();

    public Activity getCurrentActivity() {
        return this;
    }

    public void startForResult(Intent intent) {
        // Every launch uses request code 0, so results cannot be told apart by code.
        startActivityForResult(intent, 0);
    }

    public void goBack() {
        finish();
    }

    public void loadData(UrlHelper helper) {
        // The default path prefers the cache; pass override true to loadCachedData to skip it.
        loadCachedData(helper, false);
    }

    /**
     * 请求数据
     *
     * @param helper
     * @param override 为true时不使用缓存，直接加载
     */
    public void loadCachedData(UrlHelper helper, boolean override) {
        // LocalJsonCache.load's result is used directly, so its content and JSON are read without
        // a null check.
        LocalJsonCache.CacheData cacheData = LocalJsonCache.load(helper);
        Log.i("smllllll", "loadCacheData: ....." + cacheData.content);
        JsonObject jo = new JsonObject(cacheData.getJson());
        // The cache is used only when it parsed to a non-empty object and override is false. Its
        // data_ver is put into helper before onDataLoaded runs, so requests built from helper
        // carry it.
        if (jo.length() > 0 && !override) {
            helper.put("data_ver", jo.getString("data_ver"));
            onDataLoaded(jo);
            // Cached content has already been shown by now; an expired entry is removed and a
            // quiet reload follows. Example: expired non-empty cache leads to
            // onDataLoaded(cached), remove, then loadData(false).
            if (cacheData.isExpired()) {
                // 缓存需要更新时，不显示加载进度重新加载
                LocalJsonCache.remove(helper);
                loadData(false);
            }
        } else {
            // Reached when the cache parsed to an empty object or override is true; nothing is on
            // screen yet, so loading is shown.
            loadData(true);
        }
    }


    // 子类重写这个接口可以用缓存显示
    public void onDataLoaded(JsonObject jo) {
    }

    /**
     * Plain holder for one overflow entry; text comes from a string resource, and listener is
     * never null because addMenuItem rejects null.
     */
    public class MenuItem {
        public String text;
        public int imageRes;
        public View.OnClickListener listener;

        public MenuItem(String text, int imageRes,
                        View.OnClickListener listener) {
            this.text = text;
            this.imageRes = imageRes;
            this.listener = listener;
        }
    }

    /**
     * Reads menuItems directly rather than a copy, and each row's id is simply its position.
     */
    public class MenuAdapter extends BaseAdapter {
        public CommonActivity<P>.MenuItem getMenuItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getMenuItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycles convertView when given; inflating with the parent but without attaching
            // gives the row its layout params.
            if (view == null) {
                view = getInflater().inflate(R.layout.list_line_menu_item, parent, false);
            }
            TextView textView = (TextView) view.findViewById(R.id.text);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            textView.setText(getMenuItem(position).text);
            imageView.setImageResource(getMenuItem(position).imageRes);
            return view;
        }
    }

}
