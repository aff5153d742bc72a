/*
 * Shows one group buy in detail. It fetches a JSON document from the URL passed in the launching
 * intent and spreads its sections over a header, a countdown with a member strip, a course price
 * block, a course list and two action buttons. loadDetail is the single entry for data: onCreate,
 * onNewIntent, pull-to-refresh and the invite button's detail action all go through it, and its
 * success callback calls the bind methods, each of which returns early on a missing section.
 * Butter Knife injects the views in onCreate and nulls them in onDestroy, so asynchronous
 * callbacks test a view for null first. Closing the page posts a DefaultNullEvent, and
 * MineGroupBookingActivity reloads its list when it receives one.
 */
package com.zalsaro.activity.course;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.PinCourseAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.event.EmptyEventWithResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.PriceView;
import com.zalsaro.widget.TimeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼购类页面
 */
public class GroupBuyDetailActivity extends CommonActivity {
    // Start: 顶部标题栏
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    // End: 顶部标题栏

    // Start: Activity内容
    @BindView(R.id.rv_course_hot_list)
    RecyclerView mRvCourseHotList;
    @BindView(R.id.civ_head_view)
    CircleImageView mCivHeadView;
    @BindView(R.id.tv_course_group_member_name)
    TextView mTvCourseGroupMemberName;
    @BindView(R.id.tv_course_group_book_time)
    TextView mTvCourseGroupBookTime;
    @BindView(R.id.iv_setting_avatar)
    RoundedImageView mIvSettingAvatar;
    @BindView(R.id.tv_course_content)
    TextView mTvCourseContent;
    @BindView(R.id.tv_course_running)
    TextView mTvCourseRunning;
    @BindView(R.id.pv_origin_price)
    PriceView mPvOriginPrice;
    @BindView(R.id.tv_course_count)
    TextView mTvCourseCount;
    @BindView(R.id.tv_course_discount)
    TextView mTvCourseDiscount;
    @BindView(R.id.tv_course_price)
    TextView mTvCoursePrice;
    @BindView(R.id.time_text)
    TimeTextView mTimeText;
    @BindView(R.id.rv_group_member_list)
    RecyclerView mRvGroupMemberList;
    @BindView(R.id.btn_invate_friend)
    Button mBtnInvateFriend;
    @BindView(R.id.tv_group_book_rest_txt)
    TextView mTvGroupBookRestTxt;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    // End: Activity内容
    @BindView(R.id.btn_quit_money)
    Button mBtnQuitMoney;
    /**
     * 课程列表的Adapter
     */
    private PinCourseAdapter courseAdapter;
    // 对应总拼团的Url
    private String detailUrl;
    private Unbinder unbinder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_buy_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the init methods, since each of them dereferences injected
        // views.
        unbinder = ButterKnife.bind(this);
        // Registration lets quitMoneyEvent receive refund results; onDestroy unregisters before it
        // unbinds.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent == null) {
            CustomToast.show("\u4f20\u53c2\u9519\u8bef");
            finish();
            return;
        }
        // A missing extra leaves detailUrl null. The value is kept because pull-to-refresh reloads
        // this same URL.
        detailUrl = intent.getStringExtra("url");

        // initCourseList creates courseAdapter and sets up the member list's layout, and
        // loadDetail's success callback needs both, so it has to run before loadDetail.
        initTitleBar();
        initCourseList();
        // loadDetail turns the spinner on before initSwipeRefresh attaches the listener; a
        // programmatic setRefreshing does not fire onRefresh, so no second request starts.
        loadDetail(detailUrl);
        initSwipeRefresh();
    }

    @Override
    protected void onDestroy() {
        // Posted so that listeners such as MineGroupBookingActivity.refreshPage reload their list
        // when this page closes.
        EventBus.getDefault().post(new DefaultNullEvent());
        super.onDestroy();
        // Unregistering comes before unbind, so no quitMoneyEvent can reach this instance after
        // its button field is nulled.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A relaunch into this existing instance swaps detailUrl and reloads; the title bar, lists
        // and refresh listener set up in onCreate are reused.
        super.onNewIntent(intent);
        if (intent == null) {
            CustomToast.show("\u4f20\u53c2\u9519\u8bef");
            finish();
            return;
        }
        detailUrl = intent.getStringExtra("url");
        loadDetail(detailUrl);
    }

    /**
     * 退款申请成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quitMoneyEvent(EmptyEventWithResult event) {
        // bindQuitMoneyButton sets only the text, visibility and listener and never touches the
        // enabled state, so the button stays disabled across later reloads of this instance.
        mBtnQuitMoney.setEnabled(false);
        mBtnQuitMoney.setText("\u9000\u6b3e\u5f85\u5ba1\u6838");
    }

    /**
     * 初始化: 刷新动画
     */
    private void initSwipeRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads whatever detailUrl holds, which is the URL from the intent and not a URL
                // that a gbuying_detail button loaded later.
                loadDetail(detailUrl);
            }
        });
    }

    /**
     * Requests the detail JSON and binds it; the spinner is switched on here and switched off in
     * onFailure. The success path feeds the response list to the course adapter, HTML text to the
     * status line, and the head, gbuying, goods, button and refund objects to the bind methods.
     */
    private void loadDetail(String url) {

        mSwipeRefreshLayout.setRefreshing(true);

        final UrlHelper urlHelper = new UrlHelper(url);

        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject response, int reqCode) {
                // Null once the activity has been unbound in onDestroy.
                if (mSwipeRefreshLayout == null) {
                    return;
                }
                // 课程列表: 获取,设置数据
                List<JsonObject> data = response.getList();
                // Replaces the whole course list on each load rather than appending to it.
                courseAdapter.setNewData(data);

                // 拼团中
                mTvGroupBookRestTxt.setText(Html.fromHtml(response.getString("text")));

                // 头部信息
                JsonObject head = response.getJsonObject("head");
                bindHeader(head);
                // 拼团信息
                JsonObject gbuying = response.getJsonObject("gbuying");
                // goods feeds two methods: the member-slot count in bindGroupBuying and the price
                // block in bindCourseInfo.
                JsonObject goods = response.getJsonObject("goods");
                bindGroupBuying(gbuying, goods);
                // 课程信息
                bindCourseInfo(goods);

                JsonObject buttonObject = response.getJsonObject("button");
                JsonObject refundObject = response.getJsonObject("refund");
                // 邀请好友买单
                bindInviteButton(gbuying, buttonObject);
                bindQuitMoneyButton(refundObject);
            }

            @Override
            public boolean onFailure(int reqCode) {
                // Checked because the failure can arrive after onDestroy has nulled the views.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                hideLoading();
                return false;
            }

            @Override
            public boolean onRequestFailed(JsonObject response, int reqCode, boolean hasLoginError) {
                // Shows the msg field that the server returned with the failed request.
                CustomToast.show(response.getString("msg"));
                return false;
            }
        });
    }

    /**
     * 设置拼团的信息,并用空成员补齐未满的拼团位置
     */
    private void bindGroupBuying(JsonObject gbuying, JsonObject goods) {
        // Both sections are required: goods supplies the slot count, and gbuying supplies the
        // deadline, the status and the members.
        if (gbuying == null || goods == null) {
            return;
        }
        int gbuyingCount = goods.getInt("gbuying_count");
        // end_time is handed to TimeTextView as is; that view handles the unit and the counting
        // down.
        mTimeText.setTimes(gbuying.getLong("end_time"));
        // When the countdown reaches its end, the status line's text is overwritten, replacing the
        // server's HTML text.
        mTimeText.setStopListener(new TimeTextView.StopListener() {
            @Override
            public void onTimeStop() {
                mTvGroupBookRestTxt.setText("\u62fc\u56e2\u5931\u8d25\uff01");
            }
        });
        int status = gbuying.getInt("status");
        // The countdown is shown only while status is 0; any other status hides it.
        if (status != 0) {
            mTimeText.setVisibility(View.GONE);
        }else{
            mTimeText.setVisibility(View.VISIBLE);
        }
        List<JsonObject> users = gbuying.getList("users");
        // Pads the member list up to the group size so that vacant seats still render. For
        // example, gbuying_count 5 with 2 users appends 3 empty objects. If the users already fill
        // or exceed the count, subCount is zero or negative and the loop adds nothing.
        int subCount = gbuyingCount - users.size();

        for (int i = 0; i < subCount; i++) {
            users.add(new JsonObject());
        }
        // A new adapter is built on every load instead of updating the previous one.
        setupMemberAdapter(users);
    }

    /**
     * 成员adapter
     */
    private void setupMemberAdapter(List<JsonObject> members) {
        mRvGroupMemberList.setAdapter(new BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.item_head_member, members) {
            @Override
            protected void convert(BaseViewHolder helper, JsonObject item) {
                bindMember(helper, item);
            }

            /**
             * 设置member item的数据
             */
            private void bindMember(BaseViewHolder helper, final JsonObject item) {
                // An avatar URL that TextUtils.isEmpty treats as empty is drawn as a vacant seat:
                // the default pin head, with no stroke and no title.
                String url = item.getString("avatar");
                // 同一张图片不重复设置占位图
                ImageView imageView = (ImageView) helper.getView(R.id.civ_head_view);
                // The view's tag holds the URL it last showed. The placeholder is reset only when
                // that URL changes, so rebinding a recycled view with the same avatar does not
                // flash the placeholder before the loader redraws it.
                if (!url.equals((String) imageView.getTag(R.id.adapter_item_tag_key))) {
                    if(TextUtils.isEmpty(url)){
                        imageView.setImageResource(R.drawable.ic_head_pin_default);
                    }else{
                        imageView.setImageResource(R.drawable.default_profile);
                    }
                }
                // The tag is refreshed on every bind so the next comparison sees this item's URL.
                imageView.setTag(R.id.adapter_item_tag_key, url);
                if (TextUtils.isEmpty(url)) {
                    helper.setVisible(R.id.iv_avatar_stoke, false)
                            .setVisible(R.id.tv_avatar_title, false);
                } else {
                    // Only the item at adapter position 0 also shows the title label. For example,
                    // with members [A, B, empty], A gets the stroke and the title, B gets only the
                    // stroke, and the empty seat gets neither.
                    if (helper.getAdapterPosition() == 0) {
                        helper.setVisible(R.id.iv_avatar_stoke, true)
                                .setVisible(R.id.tv_avatar_title, true);
                    } else {
                        helper.setVisible(R.id.iv_avatar_stoke, true)
                                .setVisible(R.id.tv_avatar_title, false);
                    }
                    // Relative avatar paths are expanded with Utils.toFullUrl before loading.
                    AppImageLoader.load(GroupBuyDetailActivity.this.getContext(), imageView, Utils.toFullUrl(url));
                }
            }
        });
    }

    /**
     * 设置退款的按钮
     */
    private void bindQuitMoneyButton(final JsonObject refundObject) {
        // A response without a refund section hides the button, so a button shown by an earlier
        // load disappears on reload.
        if (refundObject == null) {
            mBtnQuitMoney.setVisibility(View.GONE);
            return;
        }
        mBtnQuitMoney.setText(refundObject.getString("title"));
        mBtnQuitMoney.setVisibility(View.VISIBLE);
        // The click routes by the server's action and action_url strings through Utils.openRoute.
        mBtnQuitMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRoute(getContext(), refundObject.getString("action"),
                        refundObject.getString("action_url"));
            }
        });
    }

    /**
     * 设置邀请好友的按钮
     *
     * @param gbuying    拼购信息
     * @param buttonData 按钮
     */
    private void bindInviteButton(final JsonObject gbuying, final JsonObject buttonData) {
        // Without gbuying the button keeps whatever text, visibility and listener the previous
        // load gave it.
        if (gbuying == null) {
            return;
        }
        if (buttonData == null) {
            mBtnInvateFriend.setVisibility(View.GONE);
        } else {
            mBtnInvateFriend.setText(buttonData.getString("title"));
            mBtnInvateFriend.setVisibility(View.VISIBLE);
            mBtnInvateFriend.setOnClickListener(new View.OnClickListener() {
                /**
                 * 按action分享、刷新拼团详情或执行其他动作
                 */
                @Override
                public void onClick(View v) {
                    // Three cases by action. share fetches share data and opens sharing,
                    // gbuying_detail reloads this page from action_url, and any other value goes
                    // to Utils.openRoute.
                    final String action = buttonData.getString("action");
                    if ("share".equals(action)) {
                        final UrlHelper helper = new UrlHelper("share/shareInfo");
                        helper.addParam("gbuying_id", gbuying.getString("uid"));
                        // Request code 7 is tested again in onSuccess, so a response carrying any
                        // other code is ignored.
                        HttpHelper shareHttpHelper = new HttpHelper(7, getContext());
                        shareHttpHelper.request(helper, new HttpHelper.HttpListener() {
                            @Override
                            public void onSuccess(JsonObject response, int reqCode) {
                                if (reqCode == 7) {
                                    Utils.shareContent(getContext(), mBtnInvateFriend,
                                            response, this, "app", gbuying.getString("uid"));
                                }
                            }

                            @Override
                            public boolean onFailure(int reqCode) {
                                // Share failures end here without a toast.
                                return false;
                            }

                            @Override
                            public boolean onRequestFailed(JsonObject response, int reqCode, boolean hasLoginError) {
                                return false;
                            }
                        });
                    } else if ("gbuying_detail".equals(action)) {
                        showProgress(true);
                        String actionUrl = buttonData.getString("action_url");
                        // detailUrl is left unchanged, so a later pull-to-refresh returns to the
                        // URL from the intent.
                        loadDetail(actionUrl);
                    } else {
                        Utils.openRoute(getContext(), action, buttonData.getString("action_url"));
                    }
                }
            });
        }

    }

    /**
     * 设置头部信息
     */
    private void bindHeader(JsonObject head) {
        if (head == null) {
            return;
        }
        AppImageLoader.load(getContext(), mCivHeadView, Utils.toFullUrl(head.getString("avatar")));
        mTvCourseGroupMemberName.setText(head.getString("nick_name"));
        mTvCourseGroupBookTime.setText(head.getString("title"));
    }

    /**
     * 绑定数据,设置UI
     *
     * @param course 课程信息
     */
    private void bindCourseInfo(JsonObject course) {

        // A missing goods section leaves the previous course block untouched.
        if (course == null) {
            return;
        }
        // 顶部内容
        AppImageLoader.load(getContext(), mIvSettingAvatar, course.getString("image"));
        mTvCourseContent.setText(course.getString("name"));
        mTvCourseCount.setText(course.getString("contain"));
        // 原始售价
        mPvOriginPrice.setText(course.getString("price"));
        // Requested after setText so that the PriceView is measured again for the new price.
        mPvOriginPrice.requestLayout();
        mTvCourseDiscount.setText(course.getString("sub_price_title"));
        // The running label is hidden on every load, whatever the response holds.
        mTvCourseRunning.setVisibility(View.GONE);
        mTvCoursePrice.setText(course.getString("gbuying_price"));
    }

    /**
     * 初始化: 课程列表
     */
    private void initCourseList() {
        // 课程列表: 添加布局管理器,设置条目分隔线
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvCourseHotList.setLayoutManager(layoutManager);
        // adapter不影响RecyclerView大小
        mRvCourseHotList.setHasFixedSize(true);
        // 不启用嵌套
        mRvCourseHotList.setNestedScrollingEnabled(false);
        mRvCourseHotList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 2dp above every item, converted with the display density; at density 3.0,
                // for example, that gives 6 px.
                outRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        2, HSApplication.getAppInstance().getResources().getDisplayMetrics());
            }

        });
        // Created here because loadDetail's success callback calls setNewData on it, and onCreate
        // runs this before loadDetail.
        courseAdapter = new PinCourseAdapter(R.layout.layout_course_pin);
        // 课程列表: 加载更多
        courseAdapter.bindToRecyclerView(mRvCourseHotList);
        // Uses the RecyclerView bound on the line above, so bindToRecyclerView has to come first.
        courseAdapter.disableLoadMoreIfNotFullPage();
        mRvCourseHotList.setAdapter(courseAdapter);
        // 成员列表
        initMemberList();
    }

    /**
     * 初始化成员列表
     */
    private void initMemberList() {
        // Only the layout manager and the spacing are set here; setupMemberAdapter replaces the
        // adapter on each load.
        mRvGroupMemberList.setHasFixedSize(true);
        mRvGroupMemberList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A 23dp gap to the right of each avatar; at density 2.0 that is 46 px.
                outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        23, HSApplication.getAppInstance().getResources().getDisplayMetrics());
            }
        });
        mRvGroupMemberList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * 初始化顶部标题栏
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("\u8bfe\u7a0b\u62fc\u8d2d");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mTvMenuText.setVisibility(View.GONE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, which posts the refresh event for the list page.
                finish();
            }
        });
    }

}
