/*
 * Builds a course goods detail page from one JSON response: onCreate reads the "url" extra,
 * requests it as request type 2, and onDataLoaded fills the header, author and source rows, intro
 * images, prices, group-buy list, course list and recommendations. Clicks lead to purchase, group
 * purchase, sharing (type 3), contact routes or adding to the cart (type 4), and onSuccess sends
 * each reply to its handler by that request type. Fields such as hasBought, canBuy, groupBuyState,
 * the action routes and uid are written by onDataLoaded and read later by the click handlers, so
 * clicks before the first successful load see their default values. Before a purchase route opens,
 * a purchase-success receiver is registered once; when it fires, the cached JSON for the page url
 * is evicted and the page reloads.
 */
package com.zalsaro.activity.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.adapter.ContainCourseAdapter;
import com.zalsaro.adapter.CourseDetailGroupBookAdapter;
import com.zalsaro.adapter.FavorCourseAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomListView;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.PriceView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and HTTP listener, so every request in this class passes this as
 * the callback, and onSuccess tells replies apart by the integer request type given to HttpHelper.
 */
public class GoodsDetailActivity extends CommonActivity implements View.OnClickListener, HttpHelper.HttpListener {

    private View parentView;
    private View emptyView;
    private View contentView;
    private View buyLayout;
    private ImageView videoBackground;
    //标题信息
    private TextView goodsNameText;
    private TextView goodsValue1Text;
    private TextView goodsValue2Text;
    private View backButton;
    private View shareButton;
    private View topBar;
    private ImageView menuMore;
    //第一栏信息
    private TextView seriesCourseNameText;
    private TextView seriesDeadlineText;
    //第二栏开关
    private View courseIntroduceRow;
    private ImageView tagArrow;
    private TextView introduceText;
    private View introduceContainer;
    //第三栏
    private View courseIntroduceLayout;
    private View videoListRow;
    private ImageView listArrow;
    private TextView listTitleText;
    private CustomListView seriesCourseList;
    private TextView seriesPriceText;
    private PriceView seriesOriginPrice;
    private LinearLayout authorSourceContainer;

    private View noticeLayout;
    private TextView noticeText;

    private LinearLayout introImageContainer;

    private View courseListLayout;

    //商品背景区域，高度按屏幕宽度的16:9设置
    private View goodsLayout;

    @BindView(R.id.tv_course_group_title)
    TextView mTvCourseGroupTitle;
    @BindView(R.id.rv_course_group)
    RecyclerView mRvCourseGroup;
    @BindView(R.id.area_course_group_member)
    View mAreaCourseGroupMember;
    @BindView(R.id.group_buy_area)
    View mGroupBuyArea;
    @BindView(R.id.tv_group_buy_price)
    TextView mTvGroupBuyPrice;
    @BindView(R.id.tv_sub_buy_price)
    TextView mTvSingleBuyPrice;
    @BindView(R.id.ll_teacher_contact)
    LinearLayout mTeacherContact;
    @BindView(R.id.ll_group_buy)
    LinearLayout mllGroupBuy;
    @BindView(R.id.ll_single_buy)
    LinearLayout mllSingleBuy;
    @BindView(R.id.tv_group_buy_text)
    TextView mTvGroupBuyText;
    @BindView(R.id.tv_single_buy_text)
    TextView mTvSingleBuyText;
    @BindView(R.id.tv_course_memeber_num)
    TextView tvCourseMember;
    @BindView(R.id.tv_single_buy_price)
    TextView tvCoursePrice;
    @BindView(R.id.bottom_cart_view)
    View mBottomCartView;
    @BindView(R.id.tv_course_price)
    TextView mBottomPriceTV;
    @BindView(R.id.bottom_course_price)
    PriceView mBottomOriginPrice;
    @BindView(R.id.add_cart)
    View mAddCart;
    @BindView(R.id.course_price_view)
    View mBottomPriceView;
    //推荐课程
    private View recommendLayout;
    private CustomListView favorList;

    //老师联系方式
    private View teacherQqLayout;
    private TextView chatText;

    //支付购买按钮
    private Button buyButton;

    /**
     * Raw "gbuying" value from the detail JSON; only the value 1 is treated as group-buy mode by
     * the visibility rules in onDataLoaded and by the purchase guards in startBuy and
     * startGroupBuy.
     */
    private int groupBuyState;
    /**
     * Detail request path from the "url" extra, replaced in onNewIntent; the purchase receiver
     * also uses it as the key for evicting the cached JSON.
     */
    private String url;
    /**
     * Route pair for a normal purchase, opened by startBuy through Utils.openRoute.
     */
    private String action;
    private String actionUrl;
    /**
     * Copied from "can_buy" on each load; it decides whether the bottom buy layout can appear.
     */
    private boolean canBuy = false;

    /**
     * Route shared by the contact row and the teacher contact view; assigned only when the JSON
     * has a "contact" object, so a reload without one keeps the previous route.
     */
    private String contactAction;
    private String contactActionUrl;

    /**
     * From "is_gbuying"; together with !hasBought and groupBuyState == 1 it makes both purchase
     * paths show the dialog instead of opening a route.
     */
    private boolean isGroupBuying;
    private boolean hasBought; // 是否已购买该课程
    /**
     * Keeps the purchase receiver registered at most once per activity and lets onDestroy
     * unregister it only when registered, because Android throws IllegalArgumentException for an
     * unregistered receiver.
     */
    private boolean receiverRegistered;
    /**
     * Route pair for starting a group purchase, opened by startGroupBuy.
     */
    private String subAction;
    private String subActionUrl;
    /**
     * Holds the current divider so setupCourseGroup can remove it before adding a new one; without
     * this each reload would stack another top offset on every group row.
     */
    private RecyclerView.ItemDecoration mGroupDivider;

    /**
     * The "uid" value of the detail JSON, sent as goods_id by the share and add-to-cart requests;
     * null until a load succeeds.
     */
    private String uid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before initViews, which sets click listeners on the bound views
        // mTeacherContact, mllSingleBuy and mllGroupBuy.
        ButterKnife.bind(this);
        url = getIntent().getStringExtra("url");
        initViews();
        showLoading();
        // The first load goes through the inherited UrlHelper overload; reloads after a purchase
        // go through loadData(boolean) below.
        loadData(new UrlHelper(url));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks are needed: the receiver is registered only after a purchase route has been
        // opened.
        if (receiverRegistered && buySuccessReceiver != null) {
            unregisterReceiver(buySuccessReceiver);
        }
    }

    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);
        showLoading();
        UrlHelper urlHelper = new UrlHelper(url);
        HttpHelper httpHelper = new HttpHelper(2, this);
        httpHelper.request(urlHelper, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking for analytics, paired with the matching onPageEnd and onPause calls in
        // onPause.
        MobclickAgent.onPageStart("GoodsDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GoodsDetailActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Registered by startBuy or startGroupBuy for the purchase-success action; on receipt it
     * evicts the cached JSON for the page url and reloads with type 2, so has_buy and the buy bars
     * are rebuilt from the new response.
     */
    private BroadcastReceiver buySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UrlHelper url = new UrlHelper(GoodsDetailActivity.this.url);
            LocalJsonCache.remove(url);
            loadData(true);
        }
    };

    /**
     * 设置拼团数据
     *
     * @param groups   数据
     * @param isGroups 是否正在拼团
     */
    private void setupCourseGroup(List<JsonObject> groups, final boolean isGroups) {
        // Called on every load that has group rows, so the layout manager, adapter and divider are
        // created again each time rather than updated.
        mRvCourseGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        if (mGroupDivider != null) {
            mRvCourseGroup.removeItemDecoration(mGroupDivider);
        }
        mGroupDivider = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A 0.5dp gap converted to pixels and truncated by the int cast; at density 3.0
                // that is 1.5, giving a 1px top offset above every row.
                outRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, HSApplication.getAppInstance().getResources().getDisplayMetrics());
            }
        };
        mRvCourseGroup.addItemDecoration(mGroupDivider);
        final CourseDetailGroupBookAdapter adapter = new CourseDetailGroupBookAdapter(R.layout.item_course_detail_group_book);
        adapter.bindToRecyclerView(mRvCourseGroup);
        mRvCourseGroup.setAdapter(adapter);
        adapter.setNewData(groups);
        // When a row's countdown stops, the adapter removes that row; once none are left the group
        // title is hidden.
        adapter.setStopTimerListener(new CourseDetailGroupBookAdapter.StopTimerListener() {
            @Override
            public void onTimerStop(int i) {
                adapter.remove(i);
                if (adapter.getItemCount() == 0) {
                    mTvCourseGroupTitle.setVisibility(View.GONE);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the join button of a row reacts; a buyer who already owns the course gets a
                // toast, group-buy mode shows a toast, and otherwise the row's own action and
                // action_url are opened.
                if (view.getId() == R.id.tv_course_group_take) {
                    JsonObject obj = (JsonObject) adapter.getItem(position);
                    if (obj != null) {
                        if (!hasBought) {
                            if (isGroups) {//拼团模式
                                CustomToast.show(getContext(), "");
                            } else {
                                final String action = obj.getString("action");
                                final String actionUrl = obj.getString("action_url");
                                Utils.openRoute(getContext(), action, actionUrl);
                            }
                        } else {
                            CustomToast.show("\u60a8\u5df2\u8d2d\u4e70\u8be5\u8bfe\u7a0b");
                        }
                    }
                }
            }
        });
    }

    /**
     * 绑定推荐课程
     *
     * @param data 商品数据
     */
    private void renderFavorCourses(JsonObject data) {
        // The "favor" list drives the recommendation section: null or empty hides it, otherwise a
        // new FavorCourseAdapter is set on each load.
        ArrayList<JsonObject> favorList = data.getList("favor");
        if (favorList == null || favorList.size() <= 0) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            FavorCourseAdapter adapter = new FavorCourseAdapter(this, favorList);
            this.favorList.setAdapter(adapter);
            recommendLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        // Looks up every plain view once; the fields set here are used without null checks by
        // onDataLoaded and onClick, so it must run before the first load.
        parentView = findViewById(R.id.ll_parent_view);
        contentView = findViewById(R.id.content_view);
        emptyView = findViewById(R.id.empty_view);
        buyLayout = findViewById(R.id.ll_for_buy);
        tagArrow = (ImageView) findViewById(R.id.iv_tag_arrow);

        ((TextView) findViewById(R.id.empty_text)).setText(R.string.text_empty_notice);

        seriesCourseNameText = (TextView) findViewById(R.id.tv_series_courseName);
        seriesDeadlineText = (TextView) findViewById(R.id.tv_series_DeadLine);

        courseIntroduceRow = findViewById(R.id.rl_course_introduce);
        courseIntroduceRow.setOnClickListener(this);

        introduceText = (TextView) findViewById(R.id.tv_introduce_container);
        introduceContainer = findViewById(R.id.ll_introduce_container);

        courseIntroduceLayout = findViewById(R.id.ll_course_introduce);

        seriesCourseList = (CustomListView) findViewById(R.id.clv_series_courseList);

        seriesPriceText = (TextView) findViewById(R.id.tv_series_coursePrice);
        seriesOriginPrice = (PriceView) findViewById(R.id.pv_series_originPrice);

        buyButton = (Button) findViewById(R.id.btn_go_buy);
        buyButton.setOnClickListener(this);

        recommendLayout = findViewById(R.id.ll_recommend_course);
        favorList = (CustomListView) findViewById(R.id.clv_favor_container);
        teacherQqLayout = findViewById(R.id.ll_teacher_qq);
        teacherQqLayout.setOnClickListener(this);
        chatText = (TextView) findViewById(R.id.tv_chat_text);

        videoListRow = findViewById(R.id.rl_video_list);
        videoListRow.setOnClickListener(this);
        listArrow = (ImageView) findViewById(R.id.iv_list_arrow);
        courseListLayout = findViewById(R.id.ll_course_list);

        noticeLayout = findViewById(R.id.ll_course_notice);
        noticeText = (TextView) findViewById(R.id.tv_notice_container);

        introImageContainer = (LinearLayout) findViewById(R.id.ll_introduce_img_container);

        goodsLayout = findViewById(R.id.rl_goods_layout);
        int width = HSApplication.screenWidthPx();

        // Header area sized to 16:9 of the screen width by integer division; a 1080px width gives
        // 1080 * 9 / 16 = 607 (607.5 truncated).
        int height = width * 9 / 16;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        goodsLayout.setLayoutParams(params);

        videoBackground = (ImageView) findViewById(R.id.iv_video_background);

        backButton = findViewById(R.id.iv_back_outside);
        backButton.setOnClickListener(this);
        shareButton = findViewById(R.id.iv_share_outside);
        shareButton.setOnClickListener(this);

        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        goodsValue1Text = (TextView) findViewById(R.id.tv_goods_value1);
        goodsValue2Text = (TextView) findViewById(R.id.tv_goods_value2);

        topBar = findViewById(R.id.layout_top_bar);

        authorSourceContainer = (LinearLayout) findViewById(R.id.ll_author_source);

        menuMore = (ImageView) findViewById(R.id.menu_more);
        ((TextView) findViewById(R.id.tv_course_notice)).setText("");
        ((TextView) findViewById(R.id.tv_title_view)).setText("");

        listTitleText = (TextView) findViewById(R.id.tv_list_title);

        // These bound views get listeners here, while add_cart and iv_right_option use the
        // @OnClick methods at the end of the class.
        mTeacherContact.setOnClickListener(this);
        mllSingleBuy.setOnClickListener(this);
        mllGroupBuy.setOnClickListener(this);
    }

    @Override
    public void onDataLoaded(final JsonObject jsonData) {

        // Undoes what onRequestFailed hid, for a success that follows an earlier failure.
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        if (buyLayout.getVisibility() == View.GONE) {
            buyLayout.setVisibility(View.VISIBLE);
        }
        if (contentView.getVisibility() == View.GONE) {
            contentView.setVisibility(View.VISIBLE);
        }

        uid = jsonData.getString("uid");
        final String image = jsonData.getString("image");
        // With a header image the image area is shown and the top bar hidden; without one the
        // header area is hidden and the top bar shows a share icon in the menu slot.
        if (!TextUtils.isEmpty(image)) {
            AppImageLoader.load(getContext(), videoBackground, Utils.toFullUrl(image), R.drawable.video_default_img);
            topBar.setVisibility(View.GONE);
        } else {
            menuMore.setVisibility(View.VISIBLE);
            setTitle("");
            menuMore.setImageResource(R.drawable.menu_share);
            menuMore.setOnClickListener(this);
            goodsLayout.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
        }

        // The stored "show_share_goods" preference runs after the branch above and has the final
        // say over both share controls.
        if (PrefHelper.getBoolean("show_share_goods", false)) {
            menuMore.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            menuMore.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }

        // "show_cart" swaps the bottom area between the cart view with its add button and the
        // plain price view.
        boolean showCart = jsonData.getBoolean("show_cart");
        if (showCart) {
            mBottomCartView.setVisibility(View.VISIBLE);
            mAddCart.setVisibility(View.VISIBLE);
            mBottomPriceView.setVisibility(View.GONE);
        } else {
            mBottomCartView.setVisibility(View.GONE);
            mAddCart.setVisibility(View.GONE);
            mBottomPriceView.setVisibility(View.VISIBLE);
        }

        hasBought = jsonData.getBoolean("has_buy");    // 是否已购买该课程

        List<JsonObject> authors = jsonData.getList("infos"); // 源作者信息
        // Cleared first so repeated loads do not append the author and source rows again.
        authorSourceContainer.removeAllViews();
        // Each "infos" entry becomes a row by its "type": 0 inflates a source row with an HTML
        // value where only the value text is clickable, 1 an author row where the whole row is
        // clickable; other types add nothing.
        for (int i = 0; i < authors.size(); i++) {
            final JsonObject seg = authors.get(i);
            int type = seg.getInt("type");
            View main = null;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each row gets a 5dp top margin, converted to pixels by Utils.dpToPx.
            params.setMargins(0, Utils.dpToPx(this, 5), 0, 0);
            switch (type) {
                case 0:
                    main = LayoutInflater.from(this).inflate(R.layout.item_source_layout, null);
                    main.setLayoutParams(params);

                    ImageView imageView = (ImageView) main.findViewById(R.id.iv_source_title_img);
                    TextView title = (TextView) main.findViewById(R.id.tv_source_title);
                    TextView value = (TextView) main.findViewById(R.id.tv_source_value);

                    final String image2 = seg.getString("image");
                    if (TextUtils.isEmpty(image2)) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        AppImageLoader.load(imageView, image2);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    title.setText(seg.getString("title"));
                    value.setText(Html.fromHtml(seg.getString("value")));

                    value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRoute(GoodsDetailActivity.this, seg.getString("action"), seg.getString("action_url"));
                        }
                    });
                    authorSourceContainer.addView(main);
                    break;
                case 1:
                    main = LayoutInflater.from(this).inflate(R.layout.item_author_layout, null);
                    main.setLayoutParams(params);

                    ImageView imageView1 = (ImageView) main.findViewById(R.id.imageView);
                    final String image1 = seg.getString("image");
                    if (TextUtils.isEmpty(image1)) {
                        imageView1.setVisibility(View.GONE);
                    } else {
                        AppImageLoader.load(getContext(), imageView1, image1);
                        imageView1.setVisibility(View.VISIBLE);
                    }

                    TextView title1 = (TextView) main.findViewById(R.id.tv_author_title);
                    TextView value1 = (TextView) main.findViewById(R.id.tv_author_value);

                    title1.setText(seg.getString("title"));
                    value1.setText(seg.getString("value"));
                    main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRoute(GoodsDetailActivity.this, seg.getString("action"), seg.getString("action_url"));
                        }
                    });
                    authorSourceContainer.addView(main);
                    break;
            }

        }

        action = jsonData.getString("action");

        actionUrl = jsonData.getString("action_url");

        // Intro images are added as full-width ImageViews; entries without an "image" url are
        // skipped, but the container stays visible whenever the list is non-empty.
        final List<JsonObject> images = jsonData.getList("images");
        if (images != null && images.size() > 0) {
            introImageContainer.removeAllViews();
            introImageContainer.setPadding(0, Utils.dpToPx(this, 10), 0, Utils.dpToPx(this, 10));
            for (final JsonObject jInfo : images) {
                final String actionImage = jInfo.getString("action");
                final String imageUrl = jInfo.getString("image");
                final String actionImageActionUrl = jInfo.getString("action_url");
                float image_ratio = jInfo.getFloat("img_ratio");
                if (!TextUtils.isEmpty(imageUrl)) {
                    int screenWidth = HSApplication.screenWidthPx();
                    int imageWidth = screenWidth;
                    // Height is derived from the width-to-height ratio; with a 1080px screen and
                    // img_ratio 1.5 the image is 1080 / 1.5 = 720px tall.
                    int imageHeight = (int) (imageWidth / image_ratio);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                    ImageView imageView = new ImageView(this);
                    // FIT_XY stretches the loaded bitmap to exactly the computed width and height.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setLayoutParams(params);
                    AppImageLoader.load(getContext(), imageView, imageUrl);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the other routes, the whole image entry is passed along with
                            // the action and action_url.
                            Utils.openRoute(GoodsDetailActivity.this, actionImage, actionImageActionUrl, jInfo);
                        }
                    });
                    introImageContainer.addView(imageView);
                }
            }
            introImageContainer.setVisibility(View.VISIBLE);
        } else {
            introImageContainer.setVisibility(View.GONE);
        }


        String orderText = jsonData.getString("order_text");
        if (!TextUtils.isEmpty(orderText)) {
            buyButton.setText(orderText);
        } else {
            buyButton.setText("");
        }

        // This setting is provisional: the groupBuyState block further down assigns buyLayout
        // visibility again.
        canBuy = jsonData.getBoolean("can_buy");
        if (canBuy) {
            buyLayout.setVisibility(View.VISIBLE);
        } else {
            buyLayout.setVisibility(View.GONE);
        }

        String courseName = jsonData.getString("name");
        this.seriesCourseNameText.setText(courseName);
        goodsNameText.setText(courseName);

        String value1 = jsonData.getString("value1");
        if (!TextUtils.isEmpty(value1)) {
            goodsValue1Text.setText(value1);
            goodsValue1Text.setVisibility(View.VISIBLE);
        } else {
            goodsValue1Text.setVisibility(View.GONE);
        }

        String value2 = jsonData.getString("value2");
        if (!TextUtils.isEmpty(value2)) {
            goodsValue2Text.setText(value2);
            goodsValue2Text.setVisibility(View.VISIBLE);
        } else {
            goodsValue2Text.setVisibility(View.GONE);
        }

        String notice = jsonData.getString("notice");
        if (!TextUtils.isEmpty(notice)) {
            noticeText.setText(Html.fromHtml(notice));
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        isGroupBuying = jsonData.getBoolean("is_gbuying");//判断是否拼团，确定单购还是拼团详情

        if (isGroupBuying) {
            mTvGroupBuyText.setText("");
        } else {
            mTvSingleBuyText.setText("");
            mTvGroupBuyText.setText("");
        }

        // "gbuying_list" rows fill the group member area; an empty list hides the area and skips
        // setupCourseGroup entirely.
        List<JsonObject> groupBuyList = jsonData.getList("gbuying_list");
        //拼团数据（拼团成员，参团数据）
        if (groupBuyList.size() == 0) {
            mAreaCourseGroupMember.setVisibility(View.GONE);//参团成员区域
        } else {
            mAreaCourseGroupMember.setVisibility(View.VISIBLE);
            setupCourseGroup(groupBuyList, isGroupBuying);
            // The group title includes the row count at load time; rows removed later by countdown
            // do not update this number.
            mTvCourseGroupTitle.setText("" + groupBuyList.size() + "");
        }

        String sub_price_title = jsonData.getString("sub_price_title");
        if (!TextUtils.isEmpty(sub_price_title)) {
            tvCourseMember.setText(sub_price_title);
            tvCourseMember.setVisibility(View.VISIBLE);
        } else {
            tvCourseMember.setVisibility(View.GONE);
        }

        String sub_price_value = jsonData.getString("sub_price_value");
        if (!TextUtils.isEmpty(sub_price_value)) {
            tvCoursePrice.setText(sub_price_value);
            tvCoursePrice.setVisibility(View.VISIBLE);
        } else {
            tvCoursePrice.setVisibility(View.GONE);
        }

        groupBuyState = jsonData.getInt("gbuying");

        // In group-buy state 1 the group area shows only to non-buyers, and the normal bottom bar
        // only when the course is both bought and purchasable; in any other state the bottom bar
        // follows canBuy alone and the group area is hidden.
        if (groupBuyState == 1) {
            mGroupBuyArea.setVisibility(hasBought ? View.GONE : View.VISIBLE);
            buyLayout.setVisibility(hasBought && canBuy ? View.VISIBLE : View.GONE);
        } else {
            buyLayout.setVisibility(canBuy ? View.VISIBLE : View.GONE);      // 底部
            mGroupBuyArea.setVisibility(View.GONE);     // 拼团区域
        }


        String groupBuyPrice = jsonData.getString("gbuying_price");
        mTvGroupBuyPrice.setText(groupBuyPrice);

        // Stored for startGroupBuy, which opens this route when a group purchase starts.
        subAction = jsonData.getString("sub_action");//发起拼团
        subActionUrl = jsonData.getString("sub_action_url");

        // The original price is shown in both the series section and the bottom bar, or hidden in
        // both.
        String priceOrigin = jsonData.getString("price_origin");
        if (!TextUtils.isEmpty(priceOrigin)) {
            seriesOriginPrice.setText(priceOrigin);
            seriesOriginPrice.setVisibility(View.VISIBLE);
            seriesOriginPrice.requestLayout();

            mBottomOriginPrice.setText(priceOrigin);
            mBottomOriginPrice.requestLayout();
            mBottomOriginPrice.setVisibility(View.VISIBLE);
        } else {
            seriesOriginPrice.setVisibility(View.GONE);
            mBottomOriginPrice.setVisibility(View.GONE);
        }

        // The display price fills the series price, the bottom price and the single-buy price;
        // when empty, the single-buy price keeps its previous text.
        String price = jsonData.getString("show_price");
        if (!TextUtils.isEmpty(price)) {
            this.seriesPriceText.setText("" + price);
            this.seriesPriceText.setVisibility(View.VISIBLE);

            mBottomPriceTV.setText(price);
            mBottomPriceTV.setVisibility(View.VISIBLE);
            mTvSingleBuyPrice.setText(price);
        } else {
            this.seriesPriceText.setVisibility(View.GONE);
            mBottomPriceTV.setVisibility(View.GONE);
        }

        // "cheap_time" is a timestamp formatted by Utils.formatTimestamp; zero or negative hides
        // the deadline line.
        int cheapTime = jsonData.getInt("cheap_time");
        if (cheapTime > 0) {
            String activeEndTime = String.valueOf(cheapTime);
            this.seriesDeadlineText.setText("\u4f18\u60e0\u6d3b\u52a8\u7ed3\u675f\u65f6\u95f4\uff1a" + Utils.formatTimestamp(activeEndTime));
            this.seriesDeadlineText.setVisibility(View.VISIBLE);
        } else {
            this.seriesDeadlineText.setVisibility(View.GONE);
        }

        // Runs after the price and deadline blocks, so it decides their final visibility: hidden
        // in group-buy state 1, shown in any other state.
        if (groupBuyState == 1) {
            seriesOriginPrice.setVisibility(View.GONE);
            this.seriesDeadlineText.setVisibility(View.GONE);
        } else {
            seriesOriginPrice.setVisibility(View.VISIBLE);
            this.seriesDeadlineText.setVisibility(View.VISIBLE);
        }

        // A missing "contact" object leaves contactText empty, so the contact row below keeps its
        // current visibility.
        JsonObject contactMe = jsonData.getJsonObject("contact");
        String contactText = "";
        if (contactMe != null) {
            contactAction = contactMe.getString("action");
            contactActionUrl = contactMe.getString("action_url");
            contactText = contactMe.getString("title");
        }

        // The contact row is only ever made visible here, never hidden.
        if (!TextUtils.isEmpty(contactText)) {
            this.chatText.setText(contactText);
            teacherQqLayout.setVisibility(View.VISIBLE);
        }

        String introduce = jsonData.getString("description");
        if (!TextUtils.isEmpty(introduce)) {
            this.introduceText.setText(Html.fromHtml(introduce));
            this.introduceText.setVisibility(View.VISIBLE);
        } else {
            this.introduceText.setVisibility(View.GONE);
        }

        // The introduction section is hidden only when there is neither a description nor any
        // intro image.
        if (TextUtils.isEmpty(introduce) && (images == null || images.size() <= 0)) {
            courseIntroduceLayout.setVisibility(View.GONE);
        } else {
            courseIntroduceLayout.setVisibility(View.VISIBLE);
        }

        //课程详情列表
        listTitleText.setText(jsonData.getString("list_title"));
        // The list from the no-argument getList feeds the contained-course list; null or empty
        // hides that whole section.
        final ArrayList<JsonObject> courseList = jsonData.getList();
        if (null != courseList && courseList.size() > 0) {
            ContainCourseAdapter adapter = new ContainCourseAdapter(this, courseList);
            this.seriesCourseList.setAdapter(adapter);
            this.courseListLayout.setVisibility(View.VISIBLE);
        } else {
            this.courseListLayout.setVisibility(View.GONE);
        }

        renderFavorCourses(jsonData);

        hideLoading();
    }

    @Override
    public boolean onFailure(int reqType) {
        hideLoading();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject jsonObject, int reqType, boolean isAsyn) {
        // Only a synchronous failure of the detail request (type 2) switches the page to the empty
        // view and hides the buy and group areas; share and cart failures change nothing here.
        if (reqType == 2) {
            if (!isAsyn) {
                if (emptyView.getVisibility() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (buyLayout.getVisibility() == View.VISIBLE) {
                    buyLayout.setVisibility(View.GONE);
                }
                if (contentView.getVisibility() == View.VISIBLE) {
                    contentView.setVisibility(View.GONE);
                }
                mGroupBuyArea.setVisibility(View.GONE);
            }
        }
        return false;
    }

    @Override
    public void onSuccess(JsonObject parsedData, int reqType) {
        if (reqType == 2) {
            onDataLoaded(parsedData);
        } else if (reqType == 3) {
            Utils.shareContent(getContext(), parentView, parsedData, this, "goods", uid);
        } else if (reqType == 4) {
            CustomToast.show(parsedData.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity; the buy button and the single-buy view both go to
        // startBuy, and both contact views open the same contact route.
        if (v == backButton) {
            finish();
        } else if (v == shareButton || v == menuMore) {
            UrlHelper urlHelper = new UrlHelper("share/shareInfo");
            urlHelper.addParam("goods_id", uid); // 分享商品
            HttpHelper httpHelper = new HttpHelper(3, this);
            httpHelper.request(urlHelper, this);
        } else if (v == buyButton) {
            startBuy();
        } else if (v == courseIntroduceRow) {
            // Toggles the introduction and switches the arrow icon to match; the video list row
            // below uses the same toggle for the course list.
            final boolean showIntroduce = introduceContainer.getVisibility() != View.VISIBLE;
            introduceContainer.setVisibility(showIntroduce ? View.VISIBLE : View.GONE);
            tagArrow.setImageResource(showIntroduce ? R.drawable.arrow_open_blue : R.drawable.arrow_close_blue);
        } else if (v == videoListRow) {
            final boolean showList = seriesCourseList.getVisibility() != View.VISIBLE;
            seriesCourseList.setVisibility(showList ? View.VISIBLE : View.GONE);
            listArrow.setImageResource(showList ? R.drawable.arrow_open_blue : R.drawable.arrow_close_blue);
        } else if (v == teacherQqLayout) {
            Utils.openRoute(this, contactAction, contactActionUrl);
        } else if (v == mllGroupBuy) {//点击发起拼团
            startGroupBuy();
        } else if (v == mllSingleBuy) {//点击单独购买
            startBuy();
        } else if (v == mTeacherContact) {//点击老师联系方式
            Utils.openRoute(this, contactAction, contactActionUrl);
        }
    }

    /**
     * A logged-out user is sent to login with request code 1; an unbought course in group-buy
     * state 1 with is_gbuying set gets the dialog; otherwise the receiver is registered once and
     * the group purchase route opens.
     */
    private void startGroupBuy() {
        if (HSApplication.isLoggedIn()) {
            if (isGroupBuying && !hasBought && groupBuyState == 1) {
                showRepeatBuyDialog();
            } else {
                if (!receiverRegistered) {
                    IntentFilter intentFilter = new IntentFilter("com.zalsaro.anim_broadcast.buy_success");
                    registerReceiver(buySuccessReceiver, intentFilter);
                    receiverRegistered = true;
                }
                Utils.openRoute(getContext(), subAction, subActionUrl);
            }
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
        }
    }

    /**
     * A non-cancelable dialog with one positive button, shown when the purchase guard blocks a
     * purchase.
     */
    private void showRepeatBuyDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("");
        builder.setCancelable(false);
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Follows the same login and group-buy guard as startGroupBuy, but opens the normal purchase
     * route from action and actionUrl.
     */
    public void startBuy() {
        if (HSApplication.isLoggedIn()) {
            if (isGroupBuying && !hasBought && groupBuyState == 1) {
                showRepeatBuyDialog();
            } else {
                if (!receiverRegistered) {
                    IntentFilter intentFilter = new IntentFilter("com.zalsaro.anim_broadcast.buy_success");
                    registerReceiver(buySuccessReceiver, intentFilter);
                    receiverRegistered = true;
                }
                Utils.openRoute(getContext(), action, actionUrl);
            }
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showLoading();
        url = intent.getStringExtra("url");
        loadData(new UrlHelper(url));
    }

    @OnClick(R.id.add_cart)
    void toAddCart() {
        UrlHelper urlHelper = new UrlHelper("cart/add");
        urlHelper.addParam("goods_id", uid); // 购物车商品
        HttpHelper httpHelper = new HttpHelper(4, this);
        httpHelper.request(urlHelper, this);
    }

    @OnClick(R.id.iv_right_option)
    void toShopCartEvent() {
        startActivity(new Intent(this, ShopCartActivity.class));
    }
}
