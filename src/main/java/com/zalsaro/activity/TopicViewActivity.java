/*
 * Shows one forum topic as a list: the topic itself is drawn in a header view and each reply is
 * drawn as a list row. onCreate builds listUrlHelper from the intent extras and loads cached data.
 * bindHeader rebuilds the header and bottom bar from the topic object, and getItemView draws each
 * reply. Each user action (mark, follow, like, delete, share, claim to answer) sends an HttpHelper
 * request tagged with a numeric request type, and onSuccess branches on that type to clear cached
 * pages and update the screen. createHeaderView writes fields that reply rows read later: canEdit
 * and isAdmin are set there and then read by getItemView, so rows drawn before the header exists
 * see the default false values.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.mine.ProfileSettingActivity;
import com.zalsaro.activity.mine.UserInfoActivity;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.BottomCommentView;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：帖子浏览界面
 */
public class TopicViewActivity extends CommonListActivity {

    // Header View
    private View headerView;

    // 关注按钮
    private TextView followButton;

    // 标记状态
    private boolean isMarked = false;

    // 关注状态
    private boolean isNotify;
    // 占领者id
    private String occupyId;
    // 占领状态
    private int occupyState;
    /**
     * Endpoint of the topic page, taken from the intent extra "url" in onCreate; getUrlHelper also
     * builds its request from it.
     */
    private String url;
    /**
     * Shared request for the topic page. It collects the only_user, reverse and data_ver
     * parameters across clicks and reloads, and it is the key passed to LocalJsonCache.remove
     * whenever a change makes the cached page stale.
     */
    private UrlHelper listUrlHelper;
    /**
     * When this equals "word", the intent's "word" extra is added as a parameter to the list
     * request.
     */
    private String type;
    private String word;

    // 以下属性用于底部栏的功能
    private BottomCommentView commentBar;
    /**
     * Root view of the layout, handed to Utils.shareContent when a share response (request type 7)
     * arrives.
     */
    private View parentView;
    // 帖子是否被锁定
    public boolean topicLocked = false;

    // 只显示楼主
    private String onlyUser;
    /**
     * Empty until bindHeader copies the topic's "uid"; the mark, share, like, delete, report, move
     * and occupy requests all send this value.
     */
    private String topicId = "";
    /**
     * The topic's "reply_url", forwarded to CommentPostActivity whenever a reply is written or
     * edited.
     */
    private String replyUrl;

    // 编辑状态
    private boolean canEdit;

    /**
     * Copied from the topic's "is_admin" in createHeaderView; getItemView then gives every reply
     * row message and delete buttons while it is true.
     */
    private boolean isAdmin;

    // 是否反序
    private boolean reverseOrder = false;

    // 复制文字到剪切板
    private void copyToClipboard(String value) {
        // The clipboard is looked up on each call, and a toast confirms the copy.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(value);
        CustomToast.show(getResources().getString(R.string.copy_success));
    }

    // 删除帖子，仅对自己的和管理员的可用
    private void confirmDeleteTopic(final String topicId) {
        // Request type 5. On success, onSuccess clears the cached page and finishes the activity,
        // because the topic is gone; the cancel button passes no listener.
        new CustomDialog.Builder(getContext()).setMessage(getString(R.string.forum_message_delete)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击确定后的操作
                UrlHelper deleteUrl = new UrlHelper("topic/deleteTopic");
                deleteUrl.addParam("topic_id", topicId);
                HttpHelper httpDeleteTopic = new HttpHelper(5, TopicViewActivity.this.getContext());
                httpDeleteTopic.request(deleteUrl, TopicViewActivity.this);
            }
        }).setNegativeButton(R.string.cancel, null).create().show();
    }

    // 删除回复，仅对自己的和管理员的可用
    private void confirmDeleteReply(final String replyId) {
        // Request type 6. The row is removed locally right after the request is sent, without
        // waiting for the reply, and onSuccess later corrects the count from the response's
        // "reply_count".
        new CustomDialog.Builder(getContext()).setMessage(getString(R.string.forum_message_delete)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UrlHelper deleteUrl = new UrlHelper("topic/deleteReply");
                deleteUrl.addParam("reply_id", replyId);
                HttpHelper httpDeleteReply = new HttpHelper(6, TopicViewActivity.this.getContext());
                httpDeleteReply.request(deleteUrl, TopicViewActivity.this);
                removeReplyByUser(replyId);
            }
        }).setNegativeButton(R.string.cancel, null).create().show();
    }

    // 删除回复
    private void removeReplyByUser(String userId) {
        // Removing through the iterator is what lets the loop delete entries while walking the
        // list. Every row whose "uid" matches is dropped, and reply rows pass their own "uid" here
        // as the reply id.
        for (Iterator<JsonObject> it = getDataList().iterator(); it.hasNext(); ) {
            JsonObject reply = it.next();
            String uid = reply.getString("uid");
            if (uid.equals(userId)) {
                it.remove();
            }
        }
        // The adapter is told to redraw so the removed rows disappear at once.
        getAdapter().refreshData();
    }

    // 刷新标记和分享按钮
    private void refreshMenu(boolean isMarked) {
        // The menu is cleared and rebuilt on every call, so calling this again after each mark
        // change replaces the items instead of adding duplicates.
        this.isMarked = isMarked;
        clearMenu();

        addMenuItem(R.string.topic_menu_item_mark, this.isMarked ? R.drawable.menu_image_stared : R.drawable.menu_image_star, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request asks for the opposite of the current mark state and sets notify to
                // the same value, so marking a topic also follows it and unmarking also unfollows
                // it.
                UrlHelper insertUrl = new UrlHelper("topic/mark");
                insertUrl.addParam("topic_id", topicId);
                insertUrl.addParam("value", !TopicViewActivity.this.isMarked);
                insertUrl.addParam("notify", !TopicViewActivity.this.isMarked); // 当点击“标记” 按钮时， 自动关注本贴
                // isNotify is set to the expected value before the reply arrives, so the type 1
                // branch of onSuccess can redraw the follow button. Example: isMarked false sends
                // value=true and notify=true, sets isNotify true, and on success refreshMenu(true)
                // runs and the button shows followed.
                TopicViewActivity.this.isNotify = !TopicViewActivity.this.isMarked;
                HttpHelper likeThread = new HttpHelper(1,
                        TopicViewActivity.this.getActivity());
                likeThread.request(insertUrl, TopicViewActivity.this);
            }
        });

        // The share item is added only when the preference is set; a missing preference counts as
        // false.
        if (PrefHelper.getBoolean("show_share_topic", false) == true) {
            addMenuItem(R.string.topic_menu_item_share, R.drawable.share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 分享
                    UrlHelper shareUrl = new UrlHelper("share/shareInfo");
                    shareUrl.addParam("topic_id", topicId);

                    // Request type 7; the response is not shown directly but handed to
                    // Utils.shareContent in onSuccess.
                    HttpHelper httpSendshareTopic = new HttpHelper(7, TopicViewActivity.this.getActivity());
                    httpSendshareTopic.request(shareUrl, TopicViewActivity.this);
                }
            });
        }
    }

    // 更新关注按钮的显示
    private void updateFollowButton(final boolean isNotify) {
        // Wrapped in runOnUiThread so the method can be called from the network callbacks in
        // onSuccess as well as from view setup.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // True gives the grey "followed" style and false gives the blue "+ follow this
                // topic" style; the text is hard-coded and does not come from resources.
                if (isNotify) {
                    followButton.setText("已关注");
                    followButton.setTextColor(getResources().getColor(R.color.gray));
                    followButton.setBackgroundResource(R.drawable.bg_gray_selected);
                } else {
                    followButton.setText("+ 关注本帖");
                    followButton.setTextColor(getResources().getColor(R.color.tab_talk_blue));
                    followButton.setBackgroundResource(R.drawable.blue_border_selector);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.topic_view;
    }

    /**
     * Inflates a fresh row on every call and ignores convertView, so each visibility set below
     * starts from the layout's defaults instead of from a recycled row's state.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, final JsonObject object) {
        View commentView = getInflater().inflate(R.layout.list_line_comment, parent, false);
        final String uid = object.getString("uid");

        String myUid = HSApplication.getCurrentUser().getUserId();
        // isMine compares the reply's "pub_user" with the logged-in user's id; it decides the
        // delete and edit buttons and which profile screen the avatar opens.
        final boolean isMine = object.getString("pub_user").equals(myUid);

        ((TextView) commentView.findViewById(R.id.pub_time)).setText(object.getTimeString("pub_time"));

        final TextView contentView = (TextView) commentView.findViewById(R.id.content);
        final String content = object.getString("content");
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            // Content is rendered as HTML with LinkMovementMethod so links inside it can be
            // tapped; empty content hides the view entirely.
            contentView.setText(object.getHtml("content"));
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contentView.setVisibility(View.GONE);
        }

        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The long press copies the raw "content" string, not the rendered HTML text.
                clipboard.setText(content);
                CustomToast.show(getResources().getString(R.string.copy_success));
                return true;
            }
        });

        boolean isontop = object.getBoolean("ontop");
        TextView tvGroup = (TextView) commentView.findViewById(R.id.group);
        View group_container = commentView.findViewById(R.id.groupContainer);
        // A group label appears where the ontop flag changes. Example: rows [ontop, ontop, normal,
        // normal] give "top replies" at row 0, nothing at row 1, "all replies" at row 2 and
        // nothing at row 3. If row 0 is not ontop, it gets "all replies".
        if (position == 0 && isontop == true) {
            tvGroup.setText(R.string.topic_view_top_replay);
            tvGroup.setTextColor(getResources().getColor(R.color.comment_text_color_ontop));
            tvGroup.setVisibility(View.VISIBLE);
        } else if ((position == 0 && isontop == false)
                || (position >= 1 && isontop != getAdapter().getItemData(position - 1).getBoolean("ontop"))) {
            tvGroup.setText(R.string.topic_view_all_replay);
            tvGroup.setTextColor(getResources().getColor(R.color.comment_text_color_all));
            tvGroup.setVisibility(View.VISIBLE);
        } else {
            // Rows that start no new group hide the whole container, not just the label.
            group_container.setVisibility(View.GONE);
        }

        TextView floor = (TextView) commentView.findViewById(R.id.floor);
        if (!isontop) {
            // Only non-pinned replies show a floor, using the number written by
            // assignFloorNumbers.
            floor.setText(String.format(getString(R.string.show_forum_index_view), object.getInt("floor")));
            floor.setVisibility(View.VISIBLE);
        } else
            floor.setVisibility(View.GONE);

        ImageView iconView = (ImageView) commentView.findViewById(R.id.avatar);
        AppImageLoader.load(getContext(), iconView, object.getString("avatar"),
                R.drawable.default_profile);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "user_url" is read at click time, and an empty value makes the tap do nothing.
                // The user's own avatar opens ProfileSettingActivity and any other avatar opens
                // UserInfoActivity.
                String userUrl = object.getString("user_url");
                if (!TextUtils.isEmpty(userUrl)) {
                    Intent showUserInfo = new Intent();
                    showUserInfo.setClass(getContext(),
                            isMine ? ProfileSettingActivity.class : UserInfoActivity.class);
                    showUserInfo.putExtra("url", userUrl);
                    startActivity(showUserInfo);
                }
            }
        });

        TextView nickName = (TextView) commentView.findViewById(R.id.nick_name);
        // Nickname is shortened by getShortString with a limit of 8.
        nickName.setText(object.getShortString("nick_name", 8));
        // Color.parseColor throws IllegalArgumentException on a malformed string; an empty
        // "level_color" keeps the default colour.
        String levelColor = object.getString("level_color");
        if (!TextUtils.isEmpty(levelColor))
            nickName.setTextColor(Color.parseColor(levelColor));

        ImageView userKind = (ImageView) commentView.findViewById(R.id.user_kind);
        // The level badge image is loaded only when "level_img" is non-empty; otherwise the view
        // is hidden.
        String levelImg = object.getString("level_img");
        if (!TextUtils.isEmpty(levelImg)) {
            userKind.setVisibility(View.VISIBLE);
            AppImageLoader.load(getContext(), userKind, levelImg);
        } else
            userKind.setVisibility(View.GONE);

        TextView educateLevel = (TextView) commentView.findViewById(R.id.level);
        String levelName = object.getString("level");
        // The text level badge is hidden when "level" is empty. Otherwise it is shown with a fixed
        // blue solid style.
        if (TextUtils.isEmpty(levelName))
            educateLevel.setVisibility(View.GONE);
        else {
            educateLevel.setVisibility(View.VISIBLE);
            educateLevel.setText(levelName);
            applySolidStyle(educateLevel,
                    R.drawable.comment_user_level_bg,
                    Color.parseColor("#3499F5"), false);
        }

        ImageView gender = (ImageView) commentView.findViewById(R.id.gender);
        // A gender of 1 shows the male icon, and any other value shows the female icon.
        if (object.getInt("gender") == 1)
            gender.setBackgroundResource(R.drawable.user_gender_male);
        else
            gender.setBackgroundResource(R.drawable.user_gender_female);

        final TextView referText = (TextView) commentView.findViewById(R.id.refer_text);
        // The quoted text of the reply being answered is shown only when "refer_text" is
        // non-empty, and it is rendered as HTML.
        if (!TextUtils.isEmpty(object.getString("refer_text"))) {
            referText.setText(object.getHtml("refer_text"));
            referText.setVisibility(View.VISIBLE);
        } else {
            referText.setVisibility(View.GONE);
        }

        ViewGroup attachesView = (ViewGroup) commentView.findViewById(R.id.attaches);
        // URLs from "images" are kept only if Utils.isImageUrl accepts them. The viewer gets the
        // whole filtered list plus the tapped URL as "image_name", so it can open at that image.
        final ArrayList<String> images = Utils.splitImageUrls(object.getString("images"));
        final ArrayList<String> validImages = new ArrayList<String>();
        for (final String url : images)
            if (Utils.isImageUrl(url))
                validImages.add(url);
        if (validImages.size() > 0) {
            // The container is emptied before thumbnails are added, so only the generated image
            // views remain.
            attachesView.removeAllViews();
            for (final String url : validImages) {
                View view = getInflater().inflate(R.layout.image_view_item, attachesView, false);
                ImageView image = (ImageView) view.findViewById(R.id.image);
                AppImageLoader.load(getContext(), image, url);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent showAllImage = new Intent(getContext(), FullImageViewActivity.class);
                        showAllImage.putStringArrayListExtra("image_urls", validImages);
                        showAllImage.putExtra("image_name", url);
                        showAllImage.putExtra("has_large_image", true);
                        startActivity(showAllImage);
                    }
                });
                attachesView.addView(view);
            }
            attachesView.setVisibility(View.VISIBLE);
        } else {
            attachesView.setVisibility(View.GONE);
        }

        TextView reportView = (TextView) commentView.findViewById(R.id.report);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent showSuggestion = new Intent(getContext(), SuggestionActivity.class);
                // Report type "12" refers to a reply by its uid; the header's report button uses
                // "11" with the topic id.
                showSuggestion.putExtra("type", "12");
                showSuggestion.putExtra("refer_id", uid);
                startActivity(showSuggestion);
            }
        });

        ImageTextView deleteView = (ImageTextView) commentView.findViewById(R.id.delete);
        ImageTextView editView = (ImageTextView) commentView.findViewById(R.id.itv_edit_btn);
        ImageTextView messageView = (ImageTextView) commentView.findViewById(R.id.message);
        // The poster of the reply gets a delete button and no message button.
        if (isMine) {
            messageView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setNormalState(R.drawable.comment_delete, getString(R.string.popwindow_show_del), R.color.text_color_note, 3);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteReply(uid);
                }
            });
        }

        // With no "pub_user" there is nobody to message, so the message button is hidden.
        if (TextUtils.isEmpty(object.getString("pub_user")))
            messageView.setVisibility(View.GONE);

        // Runs after the owner check, so for admins it overrides it: even on their own replies the
        // message button comes back, and delete is shown on every row.
        if (isAdmin) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setNormalState(R.drawable.comment_message, getString(R.string.popwindow_show_message), R.color.text_color_note, 3);
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent showPostMessage = new Intent(getContext(), MessagePostActivity.class);
                    showPostMessage.putExtra("user_read", object.getString("pub_user"));
                    startActivity(showPostMessage);
                }
            });

            deleteView.setVisibility(View.VISIBLE);
            deleteView.setNormalState(R.drawable.comment_delete, getString(R.string.popwindow_show_del), R.color.text_color_note, 3);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteReply(uid);
                }
            });
        }

        // canEdit is the topic-level flag read in createHeaderView, so when it is true the user's
        // own reply rows show an edit button. Result code 9 reloads the page in onActivityResult.
        if (canEdit && isMine) {
            editView.setVisibility(View.VISIBLE);
            editView.setNormalState(R.drawable.menu_normal_edit, "编辑", R.color.text_color_note, 3);
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent showCommentPostActivity = new Intent(getContext(), CommentPostActivity.class);
                    showCommentPostActivity.putExtra("title", getString(R.string.title_post_comment_topic));
                    showCommentPostActivity.putExtra("url", replyUrl);
                    showCommentPostActivity.putExtra("value", content);
                    showCommentPostActivity.putExtra("is_edit", true);
                    showCommentPostActivity.putExtra("reply_id", object.getString("uid"));
                    startActivityForResult(showCommentPostActivity, 9);
                }
            });
        } else {
            editView.setVisibility(View.GONE);
        }

        final ImageTextView likeView = (ImageTextView) commentView.findViewById(R.id.like);
        // Like count and liked state are both shown by the ImageTextView, which swaps between
        // normal and focused states.
        likeView.setNormalState(R.drawable.comment_like_no, object.getString("like_count"), R.color.text_color_note, 3);
        likeView.setFocusedState(R.drawable.comment_like_yes, object.getString("like_count"), R.color.text_color_note);
        likeView.setFocused(object.getBoolean("is_liked"));
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Optimistic toggle: the row's JSON is updated before the server answers, so a
                // redraw keeps the new state. Example: like_count 5, not liked, one tap gives
                // is_liked true and count 6, and a second tap gives 5 again; request type 4 sends
                // the new value.
                boolean isFocused = !likeView.getFocused();
                object.put("is_liked", isFocused);
                object.put("like_count", object.getInt("like_count") + (isFocused ? 1 : -1));
                likeView.setText(object.getString("like_count"));
                likeView.setFocused(isFocused);
                UrlHelper liketUrl = new UrlHelper("topic/likeReply");
                liketUrl.addParam("reply_id", uid);
                liketUrl.addParam("value", isFocused);

                HttpHelper httpCommentLikeed = new HttpHelper(4, TopicViewActivity.this.getContext());
                httpCommentLikeed.request(liketUrl, TopicViewActivity.this);
            }
        });

        ImageTextView reply = (ImageTextView) commentView.findViewById(R.id.reply);
        reply.setNormalState(R.drawable.comment_reply, getString(R.string.popwindow_show_refer), R.color.text_color_note, 3);
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replies are refused while the topic is locked; the flag comes from bindHeader.
                if (topicLocked) {
                    new CustomDialog.Builder(getContext()).setMessage(R.string.topic_locked_message).setPositiveButton(R.string.ok, null).create().show();
                } else {
                    Intent giveCommentActivity = new Intent(getContext(), CommentPostActivity.class);
                    giveCommentActivity.putExtra("title", getString(R.string.title_post_comment_topic));
                    giveCommentActivity.putExtra("topic_id", topicId);
                    giveCommentActivity.putExtra("refer_id", uid);
                    giveCommentActivity.putExtra("url", replyUrl);
                    // The quoted text is the reply content cut to 70 characters with "..." and
                    // combined with the poster's nickname through a format string. startActivity
                    // is used, not startActivityForResult, so returning from the editor does not
                    // trigger a reload.
                    String referText = Utils.ellipsize(object.getString("content"), 70, "...");
                    giveCommentActivity.putExtra("refer_text", String.format(getString(R.string.show_forum_refer_text), object.getString("nick_name"), referText));
                    startActivity(giveCommentActivity);
                }
            }
        });

        //推广内容显示
        View ll_ad = commentView.findViewById(R.id.ll_ad);
        // The ad block is shown only when the reply carries an "ad" object.
        final JsonObject ad = object.getJsonObject("ad");
        if (ad != null) {
            ll_ad.setVisibility(View.VISIBLE);

            TextView tvAD = (TextView) commentView.findViewById(R.id.tv_ad);
            SpannableString ss = new SpannableString(ad.getString("title"));
            // The whole ad title is underlined so it reads as a link.
            ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvAD.setText(ss);

            // A colour of 0 leaves the layout's text colour in place.
            int color = ad.getColor("color");
            if (color != 0) {
                tvAD.setTextColor(color);
            }

            tvAD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In reply rows only the title text is tappable; the header version puts the
                    // listener on the whole ad container.
                    Utils.openRoute(getContext(), ad.getString("action"), ad.getString("action_url"), ad);
                }
            });
        } else {
            ll_ad.setVisibility(View.GONE);
        }

        return commentView;
    }

    /**
     * Left empty on purpose: rows handle taps through their own buttons, not through list item
     * clicks.
     */
    @Override
    public void onItemClick(View view, int position, long id, JsonObject object) {
    }

    @Override
    public void onSuccess(JsonObject resultJson, int rquestType) {
        // The divider is cleared on every response, before any branch runs.
        getListView().setDivider(null);

        // Type 1 (mark): the cached topic page and the cached first mark list (mark_list.php, type
        // 1) are both dropped so they are fetched again. The menu then flips to the confirmed
        // state and the follow button shows the isNotify value predicted when the tap was made.
        if (rquestType == 1) {
            LocalJsonCache.remove(listUrlHelper);

            UrlHelper listMarkUrl = new UrlHelper("mark_list.php");
            listMarkUrl.addParam("type", 1);
            LocalJsonCache.remove(listMarkUrl);

            CustomToast.show(resultJson.getString("msg"));

            // 刷新标记状态
            refreshMenu(!isMarked);
            updateFollowButton(isNotify);
        } else if (rquestType == 2) {
            LocalJsonCache.remove(listUrlHelper);
            CustomToast.show(resultJson.getString("msg"));

            // 刷新关注状态
            updateFollowButton(isNotify);
        } else if (rquestType == 3) {
            LocalJsonCache.remove(listUrlHelper);
            CustomToast.show(resultJson.getString("msg"));
        } else if (rquestType == 4) {
            LocalJsonCache.remove(listUrlHelper);
            CustomToast.show(resultJson.getString("msg"));
        } else if (rquestType == 6) {
            LocalJsonCache.remove(listUrlHelper);
            setReplyCount(resultJson.getInt("reply_count"));
            CustomToast.show(resultJson.getString("msg"));
        } else if (rquestType == 5) {
            LocalJsonCache.remove(listUrlHelper);
            CustomToast.show(resultJson.getString("msg"));
            finish();
        } else if (rquestType == 7) {
            // Type 7 clears nothing; the whole response is the share payload.
            Utils.shareContent(getContext(), parentView, resultJson, this, "topic", topicId);
        } else if (rquestType == 123456) {
            // Types 123456 and 10 only show the server message.
            CustomToast.show(resultJson.getString("msg"));
        } else if (rquestType == 10) {
            CustomToast.show(resultJson.getString("msg"));
        }

        // Every request type also reaches the base class handler, after the local handling.
        super.onSuccess(resultJson, rquestType);
    }

    // 为非置顶回复依次编号楼层
    @Override
    public void assignFloorNumbers(List<JsonObject> data) {
        // Floors count only non-pinned rows and restart at 1 on each call. Example: [ontop,
        // normal, ontop, normal] gives floor 1 to the second row and floor 2 to the fourth, and
        // the pinned rows get none.
        int floor = 1;

        for (int i = 0; i < data.size(); i++) {
            JsonObject object = data.get(i);
            if (!object.getBoolean("ontop")) {
                object.put("floor", floor);
                floor++;
            }
        }
    }

    @Override
    public void loadData(boolean isRefresh) {
        // The base class runs first. On a refresh, data_ver 0 is then set on the shared request
        // before it is sent.
        super.loadData(isRefresh);
        if (isRefresh) {
            listUrlHelper.addParam("data_ver", 0);
        }

        // Always requests listUrlHelper, so any only_user or reverse parameter added earlier stays
        // in effect.
        new HttpHelper(this).request(listUrlHelper, this);
    }

    @Override
    public boolean onRequestFailed(JsonObject object, int requestType, boolean isAppend) {
        // Hides the loading indicator before the base class handles the failure.
        hideLoading();
        return super.onRequestFailed(object, requestType, isAppend);
    }

    public void setReplyCount(int count) {
        // The count is formatted into a string resource and shown on the bottom bar.
        String commentCountStr = String.format(getString(R.string.topic_comment_count_hint), count);
        commentBar.setCommentCount(commentCountStr);
    }

    // 加载帖子信息，刷新头部和底部栏
    @Override
    public void bindHeader(JsonObject topic) {
        // topicId and replyUrl are stored first, because the menu, header and row listeners read
        // these fields when clicked.
        topicId = topic.getString("uid");
        replyUrl = topic.getString("reply_url");

        refreshMenu(topic.getBoolean("is_marked"));
        topicLocked = topic.getBoolean("is_locked");

        // The old header is removed before the new one is added, so reloading the topic never
        // stacks two headers.
        getListView().removeHeaderView(headerView);
        headerView = createHeaderView(topic);
        getListView().addHeaderView(headerView);

        commentBar.setVisibility(View.VISIBLE);
        // A locked topic shows the lock message as the input hint instead of the reply prompt.
        commentBar.setCommentHint(topicLocked ? getString(R.string.topic_locked_message) : getString(R.string.show_hint_forum_replay));
        setReplyCount(topic.getInt("reply_count"));
    }

    @Override
    public UrlHelper getUrlHelper() {
        // build listUrl
        UrlHelper listUrlHelper = new UrlHelper(url);
        if ("word".equals(type)) {
            listUrlHelper.addParam("word", word);
        }
        return listUrlHelper;
    }

    @Override
    public void onDataLoaded(JsonObject response) {
        // 帖子回复数量
        setReplyCount(response.getInt("reply_count"));

        // 清缓存
        LocalJsonCache.remove(listUrlHelper);
    }

    // 构建Header View
    @SuppressLint("InflateParams")
    public View createHeaderView(final JsonObject object) {
        // Besides building the view, this sets the shared fields followButton, isAdmin, canEdit,
        // isNotify, occupyId and occupyState. Only followButton is set when "hide_head" is 1; the
        // others keep their previous values in that case.
        View headerView = TopicViewActivity.this.getInflater().inflate(R.layout.topic_view_header_view, null, false);

        // 显示相关提问
        View questionContainer = headerView.findViewById(R.id.question_container);
        // 隐藏Header View
        View hideHeadView = headerView.findViewById(R.id.hide_headview);

        followButton = (TextView) headerView.findViewById(R.id.notify);
        TextView questionName = (TextView) headerView.findViewById(R.id.question);
        // The related question link appears only when "question_name" is non-empty; its route is
        // opened through Utils.openRoute.
        if (!TextUtils.isEmpty(object.getString("question_name"))) {
            questionContainer.setVisibility(View.VISIBLE);
            questionName.setText(R.string.show_forum_refer);
            questionName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRoute(TopicViewActivity.this.getContext(), object.getString("question_action"), object.getString("question_url"));
                }
            });
        } else {
            questionContainer.setVisibility(View.GONE);
        }

        // A "hide_head" of 1 hides the author section; everything that follows belongs to the
        // visible branch.
        if (object.getInt("hide_head") == 1) {
            hideHeadView.setVisibility(View.GONE);
        } else {
            String myUid = HSApplication.getCurrentUser().getUserId();
            final boolean isMine = object.getString("pub_user").equals(myUid);

            TextView title = (TextView) headerView.findViewById(R.id.title);
            // The HTML title is flattened to plain text, and that same string is displayed, copied
            // on long press and passed to the editor.
            final String titleValue = object.getHtml("title").toString();
            title.setText(titleValue);
            title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(titleValue);
                    return true;
                }
            });

            ((TextView) headerView.findViewById(R.id.pub_time)).setText(object.getTimeString("pub_time"));

            final TextView contentView = (TextView) headerView.findViewById(R.id.content);
            final String content = object.getString("content");
            if (!TextUtils.isEmpty(content)) {
                // Content is rendered only when non-empty, but the long press below is always
                // attached and copies the raw string.
                contentView.setText(object.getHtml("content"));
            }

            contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(content);
                    return true;
                }
            });

            final CircleImageView avatar = (CircleImageView) headerView.findViewById(R.id.avatar);
            // The header avatar URL goes through Utils.toFullUrl; reply rows load "avatar" as
            // given.
            AppImageLoader.load(getContext(), avatar, Utils.toFullUrl(object.getString("avatar")), R.drawable.default_profile);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userUrl = object.getString("user_url");
                    if (!TextUtils.isEmpty(userUrl)) {
                        Intent showUserInfo = new Intent();
                        showUserInfo.setClass(getContext(), isMine ? ProfileSettingActivity.class : UserInfoActivity.class);
                        showUserInfo.putExtra("url", userUrl);
                        startActivity(showUserInfo);
                    }
                }
            });

            TextView nick_Name = (TextView) headerView.findViewById(R.id.nick_name);
            nick_Name.setText(object.getShortString("nick_name", 8));
            // Same rule as in reply rows: an empty level_color keeps the default colour.
            String levelColor = object.getString("level_color");
            if (!TextUtils.isEmpty(levelColor))
                nick_Name.setTextColor(Color.parseColor(levelColor));

            ImageView userKind = (ImageView) headerView.findViewById(R.id.user_kind);
            String levelImg = object.getString("level_img");
            if (!TextUtils.isEmpty(levelImg)) {
                userKind.setVisibility(View.VISIBLE);
                AppImageLoader.load(getContext(), userKind, levelImg);
            } else
                userKind.setVisibility(View.GONE);

            nick_Name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the nickname behaves exactly like tapping the avatar.
                    avatar.performClick();
                }
            });

            TextView level = (TextView) headerView.findViewById(R.id.level);
            String levelName = object.getString("level");
            if (TextUtils.isEmpty(levelName))
                level.setVisibility(View.GONE);
            else {
                level.setVisibility(View.VISIBLE);
                level.setText(levelName);
                applySolidStyle(level, R.drawable.comment_user_level_bg, Color.parseColor("#3499F5"), false);
            }

            ImageView gender = (ImageView) headerView.findViewById(R.id.gender);
            if (object.getInt("gender") == 1)
                gender.setBackgroundResource(R.drawable.user_gender_male);
            else
                gender.setBackgroundResource(R.drawable.user_gender_female);

            View scroll = headerView.findViewById(R.id.scroll);
            ViewGroup attachesView = (ViewGroup) headerView.findViewById(R.id.attaches);
            // Same image filtering as in reply rows, but here the scroll container is toggled
            // instead of the attaches view.
            final ArrayList<String> images = Utils.splitImageUrls(object.getString("images"));
            final ArrayList<String> validImages = new ArrayList<String>();
            for (final String url : images)
                if (Utils.isImageUrl(url))
                    validImages.add(url);
            if (validImages.size() > 0) {
                attachesView.removeAllViews();
                for (final String url : validImages) {
                    View view = getInflater().inflate(R.layout.image_view_item, attachesView,
                            false);
                    ImageView image = (ImageView) view.findViewById(R.id.image);
                    AppImageLoader.load(getContext(), image, url);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent showAllImage = new Intent(getContext(), FullImageViewActivity.class);
                            showAllImage.putStringArrayListExtra("image_urls", validImages);
                            showAllImage.putExtra("has_large_image", true);
                            showAllImage.putExtra("image_name", url);
                            startActivity(showAllImage);
                        }
                    });
                    attachesView.addView(view);
                }
                scroll.setVisibility(View.VISIBLE);
            } else {
                scroll.setVisibility(View.GONE);
            }

            TextView report = (TextView) headerView.findViewById(R.id.report);
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent reportForm = new Intent(getContext(), SuggestionActivity.class);
                    // Report type "11" refers to the topic by topicId.
                    reportForm.putExtra("type", "11");
                    reportForm.putExtra("refer_id", topicId);
                    startActivity(reportForm);
                }
            });

            final ImageTextView like_btn = (ImageTextView) headerView.findViewById(R.id.like);
            like_btn.setNormalState(R.drawable.comment_like_no, object.getString("like_count"), R.color.text_color_note, 3);
            like_btn.setFocusedState(R.drawable.comment_like_yes, object.getString("like_count"), R.color.text_color_note);
            like_btn.setFocused(object.getBoolean("is_liked"));
            like_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Optimistic topic like, mirroring reply likes: the JSON and button update
                    // first, then request type 3 is sent. Example: 12 likes, not liked, one tap
                    // shows 13.
                    boolean isFocused = !like_btn.getFocused();
                    object.put("is_liked", isFocused);
                    object.put("like_count", object.getInt("like_count") + (isFocused ? 1 : -1));
                    like_btn.setText(object.getString("like_count"));
                    like_btn.setFocused(isFocused);
                    UrlHelper liketUrl = new UrlHelper("topic/likeTopic");
                    liketUrl.addParam("topic_id", topicId);
                    liketUrl.addParam("value", isFocused);

                    HttpHelper httpTopicLikeed = new HttpHelper(3, TopicViewActivity.this.getContext());
                    httpTopicLikeed.request(liketUrl, TopicViewActivity.this);
                }
            });

            ImageTextView deleteView = (ImageTextView) headerView.findViewById(R.id.delete);
            ImageTextView moveView = (ImageTextView) headerView.findViewById(R.id.itv_move_btn);
            ImageTextView messageView = (ImageTextView) headerView.findViewById(R.id.message);
            ImageTextView editView = (ImageTextView) headerView.findViewById(R.id.itv_edit_btn);
            final ImageTextView replyView = (ImageTextView) headerView.findViewById(R.id.itv_reply_btn);

            // Stored in the field so that reply rows drawn after this header also get admin
            // buttons.
            isAdmin = object.getBoolean("is_admin");
            // The topic's own poster gets delete; anyone else has it hidden unless the admin block
            // below shows it again.
            if (isMine) {
                messageView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setNormalState(R.drawable.comment_delete, getString(R.string.popwindow_show_del), R.color.text_color_note, 3);
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDeleteTopic(topicId);
                    }
                });
            } else {
                deleteView.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(object.getString("pub_user")))
                messageView.setVisibility(View.GONE);

            TextView tvBoard = (TextView) headerView.findViewById(R.id.board);
            // A non-empty board name is shown with a trailing " >" and opens the board route when
            // tapped.
            String boardName = object.getString("board_name");
            if (!TextUtils.isEmpty(boardName)) {
                tvBoard.setVisibility(View.VISIBLE);
                tvBoard.setSelected(true);
                tvBoard.setText(boardName + " >");
                tvBoard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRoute(getContext(), object.getString("board_action"), object.getString("board_url"));
                    }
                });
            } else {
                tvBoard.setVisibility(View.GONE);
            }

            // Admins get move, delete, message and the claim-to-answer button, overriding the
            // owner settings above.
            if (isAdmin) {
                moveView.setVisibility(View.VISIBLE);
                moveView.setNormalState(R.drawable.comment_move, "移动", R.color.text_color_note, 3);
                moveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The topic id is stored in the "move_id" preference before SearchActivity
                        // opens with request code 8; onActivityResult clears it if no target comes
                        // back.
                        PrefHelper.putString("move_id", topicId);
                        Intent intent = new Intent(TopicViewActivity.this, SearchActivity.class);
                        intent.putExtra("url", object.getString("move_url"));
                        intent.putExtra("isSingle", true);
                        intent.putExtra("title", TopicViewActivity.this.getString(R.string.search_title_material));
                        intent.putExtra("hint", TopicViewActivity.this.getString(R.string.search_hint_material));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        TopicViewActivity.this.startActivityForResult(intent, 8);
                    }
                });

                deleteView.setVisibility(View.VISIBLE);
                deleteView.setNormalState(R.drawable.comment_delete, getString(R.string.popwindow_show_del), R.color.text_color_note, 3);
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDeleteTopic(topicId);
                    }
                });

                messageView.setVisibility(View.VISIBLE);
                messageView.setNormalState(R.drawable.comment_message, getString(R.string.popwindow_show_message), R.color.text_color_note, 3);
                messageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent showPostMessage = new Intent(getContext(), MessagePostActivity.class);
                        showPostMessage.putExtra("user_read", object.getString("pub_user"));
                        startActivity(showPostMessage);
                    }
                });

                replyView.setVisibility(View.VISIBLE);
                // Claim state from "occupy_id": empty gives 0, the current user gives 1, and
                // anyone else gives 2. States 1 and 2 use the replying icon, and the label is
                // picked to match.
                occupyId = object.getString("occupy_id");
                String occupyValue = "我来答";
                if (TextUtils.isEmpty(occupyId)) {
                    occupyState = 0;
                    occupyValue = "我来答";
                } else if (TextUtils.equals(HSApplication.getCurrentUser().getUserId(), occupyId)) {
                    occupyState = 1;
                    occupyValue = "我在答";
                } else {
                    occupyState = 2;
                    occupyValue = "有人答";
                }

                replyView.setNormalState((occupyState > 0 ? R.drawable.topic_isreplying : R.drawable.topic_i_reply),
                        occupyValue, R.color.text_color_note, 3);
                replyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap releases only the user's own claim (1 becomes 0); from 0 or 2 it
                        // claims (becomes 1). Example: someone else holds it (2), one tap sends
                        // value 1 with request type 10 and relabels the button at once, before any
                        // response.
                        occupyState = occupyState == 1 ? 0 : 1;
                        UrlHelper insertUrl = new UrlHelper("topic/occupy");
                        insertUrl.addParam("value", occupyState);
                        insertUrl.addParam("topic_id", topicId);
                        HttpHelper likeThread = new HttpHelper(
                                10,
                                TopicViewActivity.this.getContext());
                        likeThread.request(insertUrl, TopicViewActivity.this);

                        replyView.setNormalState((occupyState > 0 ? R.drawable.topic_isreplying : R.drawable.topic_i_reply),
                                occupyState > 0 ? "我在答" : "我来答", R.color.text_color_note, 3);
                    }
                });
            }

            // Also read by getItemView, which shows an edit button on the user's own replies while
            // this is true.
            canEdit = object.getBoolean("can_edit");
            if (canEdit) {
                editView.setVisibility(View.VISIBLE);
                editView.setNormalState(R.drawable.menu_normal_edit, "编辑", R.color.text_color_note, 3);
                editView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent showPostTopic = new Intent(TopicViewActivity.this, TopicPostActivity.class);
                        showPostTopic.putExtra("title", titleValue);
                        showPostTopic.putExtra("value", content);
                        showPostTopic.putExtra("topic_id", topicId);
                        showPostTopic.putExtra("is_edit", true);
                        // Request code 9 makes onActivityResult reload the topic after a
                        // successful edit.
                        startActivityForResult(showPostTopic, 9);
                    }
                });
            } else {
                editView.setVisibility(View.GONE);
            }

            // The follow state comes from the server here, and the button is drawn right away.
            isNotify = object.getBoolean("is_notify");
            updateFollowButton(isNotify);

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The follow toggle flips isNotify at once but sends the unchanged isMarked as
                    // "value", so only notification changes. Example: following with isMarked true
                    // sends value=true and notify=false; the button turns blue only when the type
                    // 2 response arrives.
                    isNotify = !isNotify;
                    UrlHelper insertUrl = new UrlHelper("topic/mark");
                    insertUrl.addParam("topic_id", topicId);
                    insertUrl.addParam("value", isMarked);
                    insertUrl.addParam("notify", isNotify);
                    HttpHelper relateLesson = new HttpHelper(2, TopicViewActivity.this.getContext());
                    relateLesson.request(insertUrl, TopicViewActivity.this);
                }
            });

            final ImageTextView onlyAuthor = (ImageTextView) headerView.findViewById(R.id.only_author);
            onlyAuthor.setNormalState(R.drawable.common_checkbox_no,
                    getString(R.string.topic_head_only_floor),
                    R.color.text_color_note, 3);
            onlyAuthor.setFocusedState(R.drawable.common_checkbox_yes,
                    getString(R.string.topic_head_only_floor),
                    R.color.text_color_note);
            // The checkbox state comes from onlyUser, so it survives the header being rebuilt
            // after each reload.
            onlyAuthor.setFocused(!TextUtils.isEmpty(onlyUser));
            onlyAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean onlyAuthorValue = !onlyAuthor.getFocused();
                    onlyAuthor.setFocused(onlyAuthorValue);
                    // Checking stores the poster's "pub_user" and unchecking stores an empty
                    // string; the parameter is put on the shared request and the list is reloaded
                    // from the start.
                    onlyUser = onlyAuthorValue ? object.getString("pub_user") : "";
                    // 传递参数，实现只看楼主
                    listUrlHelper.addParam("only_user", onlyUser);
                    loadData(true);
                }
            });

            final ImageTextView reverse = (ImageTextView) headerView.findViewById(R.id.reverse);
            reverse.setNormalState(R.drawable.common_checkbox_no,
                    getString(R.string.topic_head_reserse_order),
                    R.color.text_color_note, 3);
            reverse.setFocusedState(R.drawable.common_checkbox_yes,
                    getString(R.string.topic_head_reserse_order),
                    R.color.text_color_note);
            reverse.setFocused(reverseOrder);
            reverse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reverse flag is kept in the field, added to the shared request, and
                    // applied by a full reload.
                    reverseOrder = !reverseOrder;
                    reverse.setFocused(reverseOrder);
                    listUrlHelper.addParam("reverse", reverseOrder);
                    loadData(true);
                }
            });

            //推广内容显示
            View ll_ad = headerView.findViewById(R.id.ll_ad);
            final JsonObject ad = object.getJsonObject("ad");
            // Same ad rendering as in reply rows, but the whole ad container takes the tap.
            if (ad != null) {
                ll_ad.setVisibility(View.VISIBLE);

                final TextView tvAD = (TextView) headerView.findViewById(R.id.tv_ad);
                SpannableString ss = new SpannableString(ad.getString("title"));
                ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvAD.setText(ss);

                int color = ad.getColor("color");
                if (color != 0) {
                    tvAD.setTextColor(color);
                }

                ll_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRoute(getContext(), ad.getString("action"), ad.getString("action_url"), ad);
                    }
                });
            } else {
                ll_ad.setVisibility(View.GONE);
            }
        }

        return headerView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; cancelled screens change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Both conditions lead to the same reload: it happens when the base class
                    // allows a refresh or when the list is still empty.
                    if (canRefresh()) {
                        loadData(true);
                    } else if (getDataList().size() == 0) {
                        loadData(true);
                    }
                    break;

                case 8:
                    if (data == null)
                        return;
                    // Only the last selection's first value is kept, because the loop overwrites
                    // url each time. Example: two results give the second one's value.
                    ArrayList<SelectResult> selectResults = data
                            .getParcelableArrayListExtra("selectResult");
                    String url = "";
                    if (selectResults != null && selectResults.size() > 0) {
                        for (SelectResult result : selectResults) {
                            url = result.getValue1();
                        }
                    }

                    // A usable target opens SearchListActivity with it; an empty or missing one
                    // clears "move_id" and shows an error toast.
                    if (!TextUtils.isEmpty(url)) {
                        Intent instance = new Intent(TopicViewActivity.this, SearchListActivity.class);
                        instance.putExtra("url", url);
                        startActivity(instance);
                    } else {
                        PrefHelper.putString("move_id", "");
                        CustomToast.show("数据出错！请重试！");
                    }
                    break;
                case 9:
                    // 刷新帖子
                    loadData(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paging and pull-to-refresh are both disabled; reloads happen only through loadData(true)
        // calls in this class.
        setLoadMoreEnabled(false);
        setRefreshEnabled(false);
        // 设置标题
        setTitle(R.string.title_topic_view);

        commentBar = (BottomCommentView) findViewById(R.id.comment);
        parentView = findViewById(R.id.fl_parent_view);

        // 设置悬浮按钮图标
        BottomCommentView.SwitchImage switchImage = new BottomCommentView.SwitchImage();
        switchImage.iconRes = R.drawable.scroll_to_top;
        // The extra bottom bar button scrolls the list back to the first position.
        switchImage.listener = new BottomCommentView.OnBottomClickListener() {
            @Override
            public void onClick() {
                getListView().setSelection(0);
            }
        };
        commentBar.addSwitchImage(switchImage);

        commentBar.setOnEditClickListener(new BottomCommentView.OnBottomClickListener() {
            @Override
            public void onClick() {
                // Tapping the input area follows the same lock rule as a reply button, and opens
                // the editor with a slide-up animation.
                if (topicLocked) {
                    new CustomDialog.Builder(getContext()).setMessage(R.string.topic_locked_message).setPositiveButton(R.string.ok, null).create().show();
                } else {
                    Intent showCommentPostActivity = new Intent(getContext(), CommentPostActivity.class);
                    showCommentPostActivity.putExtra("title", getString(R.string.title_post_comment_topic));
                    showCommentPostActivity.putExtra("url", replyUrl);
                    startActivity(showCommentPostActivity);
                    overridePendingTransition(R.anim.enter_from_down, R.anim.keep_activity);
                }
            }
        });
        commentBar.setItemIndex(0);

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            type = intent.getStringExtra("type");
            word = intent.getStringExtra("word");
            // build listUrl
            listUrlHelper = new UrlHelper(url, 300);
            if ("word".equals(type)) {
                listUrlHelper.addParam("word", word);
            }

            // The "reload" extra is handed to loadCachedData together with the shared request; it
            // defaults to false.
            boolean reload = intent.getBooleanExtra("reload", false);

            loadCachedData(listUrlHelper, reload);
        }

        getListView().setDivider(null);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng analytics page tracking: the end call here pairs with the start call in onResume,
        // under the same page name.
        MobclickAgent.onPageEnd("TopicViewActivity");
        MobclickAgent.onPause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicViewActivity");
        MobclickAgent.onResume(this);

    }
}
