/*
 * Shows one news item as a two-page ViewPager, with the article at index 0 and its comments at
 * index 1, above a bottom comment bar. The bar's two switch texts and the pager's page-change
 * listener keep the bar's selected index and the visible page in step. When the article fragment
 * reports its data, the bar appears, the comment count is filled in and the title-bar menu is
 * rebuilt with the real mark state. The mark and share menu items send requests whose replies come
 * back to onSuccess, where the request code tells them apart. onCreate must set newsId and the
 * views before building the menu and the pager, because the menu listeners and the zoom handler
 * read them.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.CustomFragmentAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.fragment.NewsCommentFragment;
import com.zalsaro.fragment.NewsViewFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.BottomCommentView;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewsViewActivity extends CommonActivity implements HttpHelper.HttpListener {
    private BottomCommentView bottomCommentView;

    /**
     * Starts as the "uid" extra and may be replaced from the url extra in onCreate; it is sent as
     * news_id in the mark and share requests and as refer_id in the report screen.
     */
    private String newsId;
    /**
     * The raw url extra; after a mark toggle succeeds, the cached response stored under this url
     * is removed from LocalJsonCache.
     */
    private String url;

    private ViewPager viewPager;
    private NewsViewFragment newsViewFragment;
    private NewsCommentFragment newsCommentFragment;
    private CustomFragmentAdapter pagerAdapter;

    private String shareTitle;
    private String shareUrl;

    @Override
    public int getLayoutId() {
        return R.layout.news_view;
    }

    /**
     * Current mark state. The menu icon is chosen from it, a click on the mark item sends its
     * negation, and a successful reply flips it by calling updateMarkMenu(!marked).
     */
    private boolean marked = false;

    //控制字体大小视图
    @SuppressLint("InflateParams")
    private void showTextSizePopup(View anchorView) {
        // The seek bar position is the zoom level plus 3, so level -3 is position 0 and level 0 is
        // position 3.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.text_size_popup, null);

        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The listener is attached before the initial setProgress below, so that call also
                // runs setZoomLevel whenever it moves the bar, which rewrites the same stored
                // level and refreshes the article.
                setZoomLevel(seekBar.getProgress() - 3);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // For example, a stored level of 2 puts the bar at position 5, and a level that was never
        // stored puts it at 3.
        seekBar.setProgress(PrefHelper.getInt("key_news_zoom_level", 0) + 3);

        // The final true makes the popup focusable, so it takes input while it is open.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_bg));
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The anchor is the tapped menu item's view, so the popup opens just below that item.
        popupWindow.showAsDropDown(anchorView);
    }


    @Override
    public boolean onRequestFailed(JsonObject jsonObject, int errCode, boolean hasData) {
        return false;
    }

    @Override
    public void onSuccess(JsonObject jsonObject, int requestCode) {
        // The branch for code 0 handles the mark toggle: it shows the server message, drops the
        // cached page, then flips the stored state and rebuilds the menu.
        if (requestCode == 0) {
            CustomToast.show(jsonObject.getString("msg"));
            LocalJsonCache.remove(new UrlHelper(url));
            updateMarkMenu(!marked);
        } else if (requestCode == 1) {
            // The share reply is handed on whole, together with parentView as the host view and
            // the "news" type plus id.
            Utils.shareContent(getContext(), parentView, jsonObject, this,
                    "news", newsId);
        } else if (requestCode == 123456) {
            CustomToast.show(jsonObject.getString("msg"));
        }
    }

    @Override
    public boolean onFailure(int errCode) {
        // Any transport failure replaces the content with the base class's error view.
        showErrorView();
        return false;
    }

    /**
     * Keeps the bottom bar's highlighted label in step when the user swipes between article and
     * comments, or when switchPage changes the page.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            bottomCommentView.setItemIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * The root layout view, looked up in onCreate and used only as the host view for sharing.
     */
    private View parentView;

    /**
     * Jumps without animation; the page change still reaches onPageSelected, which updates the
     * bar.
     */
    public void switchPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * Rebuilds the whole menu on every call, in this order: mark, share when the pref allows it,
     * font size, and error report. It runs from onCreate with false, when the article data
     * arrives, and after each successful mark toggle.
     */
    public void updateMarkMenu(boolean marked) {
        this.marked = marked;
        clearMenu();
        addMenuItem(R.string.news_menu_item_mark, this.marked ? R.drawable.menu_image_stared : R.drawable.menu_image_star,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UrlHelper urlHelper = new UrlHelper("news/mark");
                        urlHelper.addParam("news_id", newsId);
                        // Reads the field at click time rather than the method parameter, so a
                        // click always asks for the opposite of the state currently shown.
                        urlHelper.addParam("value", !NewsViewActivity.this.marked);
                        HttpHelper httpHelper = new HttpHelper(getContext());
                        httpHelper.request(urlHelper, NewsViewActivity.this);
                    }
                });
        // The share item appears only when the "show_share_news" pref is true; it defaults to
        // false.
        if (PrefHelper.getBoolean("show_share_news", false)) {
            addMenuItem(R.string.news_menu_item_share, R.drawable.share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlHelper urlHelper = new UrlHelper("share/shareInfo");
                    urlHelper.addParam("news_id", newsId);
                    // Request code 1 routes the reply to the share branch of onSuccess.
                    HttpHelper httpHelper = new HttpHelper(1, NewsViewActivity.this);
                    httpHelper.request(urlHelper, NewsViewActivity.this);
                }
            });
        }
        addMenuItem(R.string.news_menu_item_font, R.drawable.menu_image_size, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTextSizePopup(view);
            }
        });
        addMenuItem(R.string.news_menu_item_error, R.drawable.menu_image_report, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getContext(), SuggestionActivity.class);
                // Opens the suggestion screen with a fixed type string and this news id as the
                // referenced item.
                intent.putExtra("type", "22");
                intent.putExtra("refer_id", newsId);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replies started by the comment fragment come back to it through super; the bottom
        // bar's (request 0) are handed to it here.
        super.onActivityResult(requestCode, resultCode, data);
        // The comment fragment is created in initViewPager during onCreate, so it is never null by
        // the time a result arrives.
        newsCommentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_news_view);

        // Without a uid extra and without a news_id in the url, newsId stays null and the requests
        // carry no usable id.
        newsId = getIntent().getStringExtra("uid");
        url = getIntent().getStringExtra("url");
        // When a url extra carries a news_id parameter, it replaces the uid extra.
        if (!TextUtils.isEmpty(url)) {
            UrlHelper urlHelper = new UrlHelper(url);
            String idParam = urlHelper.getAllParams().get("news_id");
            if (idParam != null) {
                newsId = idParam;
            }
        }
        parentView = findViewById(R.id.parent);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setOnPageChangeListener(onPageChangeListener);

        bottomCommentView = (BottomCommentView) findViewById(R.id.comment);
        bottomCommentView.setCommentHint("我来说点什么");
        bottomCommentView.setOnEditClickListener(new BottomCommentView.OnBottomClickListener() {
            @Override
            public void onClick() {
                // Until the article fragment supplies a non-empty reply url, tapping the input
                // does nothing.
                String replyUrl = newsViewFragment.getReplyUrl();
                if (!TextUtils.isEmpty(replyUrl)) {
                    final Intent intent = new Intent(getContext(), CommentPostActivity.class);
                    intent.putExtra("title", getString(R.string.title_post_comment_news));
                    intent.putExtra("url", replyUrl);
                    // startForResult comes from the base activity, and the posted comment's result
                    // returns through onActivityResult.
                    startForResult(intent);
                    overridePendingTransition(R.anim.enter_from_down, R.anim.keep_activity);
                }
            }
        });
        // Switch texts are added in page order, so label 0 opens the article and label 1 opens the
        // comments, matching the fragment list built in initViewPager.
        BottomCommentView.SwitchText switchText = new BottomCommentView.SwitchText();
        switchText.text = getString(R.string.news_bottom_news_text);
        switchText.listener = new BottomCommentView.OnBottomClickListener() {
            @Override
            public void onClick() {
                switchPage(0);
            }
        };
        bottomCommentView.addSwitchText(switchText);

        switchText = new BottomCommentView.SwitchText();
        switchText.text = getString(R.string.news_bottom_comment_text);
        switchText.listener = new BottomCommentView.OnBottomClickListener() {
            @Override
            public void onClick() {
                switchPage(1);
            }
        };
        bottomCommentView.addSwitchText(switchText);

        bottomCommentView.setItemIndex(0);

        // Builds the menu with marked false before any data has loaded; the article's data
        // callback later corrects it.
        updateMarkMenu(marked);

        initViewPager();
    }

    /**
     * Stores the level, then reads it back to compute the size in pixels as the normal size plus 5
     * px per level, converted to dp. For example, if text_size_normal were 48 px, level 2 gives 58
     * px and level -3 gives 33 px.
     */
    private void setZoomLevel(int zoomLevel) {
        PrefHelper.putInt("key_news_zoom_level", zoomLevel);

        // Skipped if the pager has not been built yet; the stored level still applies on the next
        // change.
        if (newsViewFragment != null) {
            newsViewFragment.setTextSize(HSApplication.pxToDp(getResources().getDimensionPixelSize(R.dimen.text_size_normal) + PrefHelper.getInt("key_news_zoom_level", 0) * 5));
            newsViewFragment.refresh();
        }
    }

    /**
     * The comment fragment's listener only updates the count. The article's listener also shows
     * the bar, sets the mark menu and keeps the share fields.
     */
    private void initViewPager() {
        newsCommentFragment = new NewsCommentFragment();
        newsCommentFragment.setDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged(JsonObject data) {
                int desc = data.getInt("reply_count");
                updateCommentCount(desc);
            }

        });
        newsViewFragment = new NewsViewFragment();
        newsViewFragment.setDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged(JsonObject data) {
                bottomCommentView.setVisibility(View.VISIBLE);
                updateCommentCount(data.getInt("reply_count"));
                updateMarkMenu(data.getBoolean("is_marked"));
                shareTitle = data.getString("share_title");
                shareUrl = data.getString("share_url");
            }
        });
        // The order of this list defines the page indices that switchPage, the bottom bar and
        // onKeyDown use.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(newsViewFragment);
        fragments.add(newsCommentFragment);
        pagerAdapter = new CustomFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    private void updateCommentCount(int commentCount) {
        // The format string from resources receives the count as its single argument.
        String commentHint = String.format(getString(R.string.news_comment_count_hint), commentCount);
        bottomCommentView.setCommentCount(commentHint);
    }

    /**
     * Callback used by both fragments to pass their loaded JSON up to this activity.
     */
    public interface DataChangeListener {
        void onDataChanged(JsonObject data);
    }

    /**
     * When the comments page is showing, Back returns to the article and the key is consumed by
     * returning true. Every other key, and Back on the article page, goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && viewPager.getCurrentItem() == 1) {
            switchPage(0);
            bottomCommentView.setItemIndex(0);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; the name given here must match the one passed to onPageEnd in
        // onPause.
        MobclickAgent.onPageStart("NewsViewActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsViewActivity");
        MobclickAgent.onPause(this);
    }
}
