/*
 * Shows an article that arrives either as a JSON string in the launching Intent or from the URL
 * passed in it, and both routes end in onCacheLoaded. onCacheLoaded sets the title, turns the HTML
 * body into spans, cuts it at each picture span into alternating text and picture items, and
 * passes them to QuestionViewBuilder to fill the container. Network replies come back through the
 * HttpHelper listener methods, while showLoadingIf sends the request.
 */
package com.zalsaro.ui.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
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

public class ArticleBaseViewActivity extends CommonActivity implements
        HttpHelper.HttpListener {

    private LinearLayout container;
    private String articleUrl;
    private SpannableStringBuilder spannedText = new SpannableStringBuilder();
    private TextView titleView;
    private int textSize = 0;
    private UrlHelper urlHelper;

    private void initViews() {
        setTitle(R.string.article_read);
        titleView = (TextView) findViewById(R.id.title);
        Intent intent = getIntent();
        articleUrl = intent.getStringExtra("url");
        Log.i("smllllll", "initViews: .........."+intent.getStringExtra("content"));
        Log.i("smllllll", "initViews: ....000......"+articleUrl);
        // With no URL the content extra is parsed and rendered at once, and pull-to-refresh is
        // switched off since there is nothing to reload; a string that fails to parse is only
        // printed, so the page stays empty.
        if (TextUtils.isEmpty(articleUrl)) {
            String content = intent.getStringExtra("content");  // 获取web内容
            Log.i("smllllll", "initViews: .........."+content);
            swipeRefreshLayout.setEnabled(false);
            try {
                JSONObject jsonObject = new JSONObject(content);
                onCacheLoaded(new JsonObject(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            urlHelper = new UrlHelper(articleUrl, 300);
            loadData(urlHelper);//执行网络请求
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_veiw;
    }

    @Override
    public void onSuccess(JsonObject json, int method) {
        // A fresh network reply is rendered by the same code as cached data.
        onCacheLoaded(json);

    }

    @Override
    public boolean onFailure(int method) {
        // A failed request only stops the refresh indicator and leaves whatever is already shown.
        onRefreshDone();
        return false;
    }

    @Override
    public boolean onResult(JsonObject json, int method, boolean success) {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCacheLoaded(JsonObject json) {
        super.onCacheLoaded(json);
        String title = json.get("title");   //获取Json数据中的内容
        titleView.setText(title);
        String body = json.get("content");
        body = Utils.replaceImgTags(body);
        container = (LinearLayout) findViewById(R.id.container); //主容器
        // Cleared first so that a refresh replaces the old items instead of adding to them.
        container.removeAllViews();
        List<Object> types;
        types = new ArrayList<Object>();
        // 两个参数（标签处理器）将Html内容转成spanned
        spannedText = (SpannableStringBuilder) Html.fromHtml(body, null,
                new TagHelper.BaseHtmlHandler());//解析Html标签有关的属性
        // index marks the first character not yet placed in an item. For "ab", a picture at
        // position 2, then "cd", this yields "ab", the picture, and then "cd" from position 3.
        int index = 0;
        TagHelper.PictureSpan[] pictureSpans = spannedText.getSpans(0, spannedText.length(),
                TagHelper.PictureSpan.class);
        for (TagHelper.PictureSpan pictureSpan : pictureSpans) {
            int start = spannedText.getSpanStart(pictureSpan);
            if (start > index) {
                SpannableStringBuilder text = new SpannableStringBuilder(
                        spannedText.subSequence(index, start));
                Utils.trimControlChars(text);
                types.add(text);
            }
            types.add(pictureSpan);
            // Steps past the one character at the span's start, the placeholder the picture span
            // sits on.
            index = start + 1;
        }
        // Adds the text after the last picture; a body with no pictures becomes one text item
        // here.
        if (index < spannedText.length()) {
            SpannableStringBuilder text = new SpannableStringBuilder(
                    spannedText.subSequence(index, spannedText.length()));
            Utils.trimControlChars(text);
            types.add(text);
        }
        // Adds 5 px per saved zoom level to the normal text size before pxToDp. For example, 42 px
        // at level 2 gives 52 px.
        textSize = HSApplication.pxToDp(getResources().getDimensionPixelSize(
                R.dimen.text_size_normal)
                + (PrefHelper.getInt("key_news_zoom_level", 0) * 5));
        new QuestionViewBuilder(getContext(), textSize).buildViews(container, types);// 将文本和图片项加入到容器Layout中去
    }

    @Override
    public void showLoadingIf(boolean loading) {//重写了基类的请求数据的方法
        super.showLoadingIf(loading);
        if (loading) {
            // Created here when initViews took the content route and so never built it.
            if (urlHelper == null) {
                urlHelper = new UrlHelper(articleUrl, 300);
            }
            urlHelper.put("data_ver", 0);
        }
        // The request is sent whether loading is true or false; data_ver is only added when it is
        // true.
        new HttpHelper(this).request(urlHelper, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page view that onResume opened, so the two calls stay paired.
        MobclickAgent.onPageEnd("ArticleBaseViewActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ArticleBaseViewActivity");
        MobclickAgent.onResume(this);
    }

}
