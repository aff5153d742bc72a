/*
 * Shows one news article. onCreateView resolves the article id and request url from the hosting
 * activity's intent and starts the request. onSuccess then hands the JSON to onDataLoaded, which
 * fills the header, then either a gallery of images with captions or HTML body text split around
 * pictures, and finally a list of related links. The last JSON is kept in data so refresh can
 * redraw without a network call, for example after setTextSize. The activity can follow each
 * render through the DataChangeListener and reads the reply endpoint through getReplyUrl.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.FullImageViewActivity;
import com.zalsaro.activity.NewsViewActivity;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.QuestionViewBuilder;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.TagHelper;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsViewFragment extends CommonFragment implements
        HttpHelper.HttpListener {
    private LinearLayout contentContainer;
    private TextView titleView;
    private TextView timeView;
    private TextView authorView;
    private ImageView pictureView;
    private LinearLayout recommendContainer;
    private TextView recommendTitle;

    private JsonObject data;
    private String newsId;
    private String replyUrl;
    /**
     * Body font size passed to QuestionViewBuilder; set in onCreateView from the zoom preference
     * and replaceable through setTextSize.
     */
    private int textSize = 0;
    private SpannableStringBuilder spannable = new SpannableStringBuilder();
    private UrlHelper dataUrl;
    /**
     * imageUrls and imageSummaries are parallel lists filled together in gallery order, so index i
     * of each describes the same picture; the full-screen viewer receives both.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList<String> imageSummaries = new ArrayList<>();
    private List<JsonObject> relatedList;

    private NewsViewActivity.DataChangeListener dataListener;

    public void setDataChangeListener(NewsViewActivity.DataChangeListener listener) {
        this.dataListener = listener;
    }

    @Override
    public void onDataLoaded(final JsonObject header) {
        this.data = header;
        final ArrayList<String> urls = new ArrayList<>();

        // pub_time is in seconds and Date expects milliseconds, so it is multiplied by 1000; 1,500
        // seconds becomes 1,500,000 ms.
        String time = Utils.formatDate(new Date(header.getLong("pub_time") * 1000l), "yyyy-MM-dd");

        final String title = header.getString("title");
        final String author = header.getString("author");
        titleView.setText(title);
        timeView.setText(time);
        authorView.setText(author);


        // The header picture opens the viewer with a one-item list, unlike gallery images, which
        // share the whole gallery list.
        final String picUrl = Utils.toFullUrl(header.getString("image"));
        urls.add(picUrl);

        AppImageLoader.load(pictureView, picUrl, R.drawable.news_fail);

        pictureView.setVisibility(View.VISIBLE);
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FullImageViewActivity.class);
                intent.putStringArrayListExtra("image_urls", urls);
                intent.putExtra("image_name", picUrl);
                startActivity(intent);
            }
        });

        // The listener is told after the title, time, author and header picture are set, but
        // before the body and related list are rebuilt.
        if (dataListener != null) {
            dataListener.onDataChanged(header);
        }
        List<JsonObject> galleryItems = header.getList("com.gallery");

        // A non-empty "com.gallery" list replaces the article body with image and caption pairs;
        // otherwise the "content" HTML is rendered.
        if (galleryItems.size() > 0) {
            contentContainer.removeAllViews();
            // Both lists are cleared so that a repeated render through refresh does not append the
            // same pictures again.
            imageUrls.clear();
            imageSummaries.clear();
            for (JsonObject item : galleryItems) {
                final String summary = item.getString("summary");
                final String galleryImage = Utils.toLargeImageUrl(item.getString("image"));

                imageUrls.add(galleryImage);
                imageSummaries.add(summary);

                ImageView view = new ImageView(getContext());
                // Each gallery image has a fixed width from picture_span_width and, with
                // adjustViewBounds, a height that follows the image's aspect ratio.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        getContext().getResources().getDimensionPixelSize(R.dimen.picture_span_width),
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                params.gravity = Gravity.CENTER_HORIZONTAL;
                view.setLayoutParams(params);

                view.setAdjustViewBounds(true);

                // The click handler reads the shared lists at click time and marks the tapped
                // picture through image_name.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), FullImageViewActivity.class);
                        intent.putStringArrayListExtra("image_urls", imageUrls);
                        intent.putStringArrayListExtra("image_summary", imageSummaries);
                        intent.putExtra("image_name", galleryImage);
                        startActivity(intent);
                    }
                });


                AppImageLoader.load(view, galleryImage);

                TextView text = new TextView(getContext());
                text.setText(summary);

                contentContainer.addView(view);
                contentContainer.addView(text);
            }
        } else {
            contentContainer.removeAllViews();
            final List<Object> list = new ArrayList<>();
            int start = 0;
            // The content is passed through convertImgTags and parsed with BaseHtmlHandler; the
            // loop below then looks for PictureSpan objects in the parsed result.
            String htmlContent = Utils.convertImgTags(header.getString("content"));
            spannable = (SpannableStringBuilder) Html.fromHtml(htmlContent,
                    null, new TagHelper.BaseHtmlHandler());
            Object[] spans = spannable.getSpans(0, spannable.length(),
                    TagHelper.PictureSpan.class);
            // split the text around picture spans so each picture gets its own view
            for (Object span : spans) {
                // end is where the picture starts, and the text from start up to it is added only
                // when non-empty, so adjacent pictures leave no blank block; start then moves one
                // character past the span start. Example: in 20 characters with a picture at 8,
                // this adds text 0–8 and the picture and sets start to 9, and the tail 9–20 is
                // added after the loop.
                int end = spannable.getSpanStart(span);
                if (end > start) {
                    SpannableStringBuilder ss = new SpannableStringBuilder(spannable.subSequence(start, end));
                    Utils.trimControlChars(ss);
                    list.add(ss);
                }
                list.add(span);
                start = end + 1;
            }
            // Any text after the last picture, or the whole text when there are no pictures,
            // becomes the final block.
            if (start < spannable.length()) {
                SpannableStringBuilder ss = new SpannableStringBuilder(spannable.subSequence(start,
                        spannable.length()));
                Utils.trimControlChars(ss);
                list.add(ss);
            }

            // textSize is read only here, so a change from setTextSize shows after refresh.
            QuestionViewBuilder builder = new QuestionViewBuilder(getContext(), textSize);
            // list holds trimmed text blocks and PictureSpan objects in document order, and the
            // builder turns each into a view inside contentContainer.
            builder.build(contentContainer, list);
        }
        relatedList = header.getList();
        // Cleared on every render so that repeated calls through refresh do not stack related
        // items.
        recommendContainer.removeAllViews();
        if (relatedList != null && relatedList.size() > 0) {
            recommendTitle.setVisibility(View.VISIBLE);
            String relateTitle = header.getString("relate");
            // An empty "relate" string keeps whatever text recommendTitle already shows.
            if (!TextUtils.isEmpty(relateTitle)) {
                recommendTitle.setText(relateTitle);
            }
            for (final JsonObject object : relatedList) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_news_view_recommend, null, false);
                TextView title_recommend = (TextView) view.findViewById(R.id.tv_title);
                // A null entry still adds an inflated row, but its title stays unset and it gets
                // no click handler.
                if (object != null) {
                    title_recommend.setText(object.getString("title"));
                    int color = object.getColor("color");
                    // A color of 0 keeps the layout's default text color.
                    if (color != 0) {
                        title_recommend.setTextColor(color);
                    }
                    title_recommend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a related title routes by its action and action_url, passing
                            // the whole entry along.
                            Utils.openRoute(getContext(), object.getString("action"), object.getString("action_url"), object);
                        }
                    });
                }
                recommendContainer.addView(view);
            }
        } else {
            recommendTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(JsonObject result, int flag) {
        // finishLoading runs before rendering here and also on the onFailure path, so the loading
        // state ends either way.
        finishLoading();
        onDataLoaded(result);

    }

    @Override
    public void loadData(boolean next) {
        super.loadData(next);
        // A forced load adds data_ver=0 to the request url before sending it; results come back
        // through onSuccess or onFailure on this fragment.
        if (next) {
            dataUrl.addParam("data_ver", 0);
        }
        new HttpHelper(getActivity()).request(dataUrl, this);
    }

    @Override
    public boolean onFailure(int flag) {
        finishLoading();
        // Both failure callbacks return false; only onFailure also ends the loading state.
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject result, int flag, boolean isCached) {
        return false;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public String getReplyUrl() {
        return replyUrl;
    }

    public void refresh() {
        // Does nothing until a first response has arrived, since data is only set inside
        // onDataLoaded.
        if (data != null) {
            onDataLoaded(data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_view_fragment_view,
                container, false);
        setupBaseView(view);
        // The base text size in pixels is enlarged by 5 pixels per zoom level before conversion to
        // dp, with level 0 as the default; zoom level 2 adds 10 pixels.
        textSize = HSApplication.pxToDp(getResources()
                .getDimensionPixelSize(R.dimen.text_size_normal)
                + (PrefHelper.getInt("key_news_zoom_level", 0) * 5));

        // The id from the intent's "uid" extra is replaced by a news_id query parameter of the
        // "url" extra when one is present.
        newsId = getActivity().getIntent().getStringExtra("uid");

        String url = getActivity().getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            UrlHelper helper = new UrlHelper(url);
            String idParam = helper.getAllParams().get("news_id");
            if (idParam != null) {
                newsId = idParam;
            }
        }

        // getReplyUrl returns this string, built once here from the resolved id.
        replyUrl = "news/reply?news_id=" + newsId;

        contentContainer = (LinearLayout) view.findViewById(R.id.container);
        titleView = (TextView) view.findViewById(R.id.title);
        timeView = (TextView) view.findViewById(R.id.time);
        authorView = (TextView) view.findViewById(R.id.author);
        pictureView = (ImageView) view.findViewById(R.id.picture);
        recommendContainer = (LinearLayout) view.findViewById(R.id.ll_recommend);
        recommendTitle = (TextView) view.findViewById(R.id.tv_recommend);
        // The header picture gets the same fixed width as gallery images plus large top and bottom
        // margins, with its height following the image's aspect ratio.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                getContext().getResources().getDimensionPixelSize(R.dimen.picture_span_width),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.margin_large),
                0, getContext().getResources().getDimensionPixelSize(R.dimen.margin_large));
        pictureView.setLayoutParams(lp);
        pictureView.setAdjustViewBounds(true);

        // The same "url" extra read above becomes the request url; loadData(true) later adds
        // data_ver to this object.
        dataUrl = new UrlHelper(
                getActivity().getIntent().getStringExtra("url"), 300);
        loadData(dataUrl);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsViewFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsViewFragment");
    }
}
