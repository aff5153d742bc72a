/*
 * Shows the detail screen for one meal. onCreate reads a detail URL from the intent, takes meal_id
 * from its query, builds three tab pages and starts the first detail load. Request results come
 * back through onSuccess, which dispatches on the request type; bindMealData then copies the
 * detail JSON into the price labels, the cart bar, the buy area and the group-buy area. Buy clicks
 * either send the user to login or open a route taken from the loaded JSON. Before opening that
 * route they register a receiver that, on a buy-success broadcast, drops the cached detail JSON
 * and reloads it. Share and add-to-cart send their own requests, whose results also land in
 * onSuccess.
 */
package com.zalsaro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import com.zalsaro.adapter.CustomViewPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.fragment.CourseDataFragment;
import com.zalsaro.fragment.CourseDetailFragment;
import com.zalsaro.fragment.CourseListFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.PriceView;

import java.util.ArrayList;
import java.util.List;

public class MealDetailActivity extends CommonActivity implements View.OnClickListener, HttpHelper.HttpListener {
    private View parentView;
    private ImageView imageView;
    private String imageUrl;

    /**
     * Set from can_buy on every bind; when the group-buy area is not in use it alone decides
     * whether forBuyArea is shown.
     */
    private boolean canBuy = false;
    /**
     * First parsed from the detail URL in onCreate so setupTabs can use it before any load, then
     * overwritten by the uid field of each response; share and cart requests send whichever value
     * is current.
     */
    private String mealId;
    /**
     * Set from has_buy; together with groupBuyingState it hides the group-buy area and decides
     * whether a buy click shows the confirm dialog.
     */
    public boolean hasBuy;

    /**
     * Route pair opened by buySingle; both stay null until a detail response has been bound.
     */
    private String action;
    private String actionUrl;
    private View teacherQqView;
    private Button goBuyButton;
    private View forBuyArea;
    private TextView chatTextView;

    @BindView(R.id.tv_add_cart) View mAddCart;
    @BindView(R.id.rl_shop_cart_view) View mBottomCartView;
    //总额度布局区域
    @BindView(R.id.rl_price_view) View mBottomPriceView;
    //悬浮在底部的金额按钮
    @BindView(R.id.tv_course_price) TextView mBottomPriceTV;
    @BindView(R.id.pv_origin_price) PriceView mBottomOriginPrice;
    @BindView(R.id.iv_back) ImageView mBackView;

    @BindView(R.id.iv_share_outside) View mShareButton;

    /**
     * Detail endpoint from the "url" intent extra; every reload and the cache removal in
     * buySuccessReceiver use this same string.
     */
    private String detailUrl;

    /**
     * Route pair opened by buyGroup, taken from sub_action and sub_action_url.
     */
    private String subAction;
    private String subActionUrl;

    /**
     * Route pair opened by both teacherQqView and mTeacherContact; it keeps its earlier values if
     * a later response has no contact object.
     */
    private String contactAction;
    private String contactActionUrl;

    @BindView(R.id.ll_for_group_buy) View mGroupBuyArea;
    @BindView(R.id.ll_teacher_contact) LinearLayout mTeacherContact;
    @BindView(R.id.ll_single_buy) LinearLayout mllSingleBuy;
    @BindView(R.id.ll_group_buy) LinearLayout mllGroupBuy;
    @BindView(R.id.tv_single_buy_price) TextView mTvSingleBuyPrice;
    @BindView(R.id.tv_group_buy_price) TextView mTvGroupBuyPrice;
    @BindView(R.id.tv_single_text) TextView mTvSingleBuyText;
    @BindView(R.id.tv_group_text) TextView mTvGroupBuyText;


    private TextView value1View;
    private TextView value2View;

    /**
     * A buy click shows the confirm dialog instead of a route only when is_gbuying is true,
     * gbuying is 1 and has_buy is false.
     */
    private boolean isGroupBuying;
    private int groupBuyingState;

    /**
     * Set when a buy route is opened, so onDestroy unregisters only a receiver that was
     * registered; Android throws IllegalArgumentException when a receiver that was never
     * registered is unregistered.
     */
    private boolean receiverRegistered;
    /**
     * Removing the cache entry keyed by detailUrl before loadData(true) means the reload cannot be
     * answered by the entry holding the state from before the purchase.
     */
    private BroadcastReceiver buySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 购买成功后清除缓存并重新加载
            LocalJsonCache.remove(new UrlHelper(detailUrl));
            loadData(true);
        }
    };

    /**
     * Title list and fragment list are paired by index in the adapter, so the three pages are
     * detail (loading detailUrl), the goods list for mealId, and the data page; adding a tab means
     * adding to both lists in the same position.
     */
    private void setupTabs(final String courseId) {

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_indicator);
        // tab在Layout里被均分
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        /* 1.1 tab标题列表 */
        final List<String> tabTitles = new ArrayList<>();
        tabTitles.add("");
        tabTitles.add("");
        tabTitles.add("");

        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }

        // Find the view pager that will allow the user to swipe between fragments
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_container);

        /* 1.2 tabItem视图fragment列表 */
        ArrayList fragmentList = new ArrayList<>();

        // 1.2.1 CourseDetailFragment
        String url = detailUrl;
        fragmentList.add(CourseDetailFragment.newInstance(courseId, "meal_detail", url));

        // 1.2.2 CourseListFragment
        String listUrl = "meal/goods?meal_id=" + mealId;
        fragmentList.add(CourseListFragment.newInstance(listUrl));

        // 1.2.3 CourseDataFragment
        fragmentList.add(CourseDataFragment.newInstance(courseId, "meal_detail"));

        // 1.3 ViewPager设置Adapter
        CustomViewPagerAdapter adapter2 = new CustomViewPagerAdapter(getSupportFragmentManager(), tabTitles, fragmentList);
        // With three pages and an offscreen limit of 2, every page is at most two away from the
        // current one, so none of the fragments is destroyed while the user swipes between tabs.
        viewPager.setAdapter(adapter2);
        // 即viewpager两边保留几个页面不被销毁
        viewPager.setOffscreenPageLimit(2);

        // tabLayout 绑定 viewPager, viewPager 必须设置一个适配器以上
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_meal;
    }

    /**
     * Runs on every successful detail load, so each branch sets both the shown and the hidden
     * state to undo a previous bind. forBuyArea is set first from can_buy and then again in the
     * gbuying block, and the later rule is the one that wins.
     */
    private void bindMealData(JsonObject data) {

        mealId = data.getString("uid");
        imageUrl = data.getString("image");
        AppImageLoader.load(getContext(), imageView,
                Utils.toFullUrl(imageUrl), R.drawable.video_default_img);

        action = data.getString("action");
        actionUrl = data.getString("action_url");
        //底部金额
        String showPrice = data.getString("show_price");
        // An empty show_price hides the bottom price label, but the single-buy price keeps
        // whatever text it had before.
        if (!TextUtils.isEmpty(showPrice)) {
            mBottomPriceTV.setText(showPrice);
            mBottomPriceTV.setVisibility(View.VISIBLE);
            mTvSingleBuyPrice.setText(showPrice);
        } else {
            mBottomPriceTV.setVisibility(View.GONE);
        }

        String gbuyingPrice = data.getString("gbuying_price");
        mTvGroupBuyPrice.setText(gbuyingPrice);

        subAction = data.getString("sub_action");
        subActionUrl = data.getString("sub_action_url");

        final String priceOrigin = data.getString("price_origin");
        if (!TextUtils.isEmpty(priceOrigin)) {
            mBottomOriginPrice.setText(priceOrigin);
            mBottomOriginPrice.requestLayout();
            mBottomOriginPrice.setVisibility(View.VISIBLE);
        } else {
            mBottomOriginPrice.setVisibility(View.GONE);
        }
        // show_cart swaps the bottom bar: either the cart bar and the add-cart button show and the
        // price bar is gone, or the reverse.
        if (data.getBoolean("show_cart")) {
            mBottomCartView.setVisibility(View.VISIBLE);
            mAddCart.setVisibility(View.VISIBLE);
            mBottomPriceView.setVisibility(View.GONE);
        } else {
            mBottomCartView.setVisibility(View.GONE);
            mAddCart.setVisibility(View.GONE);
            mBottomPriceView.setVisibility(View.VISIBLE);
        }
        String orderText = data.getString("order_text");
        if (!TextUtils.isEmpty(orderText)){
            goBuyButton.setText(orderText);
        }else {
            goBuyButton.setText("");
        }
        canBuy = data.getBoolean("can_buy");
        if (canBuy) {
            forBuyArea.setVisibility(View.VISIBLE);
        } else {
            forBuyArea.setVisibility(View.GONE);
        }

        // 是否正在团购
        isGroupBuying = data.getBoolean("is_gbuying");
        if (isGroupBuying) {
            //正在团购
            mTvGroupBuyText.setText("");
        }else {
            //空闲
            mTvGroupBuyText.setText("");
        }

        // 团购状态，1 表示展示团购区域
        groupBuyingState = data.getInt("gbuying");
        // 是否已购买
        hasBuy = data.getBoolean("has_buy");

        // Worked cases: gbuying 1 with has_buy false shows the group area and hides forBuyArea
        // whatever can_buy says. gbuying 1 with has_buy and can_buy both true hides the group area
        // and shows forBuyArea. Any other gbuying value lets can_buy alone decide forBuyArea.
        if (groupBuyingState == 1) {
            //展示团购界面
            mGroupBuyArea.setVisibility(hasBuy ? View.GONE : View.VISIBLE);
            forBuyArea.setVisibility(hasBuy && canBuy?View.VISIBLE:View.GONE);
        } else {
            //不展示团购界面
            forBuyArea.setVisibility(canBuy ? View.VISIBLE : View.GONE);
            mGroupBuyArea.setVisibility(View.GONE);
        }
        String value1 = data.getString("value1");
        if (!TextUtils.isEmpty(value1)) {
            value1View.setText(value1);
            value1View.setVisibility(View.VISIBLE);
        } else {
            value1View.setVisibility(View.GONE);
        }
        String value2 = data.getString("value2");
        if (!TextUtils.isEmpty(value2)) {
            value2View.setText(value2);
            value2View.setVisibility(View.VISIBLE);
        } else {
            value2View.setVisibility(View.GONE);
        }

        String contactChatText = "";
        // Without a contact object the title stays empty, so the teacher view is hidden even
        // though the contact route fields may hold values from an earlier load.
        JsonObject contactData = data.getJsonObject("contact");
        if (contactData != null) {
            contactAction = contactData.getString("action");
            contactActionUrl = contactData.getString("action_url");
            contactChatText = contactData.getString("title");
        }

        if (!TextUtils.isEmpty(contactChatText)) {
            chatTextView.setText(contactChatText);
            teacherQqView.setVisibility(View.VISIBLE);
        } else {
            teacherQqView.setVisibility(View.GONE);
        }

        hasBuy = data.getBoolean("has_buy");

    }

    /**
     * Must run after ButterKnife.bind, because it attaches listeners to bound fields such as
     * mllSingleBuy. It must also run before any load, because bindMealData writes to the views
     * looked up here.
     */
    private void initViews() {
        parentView = findViewById(R.id.parent_view);
        imageView = (ImageView) findViewById(R.id.imageView);
        teacherQqView = findViewById(R.id.ll_teacher_qq);
        teacherQqView.setOnClickListener(this);
        goBuyButton = (Button) findViewById(R.id.btn_go_buy);
        goBuyButton.setOnClickListener(this);
        mllSingleBuy.setOnClickListener(this);
        mllGroupBuy.setOnClickListener(this);
        mTeacherContact.setOnClickListener(this);

        forBuyArea = findViewById(R.id.ll_for_buy);
        chatTextView = (TextView) findViewById(R.id.tv_chat_text);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        value1View = (TextView) findViewById(R.id.tv_value1);
        value2View = (TextView) findViewById(R.id.tv_value2);

        setupTabs(mealId);
    }

    /**
     * Sends the share-info request for mealId as type 4; onSuccess passes the response to
     * Utils.shareContent together with parentView.
     */
    private void requestShare() {
        UrlHelper urlHelper = new UrlHelper("share/shareInfo");
        urlHelper.put("meal_id", mealId);
        HttpHelper httpHelper = new HttpHelper(4, this);
        httpHelper.request(urlHelper, this);
    }

    // 购买普通课程
    private void buySingle() {
        // Logged-out users go to LoginActivity with request code 1. Logged-in users get the
        // confirm dialog during a group buy they have not joined. Otherwise the buy-success
        // receiver is registered before the route opens, so a broadcast sent by the purchase flow
        // is caught.
        if (HSApplication.isLoggedIn()) {
            if (isGroupBuying && !hasBuy && groupBuyingState == 1) {
                showConfirmDialog();
            } else {
                registerReceiver(buySuccessReceiver, new IntentFilter("com.zalsaro.anim_broadcast.buy_success"));
                receiverRegistered = true;
                Utils.openRoute(getContext(), action, actionUrl);
            }
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
        }
    }

    //购买拼课
    private void buyGroup() {
        // Same gating as buySingle, but the route opened is the sub_action pair.
        if (HSApplication.isLoggedIn()) {
            if (isGroupBuying && !hasBuy && groupBuyingState == 1) {
                showConfirmDialog();
            } else {
                registerReceiver(buySuccessReceiver, new IntentFilter("com.zalsaro.anim_broadcast.buy_success"));
                receiverRegistered = true;
                Utils.openRoute(getContext(), subAction, subActionUrl);
            }
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
        }
    }

    /**
     * Shown by buySingle and buyGroup in place of a purchase route, in the group-buy case they
     * check.
     */
    private void showConfirmDialog() {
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
     * Order matters: views are bound, then detailUrl and mealId are read, then initViews builds
     * the tabs (which need both), and only then does the first load start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        detailUrl = getIntent().getStringExtra("url");
        UrlHelper urlHelper = new UrlHelper(detailUrl);
        mealId = urlHelper.getAllParams().get("meal_id");
        initViews();
        loadData(urlHelper);
    }

    /**
     * forBuyArea is made visible first, undoing a hide by onRequestFailed, and bindMealData then
     * applies its final rule. The share button follows the show_share_meal preference, which
     * defaults to false.
     */
    @Override
    public void onDataLoaded(JsonObject data) {
        if (forBuyArea.getVisibility() == View.GONE) {
            forBuyArea.setVisibility(View.VISIBLE);
        }

        if (PrefHelper.getBoolean("show_share_meal", false)) {
            mShareButton.setVisibility(View.VISIBLE);
        } else {
            mShareButton.setVisibility(View.GONE);
        }

        bindMealData(data);

        hideLoading();
    }

    /**
     * Sends the detail request as type 3, which onSuccess routes to onDataLoaded;
     * buySuccessReceiver calls this with true after a purchase.
     */
    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);
        showLoading();
        UrlHelper urlHelper = new UrlHelper(detailUrl);
        urlHelper.putInt("", 0);
        HttpHelper httpHelper = new HttpHelper(3, this);
        httpHelper.request(urlHelper, this);
    }

    /**
     * Only hides the loading indicator; the content already shown stays as it was.
     */
    @Override
    public boolean onFailure(int httpType) {
        hideLoading();
        return false;
    }

    /**
     * Types 3 and 8 both bind detail data, 4 opens sharing, and 9 (add to cart), 10 and 123456
     * show the response's msg as a toast; any other type is ignored.
     */
    @Override
    public void onSuccess(final JsonObject data, int httpType) {
        if (httpType == 3) {
            onDataLoaded(data);
        } else if (httpType == 4) {
            Utils.shareContent(getContext(), parentView, data, this, "course", mealId);
        } else if (httpType == 8) {
            onDataLoaded(data);
        } else if (httpType == 123456) {
            CustomToast.show(data.getString("msg"));
        } else if (httpType == 9) {
            CustomToast.show(data.getString("msg"));
        } else if (httpType == 10) {
            CustomToast.show(data.getString("msg"));
        }
    }

    /**
     * Only a failed detail request (type 3) that still carries data hides both buy areas, so no
     * purchase controls stay on screen for that meal; every other failure is ignored here.
     */
    @Override
    public boolean onRequestFailed(JsonObject data, int httpType, boolean emptyData) {
        if (httpType == 3) {
            if (!emptyData) {
                if (forBuyArea.getVisibility() == View.VISIBLE) {
                    forBuyArea.setVisibility(View.GONE);
                }
                mGroupBuyArea.setVisibility(View.GONE);
            }
        }
        return false;
    }

    /**
     * teacherQqView and mTeacherContact open the same contact route, and goBuyButton and
     * mllSingleBuy both lead to buySingle.
     */
    @Override
    public void onClick(View v) {
        if (v == teacherQqView) {
            //老师详情
            Utils.openRoute(this, contactAction, contactActionUrl);
        } else if (v == goBuyButton) {
            buySingle();
        } else if (v == mllGroupBuy) {
            buyGroup();
        } else if (v == mllSingleBuy) {
            buySingle();
        } else if (v == mTeacherContact) {
            Utils.openRoute(this, contactAction, contactActionUrl);
        }

    }

    /**
     * The receiver is unregistered only when receiverRegistered is set, which happens only after a
     * buy route was opened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (buySuccessReceiver != null && receiverRegistered) {
            unregisterReceiver(buySuccessReceiver);
        }
    }

    /**
     * Bound by ButterKnife to the iv_share_outside click.
     */
    @OnClick(R.id.iv_share_outside)
    void shareEvent() {
        requestShare();
    }

    /**
     * Adds this meal to the cart by sending mealId as goods_id under type 9; onSuccess shows the
     * response message as a toast.
     */
    @OnClick(R.id.tv_add_cart)
    void toAddCart() {
        UrlHelper urlHelper = new UrlHelper("cart/add");
        urlHelper.put("goods_id", mealId);
        HttpHelper httpHelper = new HttpHelper(9, this);
        httpHelper.request(urlHelper, this);
    }

    /**
     * Opens the cart screen with no extras.
     */
    @OnClick(R.id.ll_shop_cart)
    void toShopCartEvent() {
        startActivity(new Intent(this, ShopCartActivity.class));
    }
}
