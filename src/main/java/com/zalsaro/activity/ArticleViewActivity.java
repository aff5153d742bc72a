/*
 * Shows one article, taking its JSON either inline from the intent's "content" extra or from the
 * server at the "url" extra. Both paths end in onDataLoaded, which sets the title and parses the
 * HTML body into spans. It then cuts the body at each picture span into a list of text chunks and
 * picture spans, and QuestionViewBuilder turns that list into child views of the container. Text
 * size follows a stored zoom level, and a refresh re-sends the same request with data_ver set to
 * 0.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.QuestionViewBuilder;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.TagHelper;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleViewActivity extends CommonActivity implements HttpHelper.HttpListener {
	private SpannableStringBuilder content = new SpannableStringBuilder();
    private int textSize = 0;
	private UrlHelper request;
	private String url;
	private TextView titleView;
    private LinearLayout containerLayout;

	private void loadArticle() {
		setTitle(R.string.article_read);
		titleView = (TextView) findViewById(R.id.title);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			String content = intent.getStringExtra("content");
            // Inline content has no URL to reload from, so pull-to-refresh is switched off for it.
            swipeRefreshLayout.setEnabled(false);
			try {
				JsonObject json = new JsonObject(new JSONObject(content));
				onDataLoaded(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			request = new UrlHelper(url, 300);
			loadData(request);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_help_veiw;
	}

	@Override
	public void onDataLoaded(JsonObject json) {
		super.onDataLoaded(json);

        String title = json.getString("title");
        titleView.setText(title);

		String articleContent = Utils.convertImgTags(json
				.getString("content"));
        containerLayout = (LinearLayout) findViewById(R.id.container);
        // Cleared first so that a refresh replaces the earlier views instead of adding a second
        // copy.
        containerLayout.removeAllViews();
        List<Object> list = new ArrayList<Object>();
		content = (SpannableStringBuilder) Html.fromHtml(articleContent, null,
				new TagHelper.BaseHtmlHandler());

		TagHelper.PictureSpan[] pictureSpans = content.getSpans(0, content.length(),
				TagHelper.PictureSpan.class);

		// begin is the first character after the last picture; each picture is taken to fill one
		// character, hence start + 1. For "ab" + picture at 2 + "cd", the list gets "ab", the
		// span, then the tail "cd" from 3.
		int begin = 0;
		for (TagHelper.PictureSpan span : pictureSpans) {
			final int start = content.getSpanStart(span);
			if (start > begin) {
				SpannableStringBuilder builder = new SpannableStringBuilder(
						content.subSequence(begin, start));
				Utils.trimControlChars(builder);
                list.add(builder);
			}
            list.add(span);
			begin = start + 1;
		}
		if (begin < content.length()) {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					content.subSequence(begin, content.length()));
			Utils.trimControlChars(builder);
            list.add(builder);
		}

        // 文章缩放级别，默认为 0
        int level = PrefHelper.getInt("key_news_zoom_level", 0);
        // The base normal text size in pixels grows by 5 pixels per zoom level before conversion,
        // so level 2 on a 30 px base passes 40 px to pxToDp.
        textSize = HSApplication.pxToDp(getResources()
                .getDimensionPixelSize(R.dimen.text_size_normal) + level * 5);

        QuestionViewBuilder builder =
                new QuestionViewBuilder(getContext(), textSize);
        builder.build(containerLayout, list);
	}

	@Override
	public void onSuccess(JsonObject object, int type) {
		onDataLoaded(object);
	}

	@Override
	public void loadData(boolean refresh) {
		super.loadData(refresh);
		if (refresh) {
			// A refresh can come before any request exists, so it is built here from the same url
			// and 300.
			if (request == null) {
				request = new UrlHelper(url, 300);
			}
			request.addParam("data_ver", 0);
		}
		HttpHelper helper = new HttpHelper(this);
		helper.request(request, this);
	}

	@Override
	public boolean onFailure(int type) {
		// Ends the refresh indicator so it does not keep spinning after a failed load.
		onRefreshDone();
		return false;
	}

	@Override
	public boolean onRequestFailed(JsonObject obj, int type, boolean fromCache) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadArticle();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ArticleViewActivity");
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ArticleViewActivity");
		MobclickAgent.onResume(this);
	}
}
