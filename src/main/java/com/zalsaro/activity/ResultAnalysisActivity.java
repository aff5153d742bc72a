/*
 * Shows an exam result analysis loaded from the URL in the intent's url extra. onCreate binds the
 * views with ButterKnife, sets up two four-column image grids, and then loadUrlFromIntent builds
 * urlHelper and passes it to loadData. loadData(boolean) sends the request with this activity as
 * listener, and onSuccess hands the JSON to onDataLoaded. onDataLoaded fills the header, the score
 * list, four ad rows, the titles, both answer grids with their fallback notes, and the suggestion
 * with its download icons. Taps on rows, ads and download icons go to Utils.openRoute with the
 * item's action and action_url, while grid taps open FullImageViewActivity with the whole URL
 * list.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own HTTP listener, so the response to the request sent in loadData arrives in the
 * callbacks below.
 */
public class ResultAnalysisActivity extends CommonActivity implements HttpHelper.HttpListener {

    /**
     * These fields are injected by ButterKnife.bind in onCreate and must not be read before that
     * call.
     */
    @BindView(R.id.civ_head_view)
    CircleImageView civHeadView;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.ll_score_layout)
    LinearLayout scoreLayout;

    @BindView(R.id.container)
    LinearLayout container;

    @BindView(R.id.tv_ad1)
    TextView tvAd1;
    @BindView(R.id.ll_ad1)
    LinearLayout llAd1;
    @BindView(R.id.tv_ad2)
    TextView tvAd2;
    @BindView(R.id.ll_ad2)
    LinearLayout llAd2;
    @BindView(R.id.tv_ad3)
    TextView tvAd3;
    @BindView(R.id.ll_ad3)
    LinearLayout llAd3;
    @BindView(R.id.tv_ad4)
    TextView tvAd4;
    @BindView(R.id.ll_ad4)
    LinearLayout llAd4;

    @BindView(R.id.tv_title1)
    TextView tvTitle1;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_title4)
    TextView tvTitle4;
    @BindView(R.id.user_answer)
    RecyclerView userAnswer;
    @BindView(R.id.exam_answer)
    RecyclerView examAnswer;
    @BindView(R.id.tv_title3)
    TextView tvTitle3;
    @BindView(R.id.tv_suggest)
    TextView tvSuggest;

    @BindView(R.id.user_answer_layout)
    LinearLayout userAnswerLayout;
    @BindView(R.id.tv_user_notice)
    TextView tvUserNotice;

    @BindView(R.id.exam_answer_layout)
    LinearLayout examAnswerLayout;
    @BindView(R.id.tv_exam_notice)
    TextView tvExamNotice;

    @BindView(R.id.iv_download_answer)
    ImageView ivDownloadAnswer;
    @BindView(R.id.iv_download_suggestion)
    ImageView ivDownloadSuggestion;

    /**
     * Set from the intent's url extra and stays null when that extra is absent; loadData(boolean)
     * reads it for every request.
     */
    private UrlHelper urlHelper;

    /**
     * Separate adapters hold the learner's answer images and the reference answer images; both are
     * created in onCreate before the request starts, so onDataLoaded can fill them.
     */
    private Adapter userAnswerAdapter;
    private Adapter examAnswerAdapter;

    /**
     * Fills one ad row. A null item hides the row; otherwise the title is set, the colour is
     * applied only when the color string is non-empty, and taps route through Utils.openRoute.
     */
    private void bindAdItem(final JsonObject item, LinearLayout layout, TextView textView) {
        if (item != null) {
            textView.setText(item.getString("title"));

            if (!TextUtils.isEmpty(item.getString("color"))) {
                textView.setTextColor(item.getColor("color"));
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openRoute(getContext(), item.getString("action"), item.getString("action_url"), item);
                }
            });
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the intent has a url extra, and starts loading at once, since onCreate calls
     * this last.
     */
    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("url")) {
            String url = intent.getStringExtra("url");
            urlHelper = new UrlHelper(url);
            loadData(urlHelper);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_result_analysis;
    }

    @Override
    public void onDataLoaded(JsonObject result) {
        super.onDataLoaded(result);

        final JsonObject headerInfo = result.getJsonObject("head");
        // When the head object is missing, the avatar, name, score and rank keep whatever they
        // showed before.
        if (headerInfo != null) {
            String avatar = headerInfo.getString("avatar");
            String nickName = headerInfo.getString("nick_name");
            String score = headerInfo.getString("score");
            String rank = headerInfo.getString("rank");

            AppImageLoader.load(getContext(), civHeadView, avatar);
            tvUserName.setText(nickName);
            tvScore.setText(score);
            tvRank.setText(rank);
        }

        List<JsonObject> items = result.getList("score_info");

        // Old rows are removed first, so a reload does not append duplicates.
        container.removeAllViews();

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                final JsonObject item = items.get(i);

                View view = LayoutInflater.from(this).inflate(R.layout.item_exam_info2, container, false);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView content = (TextView) view.findViewById(R.id.content);
                title.setText(item.getString("title"));
                content.setText(item.getString("content"));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.openRoute(getContext(), item.getString("action"), item.getString("action_url"), item);
                    }
                });

                container.addView(view);

                // A dash divider goes only between rows, never after the last: three items give
                // item, dash, item, dash, item.
                if (i < items.size() - 1) {
                    View dash = LayoutInflater.from(this).inflate(R.layout.layout_dash, container, false);
                    container.addView(dash);
                }
            }
        } else {
            // With no score items, the whole score section is hidden.
            scoreLayout.setVisibility(View.GONE);
        }

        JsonObject adItem1 = result.getJsonObject("");
        bindAdItem(adItem1, llAd1, tvAd1);

        JsonObject adItem2 = result.getJsonObject("");
        bindAdItem(adItem2, llAd2, tvAd2);

        JsonObject adItem3 = result.getJsonObject("");
        bindAdItem(adItem3, llAd3, tvAd3);

        JsonObject adItem4 = result.getJsonObject("");
        bindAdItem(adItem4, llAd4, tvAd4);

        tvTitle1.setText(result.getString("title1"));
        tvTitle2.setText(result.getString("title2"));
        tvTitle3.setText(result.getString("title3"));
        tvTitle4.setText(result.getString("title4"));

        // The user answer section is first reset to show the grid with the notice hidden; if no
        // images come back, note1 replaces the grid, or the whole section is hidden when note1 is
        // empty too.
        userAnswerLayout.setVisibility(View.VISIBLE);
        userAnswer.setVisibility(View.VISIBLE);
        tvUserNotice.setVisibility(View.GONE);
        // user_answer holds image URLs joined by a pipe; the code below treats a null or empty
        // split result as having no images.
        final List<String> userAnswerUrls = Utils.splitPipeList(result.getString("user_answer"));
        userAnswerAdapter.setImages(userAnswerUrls);
        userAnswerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent(getContext(), FullImageViewActivity.class);
                // The cast requires splitPipeList to return an ArrayList; the viewer gets the
                // whole list plus the tapped entry's URL as image_name.
                intent.putStringArrayListExtra("image_urls", (ArrayList<String>) userAnswerUrls);
                intent.putExtra("image_name", userAnswerUrls.get(position));
                intent.putExtra("has_large_image", true);
                startActivity(intent);
            }
        });

        if (userAnswerUrls == null || userAnswerUrls.size() <= 0) {
            String note = result.getString("note1");
            if (TextUtils.isEmpty(note)) {
                userAnswerLayout.setVisibility(View.GONE);
            } else {
                tvUserNotice.setVisibility(View.VISIBLE);
                userAnswer.setVisibility(View.GONE);
                tvUserNotice.setText(note);
            }
        }

        // Same reset-then-fallback rule as the user answers, here using exam_answer and note2.
        examAnswerLayout.setVisibility(View.VISIBLE);
        examAnswer.setVisibility(View.VISIBLE);
        tvExamNotice.setVisibility(View.GONE);
        final List<String> examAnswerUrls = Utils.splitPipeList(result.getString("exam_answer"));
        examAnswerAdapter.setImages(examAnswerUrls);
        examAnswerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent(getContext(), FullImageViewActivity.class);
                intent.putStringArrayListExtra("image_urls", (ArrayList<String>) examAnswerUrls);
                intent.putExtra("image_name", examAnswerUrls.get(position));
                intent.putExtra("has_large_image", true);
                startActivity(intent);
            }
        });
        if (examAnswerUrls == null || examAnswerUrls.size() <= 0) {
            String note = result.getString("note2");
            if (TextUtils.isEmpty(note)) {
                examAnswerLayout.setVisibility(View.GONE);
            } else {
                tvExamNotice.setVisibility(View.VISIBLE);
                examAnswer.setVisibility(View.GONE);
                tvExamNotice.setText(note);
            }
        }

        // The download icon shows only when exam_answer_file is present, and its tap routes
        // through Utils.openRoute like the ad rows.
        final JsonObject examAnswerFile = result.getJsonObject("exam_answer_file");
        if (examAnswerFile == null) {
            ivDownloadAnswer.setVisibility(View.GONE);
        } else {
            ivDownloadAnswer.setVisibility(View.VISIBLE);
            ivDownloadAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openRoute(getContext(), examAnswerFile.getString("action"), examAnswerFile.getString("action_url"), examAnswerFile);
                }
            });
        }

        // suggest is parsed as HTML, so its markup is rendered as formatting instead of shown as
        // text.
        tvSuggest.setText(Html.fromHtml(result.getString("suggest")));
        final JsonObject suggestFile = result.getJsonObject("suggest_file");
        if (suggestFile == null) {
            ivDownloadSuggestion.setVisibility(View.GONE);
        } else {
            ivDownloadSuggestion.setVisibility(View.VISIBLE);
            ivDownloadSuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openRoute(getContext(), suggestFile.getString("action"), suggestFile.getString("action_url"), suggestFile);
                }
            });
        }
    }

    @Override
    public void onSuccess(JsonObject result, int flag) {
        onDataLoaded(result);
    }

    @Override
    public boolean onRequestFailed(JsonObject result, int flag, boolean success) {
        return false;
    }

    @Override
    public void loadData(boolean force) {
        super.loadData(force);

        if (force) {
            urlHelper.addParam("", 0);
        }

        HttpHelper helper = new HttpHelper(this);
        helper.request(urlHelper, this);
    }

    @Override
    public boolean onFailure(int code) {
        showErrorView();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");
        ButterKnife.bind(this);

        // Four images per row; focus is turned off and nested scrolling disabled, so the grid
        // neither takes focus nor scrolls on its own inside the page.
        userAnswer.setLayoutManager(new GridLayoutManager(this, 4));
        userAnswer.setFocusable(false);
        userAnswer.setFocusableInTouchMode(false);
        userAnswerAdapter = new Adapter();
        userAnswer.setAdapter(userAnswerAdapter);
        userAnswer.setNestedScrollingEnabled(false);

        examAnswer.setLayoutManager(new GridLayoutManager(this, 4));
        examAnswer.setFocusable(false);
        examAnswer.setFocusableInTouchMode(false);
        examAnswerAdapter = new Adapter();
        examAnswer.setAdapter(examAnswerAdapter);
        examAnswer.setNestedScrollingEnabled(false);

        loadUrlFromIntent();
    }

    /**
     * Reports the adapter position of a tapped image.
     */
    private interface OnItemClickListener {

        void onItemClick(int position);
    }

    /**
     * Grid adapter showing one image per URL and loading each cell with AppImageLoader; a tap is
     * passed to the listener with the cell's position.
     */
    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> images;
        private OnItemClickListener listener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Replaces the list and redraws every cell; null is accepted and shows no cells.
         */
        public void setImages(List<String> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // onCreateViewHolder always creates this adapter's own ViewHolder, so the check passes
            // for every holder bound here.
            if (holder instanceof ViewHolder) {

                ViewHolder vh = (ViewHolder) holder;

                AppImageLoader.load(getContext(), vh.imageView, images.get(position));

                // The listener is read at tap time, so one set after binding still applies, while
                // the position is the one captured when the cell was bound.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_image, parent, false);
            ViewHolder holder = new ViewHolder(view);

            return holder;
        }

        /**
         * Holds the single ImageView inflated from item_answer_image.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
            }
        }
    }
}
