/*
 * Shows one message with its title, time, body, sender name, gender icon and avatar, and offers a
 * menu action that writes back to the sender. onCreate binds the views and builds the request from
 * the "url" extra, or from "message/view" with the "uid" and "type" extras. It then starts
 * loading, and onSuccess passes the JSON to onDataLoaded, which fills the views. The reply or
 * resend menu is added only after a response carries a non-empty user_id. Tapping the avatar opens
 * the sender's profile when the response has a user_url.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.mine.UserInfoActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.umeng.analytics.MobclickAgent;

public class MessageViewActivity extends CommonActivity implements HttpHelper.HttpListener  {
	private TextView titleView;
	private TextView timeView;
	private TextView dataView;
	private TextView nameView;
	private ImageView genderView;
	private View dividerView;
	/**
	 * Kept as a field so that later loadData calls resend the same request.
	 */
	private UrlHelper urlHelper;
	/**
	 * Sender id from the latest response; it stays null until data arrives, so no reply menu
	 * exists before then.
	 */
	private String userId;
	/**
	 * Value of the "type" extra; "send" switches the menu label to resend, and it is also sent as
	 * the "type" parameter.
	 */
	private String messageType;

	/**
	 * Both labels lead to the same action: MessagePostActivity opens with the shown title and the
	 * sender as recipient.
	 */
	private void initReplyMenu() {
		int menu = 0;
		if ("send".equals(messageType)) {
			menu = R.string.menu_item_message_resend;
		} else {
			menu = R.string.menu_item_message_reply;
		}
		setMenuText(menu, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(userId)) {
					Intent intent = new Intent(getContext(), MessagePostActivity.class);
					String title = titleView.getText().toString();
					// The reply prefix is added only once: "Hi" becomes prefix + "Hi", while a
					// title that already starts with the prefix is left as it is, so replies do
					// not pile up prefixes.
					if (!title.startsWith(getString(R.string.show_message_starts_replay))) {
						title = getString(R.string.show_message_starts_replay) + title;
					}
					intent.putExtra("title", title);
					intent.putExtra("user_read", userId);
					MessageViewActivity.this.startActivity(intent);
				}
			}
		});
	}

    @Override
    public int getLayoutId() {
        return R.layout.message_content_view;
    }

	@Override
	public void onDataLoaded(final JsonObject j) {
		String title = j.getString("title");
		String time = j.getTimeString("edit_time");
		titleView.setText(title);
		timeView.setText(time);
		String content = j.getString("content");
		dataView.setText(content);
		// LinkMovementMethod makes links in the message body respond to taps.
		dataView.setMovementMethod(LinkMovementMethod.getInstance());
		String gender = j.getGender();
		int genderId = R.drawable.user_gender_male;
		if (gender.equals(""))
			genderId = R.drawable.user_gender_male;
		else
			genderId = R.drawable.user_gender_female;
		genderView.setImageResource(genderId);
		final String userUrl = j.getString("avatar");
		String name = j.getString("nick_name");
		nameView.setText(name);
		// Replaces any earlier id, so a refresh that returns a different sender redirects the
		// reply target.
		userId = j.getString("user_id");
		if (!TextUtils.isEmpty(userId)) {
			initReplyMenu();
		}
		// The divider is hidden in onCreate and shown only once content has loaded.
		dividerView.setVisibility(View.VISIBLE);
		View imageView = (ImageView) findViewById(R.id.image);
		((ImageView) imageView).setImageResource(R.drawable.default_profile);
		AppImageLoader.load(getContext(), (ImageView) imageView, userUrl,
				R.drawable.default_profile);
		final String url = j.getString("user_url");
		// Without a user_url the avatar gets no click listener and stays inert.
		if (!TextUtils.isEmpty(url)) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), UserInfoActivity.class);
					intent.putExtra("url", url);
					MessageViewActivity.this.startActivity(intent);
				}
			});
		}

	}

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setTitle(R.string.title_view_message);
		messageType = this.getIntent().getStringExtra("type");
        titleView = (TextView) findViewById(R.id.message_content_title);
        timeView = (TextView) findViewById(R.id.message_content_time);
        dataView = (TextView) findViewById(R.id.message_content_data);
		nameView = (TextView) findViewById(R.id.name);
		genderView = (ImageView) findViewById(R.id.gender);
		dividerView = findViewById(R.id.devideview);
		dividerView.setVisibility(View.GONE);
		String url = this.getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			// Without a "url" extra, the request is built from the message id in "uid" plus the
			// message type.
			urlHelper = new UrlHelper("message/view", 300);
			urlHelper.addParam("message_id", getIntent().getStringExtra("uid"));
			urlHelper.addParam("type", messageType);
		} else {
			urlHelper = new UrlHelper(url);
		}
        loadData(urlHelper);
    }

	@Override
	public void loadData(boolean visible) {
		super.loadData(visible);
		if (visible)
			urlHelper.addParam("",0);
		// Each load sends the stored urlHelper, the same request object that onCreate built.
		new HttpHelper(this).request(urlHelper, this);
	}

    @Override
	public void onSuccess(JsonObject j, int token) {
		onDataLoaded(j);
	}

	@Override
	public boolean onRequestFailed(JsonObject j, int token, boolean fromCache) {
		return false;
	}

	@Override
	public boolean onFailure(int token) {
		// Ends the refresh state on a network failure; onSuccess does not call it here.
		onRefreshDone();
		return false;
	}

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageViewActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageViewActivity");
        MobclickAgent.onResume(this);
    }
}
