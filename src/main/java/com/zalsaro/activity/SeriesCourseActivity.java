/*
 * Shows the detail page of a course bundle: onCreate reads the url extra, looks up the views and
 * requests the bundle JSON, which comes back through onSuccess with request code 2 and is drawn by
 * onDataLoaded. The same HttpListener callbacks also handle code 3, the add-to-cart result shown
 * as a toast, and code 4, the share info for the menu button. Buying goes through buyCourse, which
 * sends logged-out users to LoginActivity and otherwise registers a buy-success receiver before
 * opening the purchase route. When that broadcast arrives, the cached response is dropped and the
 * page reloads. onDataLoaded fills action, actionUrl, uid and the contact route, and the click
 * handlers read them later, so they always act on the most recently loaded bundle.
 */
package com.zalsaro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.course.ShopCartActivity;
import com.zalsaro.adapter.ContainCourseAdapter;
import com.zalsaro.adapter.FavorCourseAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomListView;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.PriceView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SeriesCourseActivity extends CommonActivity implements View.OnClickListener, HttpHelper.HttpListener {

    private CustomListView courseListView;
    private View emptyView;
    private View contentView;
    private View buyLayout;
    private TextView courseNameView;
    private TextView coursePriceView;
    private TextView deadLineView;
    private Button goBuyButton;
    private View courseIntroduceLayout;
    private View introduceContainerLayout;
    private View videoListLayout;
    private View noticeLayout;
    private View courseListLayout;
    private ImageView listArrowView;
    private View introduceLayout;
    private View recommendLayout;
    private CustomListView favorListView;
    private TextView expireTitleView;
    private View expireLayout;
    private TextView expireTextView;
    private TextView introduceContainerView;
    private TextView noticeTextView;
    private LinearLayout introduceImageContainer;
    private ImageView tagArrowView;
    private View teacherQqLayout;
    private TextView chatTextView;
    /**
     * Page address from the url intent extra. onNewIntent replaces it, and both loadData and the
     * buy-success receiver use it to build the request and the cache key.
     */
    private String url;
    /**
     * Purchase route from the loaded bundle, which buyCourse passes to Utils.openRoute. It stays
     * null until the first successful load.
     */
    private String action;
    private String actionUrl;
    private String uid;//加入购物车需要的id
    /**
     * Route for the contact row, opened from onClick. It is set only when the response has a
     * contact object.
     */
    private String contactAction;
    private String contactActionUrl;
    private boolean canBuy = false;
    /**
     * Lets buyCourse register the receiver at most once, and lets onDestroy unregister it only
     * when it was registered. Unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered;
    private PriceView originPriceView;
    private View parentView;
    /**
     * These fields are filled by ButterKnife.bind in onCreate. They belong to the bottom bar,
     * where show_cart chooses between the cart views and the price view.
     */
    @BindView(R.id.tv_add_cart) View mAddCart;
    @BindView(R.id.rl_shop_cart_view) View mBottomCartView;
    @BindView(R.id.rl_price_view) View mBottomPriceView;
    @BindView(R.id.pv_origin_price) PriceView mBottomOriginPrice;
    @BindView(R.id.tv_course_price) TextView mBottomPriceTV;

    /**
     * Fills the recommended list from the favor array. A missing or empty array hides the whole
     * recommended section rather than showing an empty list.
     */
    private void showFavorCourses(JsonObject jo) {
        ArrayList<JsonObject> favorCourses = jo.getList("favor");
        if (favorCourses != null && favorCourses.size() > 0) {
            FavorCourseAdapter adapter = new FavorCourseAdapter(this, favorCourses);
            favorListView.setAdapter(adapter);
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view used later. It also makes this activity the click listener for the buy
     * button, the introduction header, the course-list header and the contact row, and onClick
     * tells them apart by reference.
     */
    private void initViews() {
        parentView = this.findViewById(R.id.parent);
        contentView = findViewById(R.id.content_view);
        emptyView = findViewById(R.id.empty_view);
        buyLayout = findViewById(R.id.ll_for_buy);
        tagArrowView = (ImageView) findViewById(R.id.iv_tag_arrow);
        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        emptyText.setText(R.string.text_empty_notice);

        courseIntroduceLayout = findViewById(R.id.rl_course_introduce);
        courseIntroduceLayout.setOnClickListener(this);
        introduceContainerView = (TextView) findViewById(R.id.tv_introduce_container);
        introduceContainerLayout = findViewById(R.id.ll_introduce_container);
        introduceLayout = findViewById(R.id.ll_course_introduce);

        courseListView = (CustomListView) findViewById(R.id.clv_series_courseList);

        goBuyButton = (Button) findViewById(R.id.btn_go_buy);
        goBuyButton.setOnClickListener(this);

        recommendLayout = findViewById(R.id.ll_recommend_course);
        favorListView = (CustomListView) findViewById(R.id.clv_favor_container);

        expireTitleView = (TextView) findViewById(R.id.tv_expire_title);
        expireLayout = findViewById(R.id.ll_course_expire);
        expireTextView = (TextView) findViewById(R.id.tv_course_expire);

        teacherQqLayout = findViewById(R.id.ll_teacher_qq);
        teacherQqLayout.setOnClickListener(this);
        chatTextView = (TextView) findViewById(R.id.tv_chat_text);

        videoListLayout = findViewById(R.id.rl_video_list);
        videoListLayout.setOnClickListener(this);
        listArrowView = (ImageView) findViewById(R.id.iv_list_arrow);
        courseListLayout = findViewById(R.id.ll_course_list);
        noticeLayout = findViewById(R.id.ll_course_notice);
        noticeTextView = (TextView) findViewById(R.id.tv_notice_container);
        introduceImageContainer = (LinearLayout) findViewById(R.id.ll_introduce_img_container);
        courseNameView = (TextView) findViewById(R.id.tv_series_courseName);
        coursePriceView = (TextView) findViewById(R.id.tv_series_coursePrice);
        originPriceView = (PriceView) findViewById(R.id.pv_series_originPrice);

        deadLineView = (TextView) findViewById(R.id.tv_series_DeadLine);
        ((TextView) findViewById(R.id.tv_course_notice)).setText("课程说明");
        ((TextView) findViewById(R.id.tv_title_view)).setText("课程介绍");

        TextView tvListTitle = (TextView) findViewById(R.id.tv_list_title);
        tvListTitle.setText("包含的课程：");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_series_course;
    }

    /**
     * Draws one bundle response. Most sections are shown or hidden from their own field, so a
     * reload whose response lacks a field hides that section from the previous load.
     */
    @Override
    public void onDataLoaded(final JsonObject jsonObject) {
        hideLoading();
        // The share button is added only when the show_share_meal preference is set. Its listener
        // captures this response, so the share request carries the uid of the bundle loaded at
        // that time, and the reply arrives as code 4.
        if (PrefHelper.getBoolean("show_share_meal", false)) {
            setMenuImage(R.drawable.menu_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlHelper mUrl = new UrlHelper("share/shareInfo");
                    mUrl.addParam("meal_id", jsonObject.getString("uid"));
                    new HttpHelper(4, SeriesCourseActivity.this).request(mUrl, SeriesCourseActivity.this);
                }
            });
        }
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        // Shown here, but the can_buy check below decides its final state.
        if (buyLayout.getVisibility() == View.GONE) {
            buyLayout.setVisibility(View.VISIBLE);
        }
        if (contentView.getVisibility() == View.GONE) {
            contentView.setVisibility(View.VISIBLE);
        }

        // Kept for toAddCart, which sends it as goods_id.
        uid = jsonObject.getString("uid");
        action = jsonObject.getString("action");
        actionUrl = jsonObject.getString("action_url");
        List<JsonObject> imageList = jsonObject.getList("images");
        if (imageList != null && imageList.size() > 0) {
            // Cleared first, so a reload does not append a second copy of every image.
            introduceImageContainer.removeAllViews();
            introduceImageContainer.setPadding(0, Utils.dpToPx(this, 10.0F), 0, Utils.dpToPx(this, 10.0F));
            // The loop's local action and actionUrl hide the fields of the same name. Each image
            // therefore opens its own route, and the bundle's purchase route is left unchanged.
            for (final JsonObject item : imageList) {
                final String action = item.getString("action");
                String imageUrl = item.getString("image");
                final String actionUrl = item.getString("action_url");
                float imgRatio = item.getFloat("img_ratio");
                // Entries without an image URL are skipped. The container still becomes visible,
                // because the earlier check counts list entries, not images actually added.
                if (!TextUtils.isEmpty(imageUrl)) {
                    int width = HSApplication.screenWidthPx();
                    // Height follows the server ratio. For example, width 1080 with img_ratio 1.8
                    // gives a height of 600. A missing or zero img_ratio falls back to a
                    // wrap-content height.
                    int height = imgRatio > 0 ? (int) (width / imgRatio) : LinearLayout.LayoutParams.WRAP_CONTENT;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    ImageView imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setLayoutParams(params);
                    AppImageLoader.load(getContext(), imageView, imageUrl);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRoute(SeriesCourseActivity.this, action, actionUrl, item);
                        }
                    });
                    introduceImageContainer.addView(imageView);
                }
            }
            introduceImageContainer.setVisibility(View.VISIBLE);
        } else {
            introduceImageContainer.setVisibility(View.GONE);
        }

        // show_cart chooses the bottom bar: either the cart entry with the add-to-cart button, or
        // the plain price bar. The two are never shown together.
        if (jsonObject.getBoolean("show_cart")) {
            mBottomCartView.setVisibility(View.VISIBLE);
            mAddCart.setVisibility(View.VISIBLE);
            mBottomPriceView.setVisibility(View.GONE);
        } else {
            mBottomCartView.setVisibility(View.GONE);
            mAddCart.setVisibility(View.GONE);
            mBottomPriceView.setVisibility(View.VISIBLE);
        }
        String orderText = jsonObject.getString("order_text");
        if (!TextUtils.isEmpty(orderText)) {
            goBuyButton.setText(orderText);
        } else {
            goBuyButton.setText("购买");
        }
        // can_buy alone decides whether the buy bar stays visible. It overrides the unconditional
        // show near the top of this method.
        canBuy = jsonObject.getBoolean("can_buy");
        if (canBuy) {
            buyLayout.setVisibility(View.VISIBLE);
        } else {
            buyLayout.setVisibility(View.GONE);
        }

        String name = jsonObject.getString("name");
        courseNameView.setText(name);
        String notice = jsonObject.getString("notice");
        if (!TextUtils.isEmpty(notice)) {
            noticeTextView.setText(Html.fromHtml(notice));
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        // The original price appears in both the header and the bottom bar, and an empty field
        // hides both.
        String originPrice = jsonObject.getString("price_origin");
        if (!TextUtils.isEmpty(originPrice)) {
            originPriceView.setText(originPrice);
            originPriceView.setVisibility(View.VISIBLE);
            originPriceView.requestLayout();

            mBottomOriginPrice.setText(originPrice);
            mBottomOriginPrice.requestLayout();
            mBottomOriginPrice.setVisibility(View.VISIBLE);
        } else {
            originPriceView.setVisibility(View.GONE);
            mBottomOriginPrice.setVisibility(View.GONE);
        }
        // The header price gets a label prefix and the bottom bar shows the bare value. For
        // example, show_price 99 gives 套餐价格：99 in the header and 99 at the bottom.
        String showPrice = jsonObject.getString("show_price");
        if (!TextUtils.isEmpty(showPrice)) {
            coursePriceView.setText("套餐价格：" + showPrice);
            coursePriceView.setVisibility(View.VISIBLE);
            mBottomPriceTV.setText(showPrice);
            mBottomPriceTV.setVisibility(View.VISIBLE);
        } else {
            coursePriceView.setVisibility(View.GONE);
            mBottomPriceTV.setVisibility(View.GONE);
        }

        // cheap_time is read as an int and handed to formatTimestamp as a string. Zero or a
        // missing value hides the deadline line.
        int deadLine = jsonObject.getInt("cheap_time");
        if (deadLine > 0) {
            deadLineView.setText("优惠活动结束时间：" + Utils.formatTimestamp(String.valueOf(deadLine)));
            deadLineView.setVisibility(View.VISIBLE);
        } else {
            deadLineView.setVisibility(View.GONE);
        }

        // expire_days takes priority over expire_time. With expire_days 30, the row reads 有效期 and
        // 30天 whatever expire_time holds. expire_time is formatted as an end date only when
        // expire_days is 0 or less.
        int expireDays = jsonObject.getInt("expire_days");
        int expireTime = jsonObject.getInt("expire_time");
        if (expireDays > 0) {
            expireTitleView.setText("有效期");
            expireTextView.setText(expireDays + "天");
            expireLayout.setVisibility(View.VISIBLE);
        } else if (expireTime > 0) {
            expireTitleView.setText("有效期至");
            expireTextView.setText(Utils.formatTimestamp(String.valueOf(expireTime)));
            expireLayout.setVisibility(View.VISIBLE);
        } else {
            expireLayout.setVisibility(View.GONE);
        }

        // Without a contact object or a non-empty title, this code leaves the row's visibility as
        // it was.
        JsonObject contactObject = jsonObject.getJsonObject("contact");
        String contact = "";
        if (contactObject != null) {
            contactAction = contactObject.getString("action");
            contactActionUrl = contactObject.getString("action_url");
            contact = contactObject.getString("title");
        }
        if (!TextUtils.isEmpty(contact)) {
            chatTextView.setText(contact);
            teacherQqLayout.setVisibility(View.VISIBLE);
        }

        String description = jsonObject.getString("description");
        if (!TextUtils.isEmpty(description)) {
            introduceContainerView.setText(Html.fromHtml(description));
            introduceContainerView.setVisibility(View.VISIBLE);
        } else {
            introduceContainerView.setVisibility(View.GONE);
        }

        // The introduction block is hidden only when there is neither description text nor any
        // image entry.
        if (TextUtils.isEmpty(description) && (imageList == null || imageList.size() <= 0)) {
            introduceLayout.setVisibility(View.GONE);
        } else {
            introduceLayout.setVisibility(View.VISIBLE);
        }

        // The included courses come from the response's default list, which getList() reads
        // without a key.
        ArrayList<JsonObject> courseList = jsonObject.getList();
        if (courseList != null && courseList.size() > 0) {
            ContainCourseAdapter adapter = new ContainCourseAdapter(this, courseList);
            courseListView.setAdapter(adapter);
            courseListLayout.setVisibility(View.VISIBLE);
        } else {
            courseListLayout.setVisibility(View.GONE);
        }

        showFavorCourses(jsonObject);
        dismissProgress();
    }

    /**
     * Dispatches on the request code given to HttpHelper: 2 is the bundle page, 3 the add-to-cart
     * result, and 4 the share info that Utils.shareContent presents over parentView.
     */
    @Override
    public void onSuccess(JsonObject content, int taskTime) {
        if (taskTime == 2) {
            onDataLoaded(content);
        } else if (taskTime == 3) {
            CustomToast.show(content.getString("msg"));
        } else if (taskTime == 4) {
            Utils.shareContent(getContext(), parentView, content, this, "topic", content.getString("uid"));
        }
    }

    /**
     * The buy-success receiver calls this. It always requests this.url with code 2, so the reply
     * passes through onSuccess to onDataLoaded.
     */
    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);
        showProgress();
        UrlHelper urlHelper = new UrlHelper(this.url);
        new HttpHelper(2, this).request(urlHelper, this);
    }

    /**
     * Only closes the progress indicator. The empty view is handled in onRequestFailed.
     */
    @Override
    public boolean onFailure(int taskTime) {
        dismissProgress();
        return false;
    }

    /**
     * For the page request (code 2) with isSuccess false, the content and buy bar are swapped for
     * the empty view. Failures of codes 3 and 4 change no views here.
     */
    @Override
    public boolean onRequestFailed(JsonObject jsonObject, int taskTime, boolean isSuccess) {
        if (taskTime == 2) {
            if (!isSuccess) {
                if (emptyView.getVisibility() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (buyLayout.getVisibility() == View.VISIBLE) {
                    buyLayout.setVisibility(View.GONE);
                }
                if (contentView.getVisibility() == View.VISIBLE) {
                    contentView.setVisibility(View.GONE);
                }
            }
        }
        return false;
    }

    /**
     * A logged-out user is sent to LoginActivity with request code 1 and no route is opened. A
     * logged-in user gets the receiver registered before the purchase route opens, so a
     * buy-success broadcast sent during the purchase reaches this page.
     */
    public void buyCourse() {
        if (HSApplication.isLoggedIn()) {
            if (!receiverRegistered) {
                IntentFilter intentFilter = new IntentFilter("com.zalsaro.anim_broadcast.buy_success");
                registerReceiver(buySuccessReceiver, intentFilter);
                receiverRegistered = true;
            }
            Utils.openRoute(getContext(), action, actionUrl);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Each toggle sets the new visibility first and then reads it back to choose the arrow image.
     * The arrow always matches the state just set: the open arrow for visible, the closed arrow
     * for gone.
     */
    @Override
    public void onClick(View v) {
        if (v == goBuyButton) {
            buyCourse();
        } else if (v == courseIntroduceLayout) {
            introduceContainerLayout.setVisibility((introduceContainerLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
            tagArrowView.setImageResource((introduceContainerLayout.getVisibility() == View.VISIBLE) ? R.drawable.arrow_open_blue : R.drawable.arrow_close_blue);
        } else if (v == videoListLayout) {
            courseListView.setVisibility((courseListView.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
            listArrowView.setImageResource((courseListView.getVisibility() == View.VISIBLE) ? R.drawable.arrow_open_blue : R.drawable.arrow_close_blue);
        } else if (v == teacherQqLayout) {
            // Before the first load with a contact object, both route values are still null.
            Utils.openRoute(this, contactAction, contactActionUrl);
        }
    }

    /**
     * ButterKnife.bind has to run before onDataLoaded, which reads the bound bottom-bar fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle("套餐详情");
        url = getIntent().getStringExtra("url");
        initViews();
        showProgress();
        loadData(new UrlHelper(this.url));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag check keeps unregisterReceiver from running for a receiver that buyCourse never
        // registered.
        if (receiverRegistered && buySuccessReceiver != null) {
            unregisterReceiver(buySuccessReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the url read below belongs to the
        // new page. Without it, the old url would load again.
        setIntent(intent);
        showProgress();
        this.url = getIntent().getStringExtra("url");
        loadData(new UrlHelper(this.url));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, and the page name must match in both places.
        MobclickAgent.onPageEnd("SeriesCourseActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SeriesCourseActivity");
        MobclickAgent.onResume(this);
    }

    // 购买成功后清除缓存并重新加载
    private BroadcastReceiver buySuccessReceiver = new BroadcastReceiver() {
        // Runs with the url current at broadcast time, which onNewIntent may have changed since
        // registration. Dropping that cached entry before loadData(true) makes the reload request
        // the bundle from the network.
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalJsonCache.remove(new UrlHelper(url));
            loadData(true);
        }
    };

    /**
     * Sends the uid from the last load as goods_id under code 3, and onSuccess shows the server's
     * msg. uid is null until the first successful load.
     */
    @OnClick(R.id.tv_add_cart) void toAddCart() {
        UrlHelper mUrl = new UrlHelper("cart/add");
        mUrl.addParam("goods_id", uid);
        new HttpHelper(3, this).request(mUrl, this);
    }

    /**
     * Opens the cart page. It is reached only through the bound ll_shop_cart view.
     */
    @OnClick(R.id.ll_shop_cart) void toShopCartEvent() {
        startActivity(new Intent(this, ShopCartActivity.class));
    }
}
