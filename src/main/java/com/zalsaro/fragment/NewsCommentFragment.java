/*
 * Shows the replies to one news item under a header with its title, date and author. onCreateView
 * takes the news id from the activity intent, builds the list and post URLs from it, and calls
 * lazyLoad. lazyLoad loads only when the view is prepared, a load is pending and the page is
 * visible. onSuccess routes responses by action id: 0 is list data, 1 a like, 2 a delete and 3 a
 * message toast; likes and deletes also clear the cached list. Header data, deletions, added
 * replies and returned reply counts go to the optional DataChangeListener.
 */
package com.zalsaro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.CommentPostActivity;
import com.zalsaro.activity.FullImageViewActivity;
import com.zalsaro.activity.MessagePostActivity;
import com.zalsaro.activity.NewsViewActivity;
import com.zalsaro.activity.SuggestionActivity;
import com.zalsaro.common.CommonListFragment;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class NewsCommentFragment extends CommonListFragment {

    /**
     * Used for every list load and as the key for clearing the cached list after likes, deletes
     * and new replies.
     */
    private UrlHelper listHelper;
    private String listUrl;
    /**
     * Passed to the reply screen as its "url" extra. It carries the same news id as listUrl.
     */
    private String postUrl;
    private View headerView;
    private TextView timeView;
    private TextView titleView;
    private TextView authorView;
    /**
     * Optional: it may be null, and notifyDataChanged skips it in that case.
     */
    private NewsViewActivity.DataChangeListener dataChangeListener;
    /**
     * Stays false until bindHeader reads is_admin. Until then, only the user's own replies get a
     * delete button.
     */
    private boolean isAdmin;

    /**
     * When true, the reply button shows a locked-message dialog instead of opening the post
     * screen.
     */
    private boolean replyLocked = false;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_swipe_fragment, container, false);
        initListView(rootView);
        setLoadMoreEnabled(false);
        setEmptyMessage(R.string.empty_comment_message);

        // A null parent is passed because the view becomes a list header, not a child of a
        // container; this is why the lint warning is suppressed.
        headerView = getInflater().inflate(R.layout.news_comment_header_view, null, false);
        timeView = (TextView) headerView.findViewById(R.id.time);
        titleView = (TextView) headerView.findViewById(R.id.title);
        authorView = (TextView) headerView.findViewById(R.id.author);
        getListView().addHeaderView(headerView);

        String uid = getActivity().getIntent().getStringExtra("uid");
        String url = getActivity().getIntent().getStringExtra("url");
        // A news_id in a non-empty "url" extra replaces the "uid" extra. With neither, uid is
        // null and both URLs end in "news_id=null".
        if (!TextUtils.isEmpty(url)) {
            // Only news_id is taken from the URL's parameters. Any other parameters are ignored.
            String idParam = new UrlHelper(url).getAllParams().get("news_id");
            if (idParam != null) {
                uid = idParam;
            }
        }
        listUrl = "news/replyList?news_id=" + uid;
        postUrl = "news/reply?news_id=" + uid;
        // The list helper gets a second argument of 5 * 60; createUrlHelper builds its helper
        // without it.
        listHelper = new UrlHelper(listUrl, 5 * 60);
        // isPrepared must be set before this call, or lazyLoad's first check fails and nothing
        // loads until a later call.
        isPrepared = true;
        lazyLoad();

        return rootView;
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && needLoad && isVisibleToUser) {
            loadData(listHelper);
            // Cleared after the request starts, so later visibility changes do not load the list
            // again.
            needLoad = false;
        }
    }

    @Override
    public UrlHelper createUrlHelper() {
        return new UrlHelper(listUrl);
    }

    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        // A refresh marks listHelper with data_ver 0 before the request is sent.
        if (isRefresh)
            listHelper.addParam("data_ver", 0);
        new HttpHelper(getContext()).request(listHelper, this);
    }

    @Override
    public void onDataLoaded(List<JsonObject> list) {
        // replies that are not pinned are numbered by floor, starting at 1
        int floor = 1;
        // For example, with [pinned, normal, pinned, normal] the normal replies get floor 1 and 2,
        // and pinned replies get no floor at all.
        for (int index = 0; index < list.size(); index++) {
            JsonObject object = list.get(index);
            if (!object.getBoolean("ontop")) {
                object.put("floor", floor);
                floor++;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, final JsonObject object) {
        // Recycled views are reused without a layout check, so every view set below is reset on
        // each bind.
        if (convertView == null)
            convertView = getInflater().inflate(R.layout.list_line_comment, parent, false);

        final String uid = object.getString("uid");
        final String userId = HSApplication.getCurrentUser().getUserId();
        // The delete and message buttons below depend on this: the row's pub_user is compared with
        // the current user's id.
        final boolean isOwn = object.getString("pub_user").equals(userId);

        TextView pubTime = (TextView) convertView.findViewById(R.id.pub_time);
        pubTime.setText(object.getTimeString("pub_time"));

        final TextView content = (TextView) convertView.findViewById(R.id.content);
        final String value = object.getString("content");
        // Non-empty content is shown as HTML with clickable links. Empty content hides the view.
        if (!TextUtils.isEmpty(value)) {
            content.setVisibility(View.VISIBLE);
            content.setText(object.getHtml("content"));
            content.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            content.setVisibility(View.GONE);
        }
        // The long press copies the raw content string, not the rendered HTML text.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(value);
                CustomToast.show(getResources().getString(R.string.copy_success));
                return true;
            }
        });

        boolean onTop = object.getBoolean("ontop");
        final TextView group = (TextView) convertView.findViewById(R.id.group);
        // A pinned first row gets the "热门评论" (hot comments) heading. A normal first row, or any
        // row whose pinned flag differs from the row before it, gets "全部评论" (all comments). For
        // example, [pinned, pinned, normal] gives hot, none, all. A pinned row that follows a
        // normal one would also get "all comments".
        if (position == 0 && onTop) {
            group.setText("热门评论");
            group.setTextColor(getResources().getColor(R.color.comment_text_color_ontop));
            group.setVisibility(View.VISIBLE);
        } else if (position == 0 && !onTop || position >= 1 && onTop != getAdapter().getJsonItem(position - 1).getBoolean("ontop")) {
            group.setText("全部评论");
            group.setTextColor(getResources().getColor(R.color.comment_text_color_all));
            group.setVisibility(View.VISIBLE);
        } else {
            group.setVisibility(View.GONE);
        }

        TextView refer = (TextView) convertView.findViewById(R.id.floor);
        if (!onTop) {
            // floor comes from onDataLoaded, which numbers only replies that are not pinned.
            refer.setText(String.format(getString(R.string.show_forum_index_view), object.getInt("floor")));
            refer.setVisibility(View.VISIBLE);
        } else {
            refer.setVisibility(View.GONE);
        }
        final CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
        // The placeholder is set first so a recycled row does not show the previous avatar while
        // the new one loads.
        avatar.setImageResource(R.drawable.default_profile);
        String avatarUrl = object.getString("avatar");
        AppImageLoader.load(getContext(), avatar, avatarUrl, R.drawable.default_profile);

        TextView nickName = (TextView) convertView.findViewById(R.id.nick_name);
        // The nick name is shortened with a limit of 8 through getShortString.
        nickName.setText(object.getShortString("nick_name", 8));
        //设置用户名颜色
        String levelColor = object.getString("level_color");
        // An empty value keeps the current color. A non-empty value that Color.parseColor cannot
        // read throws IllegalArgumentException.
        if (!TextUtils.isEmpty(levelColor))
            nickName.setTextColor(Color.parseColor(levelColor));
        //处理名字和图片
        ImageView imageView = (ImageView) convertView.findViewById(R.id.user_kind);
        String image = object.getString("level_img");
        if (!TextUtils.isEmpty(image)) {
            imageView.setVisibility(View.VISIBLE);
            AppImageLoader.load(getContext(), imageView, image);
        } else {
            imageView.setVisibility(View.GONE);
        }
        nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the name is forwarded to the avatar view, so both share whatever click
                // handling the avatar has.
                avatar.performClick();
            }
        });

        TextView level = (TextView) convertView.findViewById(R.id.level);
        String levelString = object.getString("level");
        if (TextUtils.isEmpty(levelString)) {
            level.setVisibility(View.GONE);
        } else {
            level.setVisibility(View.VISIBLE);
            level.setText(levelString);
            applyLabelStyle(level, R.drawable.comment_user_level_bg, "#3499F5", false);
        }

        ImageView genderView = (ImageView) convertView.findViewById(R.id.gender);
        int genderValue = object.getInt("gender");
        // Gender 1 shows the male icon and 2 the female icon. Any other value, including a missing
        // one read as 0, hides the icon.
        if (genderValue == 1) {
            genderView.setVisibility(View.VISIBLE);
            genderView.setBackgroundResource(R.drawable.user_gender_male);
        } else if (genderValue == 2) {
            genderView.setVisibility(View.VISIBLE);
            genderView.setBackgroundResource(R.drawable.user_gender_female);
        } else {
            genderView.setVisibility(View.GONE);
        }

        TextView referText = (TextView) convertView.findViewById(R.id.refer_text);
        String referValue = object.getString("refer_text");
        if (!TextUtils.isEmpty(referValue)) {
            referText.setText(referValue);
            referText.setVisibility(View.VISIBLE);
        } else {
            referText.setVisibility(View.GONE);
        }

        //处理图片
        ViewGroup attaches = (ViewGroup) convertView.findViewById(R.id.attaches);
        // images is a pipe-separated list. Only entries that Utils.isImageUrl accepts become
        // thumbnails.
        ArrayList<String> images = Utils.splitPipeList(object.getString("images"));
        final ArrayList<String> imageUrls = new ArrayList<>();
        for (String s : images) {
            if (Utils.isImageUrl(s)) {
                imageUrls.add(s);
            }
        }
        if (imageUrls.size() > 0) {
            // Old thumbnails from a recycled row are removed before new ones are added. With no
            // images, the container is only hidden.
            attaches.removeAllViews();
            for (final String imageUrl : imageUrls) {
                View imageView2 = getInflater().inflate(R.layout.image_view_item, attaches, false);
                ImageView image2 = (ImageView) imageView2.findViewById(R.id.image);
                image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), FullImageViewActivity.class);
                        // The viewer gets the full list of this reply's images plus the tapped one
                        // as image_name.
                        intent.putStringArrayListExtra("image_urls", imageUrls);
                        intent.putExtra("image_name", imageUrl);
                        intent.putExtra("has_large_image", true);
                        startActivity(intent);
                    }
                });
                AppImageLoader.load(getContext(), image2, imageUrl);
                attaches.addView(imageView2);
            }
            attaches.setVisibility(View.VISIBLE);
        } else {
            attaches.setVisibility(View.GONE);
        }

        TextView report = (TextView) convertView.findViewById(R.id.report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SuggestionActivity.class);
                // Sends type "12" with the reply's uid as refer_id.
                intent.putExtra("type", "12");
                intent.putExtra("refer_id", uid);
                startActivity(intent);
            }
        });

        final ImageTextView message = (ImageTextView) convertView.findViewById(R.id.message);
        final ImageTextView delete = (ImageTextView) convertView.findViewById(R.id.delete);
        // Authors and admins get a delete button. Everyone else gets a button to message the
        // reply's author instead.
        if (isOwn || isAdmin) {
            message.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
            delete.setNormalState(R.drawable.comment_delete, getString(R.string.popwindow_show_del), R.color.text_color_note, 3);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteReply(uid);
                }
            });
        } else {
            delete.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
            message.setNormalState(R.drawable.comment_message, getString(R.string.popwindow_show_message), R.color.text_color_note, 3);
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MessagePostActivity.class);
                    intent.putExtra("user_read", object.getString("pub_user"));
                    startActivity(intent);
                }
            });
        }

        final ImageTextView like = (ImageTextView) convertView.findViewById(R.id.like);
        like.setNormalState(R.drawable.comment_like_no, object.getString("like_count"), R.color.text_color_note, 3);
        like.setFocusedState(R.drawable.comment_like_yes, object.getString("like_count"), R.color.text_color_note);
        like.setFocused(object.getBoolean("is_liked"));
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like is applied locally before the request is sent. For example, like_count
                // 5 and not liked becomes liked with 6, and a second tap returns it to 5. The
                // server response is not used to correct this.
                boolean newFlag = !like.getFocused();
                object.put("is_liked", newFlag);
                object.put("like_count", object.getInt("like_count") + (newFlag ? 1 : -1));
                like.setText(object.getString("like_count"));
                like.setFocused(newFlag);
                UrlHelper helper = new UrlHelper("news/likeReply");
                helper.addParam("reply_id", uid);
                helper.addParam("value", newFlag);
                // Action id 1 routes the response to the like branch of onSuccess.
                new HttpHelper(1, getActivity()).request(helper, NewsCommentFragment.this);
            }
        });

        ImageTextView reply = (ImageTextView) convertView.findViewById(R.id.reply);
        reply.setNormalState(R.drawable.comment_reply, getString(R.string.popwindow_show_refer), R.color.text_color_note, 3);
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyLocked) {
                    new CustomDialog.Builder(getContext())
                            .setMessage(R.string.news_locked_message)
                            .setPositiveButton(R.string.ok, null)
                            .create().show();
                } else {
                    Intent intent = new Intent(getContext(), CommentPostActivity.class);
                    intent.putExtra("url", postUrl);
                    intent.putExtra("refer_id", uid);
                    String text = object.getString("content");
                    // Quoted text is cut to 70 characters with "..." before it goes into the reply
                    // screen's refer_text.
                    text = Utils.ellipsize(text, 70, "...");
                    intent.putExtra("refer_text", String.format(getString(R.string.show_forum_refer_text), object.getString("nick_name"), text));
                    startForResult(intent);
                }
            }
        });
        View llAd = convertView.findViewById(R.id.ll_ad);
        JsonObject ad = object.getJsonObject("ad");
        // Only rows that carry an "ad" object show the underlined ad link.
        if (ad != null) {
            llAd.setVisibility(View.VISIBLE);
            TextView tvAd = (TextView) convertView.findViewById(R.id.tv_ad);
            Spannable spannable = new SpannableString(ad.getString("title"));
            spannable.setSpan(new UnderlineSpan(), 0, spannable.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvAd.setText(spannable);
            int color = ad.getColor("color");
            // A color of 0 is treated as not set, and the text keeps its layout color.
            if (color != 0)
                tvAd.setTextColor(color);
            final JsonObject finalAd = ad;
            tvAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRoute(getContext(), finalAd.getString("action"), finalAd.getString("action_url"), finalAd);
                }
            });
        } else {
            llAd.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onItemClick(View view, int position, long id, JsonObject object) {

    }

    /**
     * Asks for confirmation first. On OK, the delete request is sent with action id 2 and the
     * reply is removed from the list at once, without waiting for the response.
     */
    private void deleteReply(final String uid) {
        new CustomDialog.Builder(getContext())
                .setMessage(getString(R.string.forum_message_delete))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UrlHelper helper = new UrlHelper("news/deleteReply");
                        helper.addParam("reply_id", uid);
                        new HttpHelper(2, getActivity()).request(helper, NewsCommentFragment.this);
                        removeRepliesByUid(uid);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    private void removeRepliesByUid(String uid) {
        // Every item whose uid matches is removed, not just the first one, and then the adapter is
        // refreshed once.
        List<JsonObject> objects = getDataList();
        Iterator<JsonObject> it = objects.iterator();
        while (it.hasNext()) {
            JsonObject object = it.next();
            if (object.getString("uid").equals(uid))
                it.remove();
        }
        getAdapter().refreshData();
    }

    public void setDataChangeListener(NewsViewActivity.DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    private void notifyDataChanged(JsonObject headObject) {
        if (dataChangeListener != null)
            dataChangeListener.onDataChanged(headObject);
    }

    @Override
    public void onSuccess(JsonObject response, int actionId) {
        // Loading is hidden before the branches run, and the base handler still runs after
        // whichever branch was taken.
        hideLoading();
        if (actionId == 0) {
            onListResponse(response);
        } else if (actionId == 1) {
            //喜欢评论的回调
            LocalJsonCache.remove(listHelper);
            CustomToast.show(response.getString("msg"));
        } else if (actionId == 2) {
            //删除评论的回调
            LocalJsonCache.remove(listHelper);
            CustomToast.show(response.getString("msg"));
            notifyDataChanged(response);
        } else if (actionId == 3) {
            CustomToast.show(response.getString("msg"));
        }
        super.onSuccess(response, actionId);
    }

    @Override
    public void onReplyAdded(JsonObject response) {
        // The listener is told first, then the cached list is dropped so the next load includes
        // the new reply.
        notifyDataChanged(response);
        //更新本地缓存
        LocalJsonCache.remove(listHelper);
    }

    @Override
    public boolean onLoadMore(int page) {
        // Loading is hidden before the base class handles the next page.
        hideLoading();
        return super.onLoadMore(page);
    }

    @Override
    public void bindHeader(JsonObject head) {
        super.bindHeader(head);
        // isAdmin is set here before any row is rebound, so later binds can show delete buttons on
        // every reply for admins.
        isAdmin = head.getBoolean("is_admin");
        titleView.setText(head.getString("title"));
        // pub_time is in seconds, so it is multiplied by 1000 for Date. For example, 60 becomes
        // 60000 ms.
        timeView.setText(Utils.formatDate(new Date(head.getLong("pub_time") * 1000L),
                "yyyy-MM-dd"));
        authorView.setText(head.getString("author"));
        notifyDataChanged(head);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful result with request code 0. The reply count is forwarded as a
        // header object holding only reply_count.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (data != null) {
                int replyCount = data.getIntExtra("reply_count", 0);
                JsonObject headObject = new JsonObject();
                headObject.put("reply_count", replyCount);
                notifyDataChanged(headObject);
            }
            // An empty list is fully reloaded. A list already at its last page loads the next page
            // so the new reply appears. Otherwise the list is not reloaded.
            if (getDataList().size() == 0) {
                loadData(true);
            } else if (isLastPage()) {
                loadNextPage(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsCommentFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsCommentFragment");
    }
}
