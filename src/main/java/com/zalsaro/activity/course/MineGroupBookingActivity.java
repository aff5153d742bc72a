/*
 * Lists the current user's group buys from the gbuying/myGbuying endpoint in a vertical
 * RecyclerView with pull-to-refresh. Every load goes through loadMyGroupBuying, which switches the
 * adapter's empty view between loading, empty and failed layouts and replaces the list on success.
 * Besides the pull gesture, a DefaultNullEvent triggers a reload; GroupBuyDetailActivity posts one
 * when it is destroyed, so leaving a detail page refreshes this list. initRecyclerView creates
 * groupAdapter, so it runs before the first load and before initSwipeRefresh, both of which use
 * it.
 */
package com.zalsaro.activity.course;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.MineCourseGroupAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的拼购页面
 */
public class MineGroupBookingActivity extends CommonActivity {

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
    @BindView(R.id.rv_mine_coure_group)
    RecyclerView mRvMineCoureGroup;
    // End: Activity内容
    @BindView(R.id.srl_refresh_mine)
    SwipeRefreshLayout mSrlRefreshMine;
    /**
     * Created in initRecyclerView; every later step dereferences it.
     */
    private MineCourseGroupAdapter groupAdapter;
    private Unbinder unbinder;


    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_group_booking;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        // Registration enables refreshPage. onDestroy unregisters before it unbinds, so the event
        // cannot reach nulled views.
        EventBus.getDefault().register(this);
        initTitleBar();
        initRecyclerView();
        loadMyGroupBuying();
        initSwipeRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    // 接收到事件,刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPage(DefaultNullEvent event) {
        // This reload is not started by a pull, so the spinner is turned on by hand; the null
        // check covers views already cleared by unbind.
        if (mSrlRefreshMine != null) {
            mSrlRefreshMine.setRefreshing(true);
        }
        loadMyGroupBuying();
    }

    private void initSwipeRefresh() {
        mSrlRefreshMine.setColorSchemeResources(R.color.color_05c0fd);
        mSrlRefreshMine.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMyGroupBuying();
            }
        });

        // Also attaches the item child-click handler. Tapping an item's tv_group_course_detail
        // child opens GroupBuyDetailActivity, and other child ids are ignored.
        groupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_group_course_detail:
                        startActivity(new Intent(MineGroupBookingActivity.this, GroupBuyDetailActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void loadMyGroupBuying() {
        // The loading layout shows while the request runs. The empty page replaces it on success
        // and the failed page on a server-reported failure.
        groupAdapter.setEmptyView(R.layout.view_loading_page);
        final UrlHelper helper = new UrlHelper("gbuying/myGbuying");
        HttpHelper httpHelper = new HttpHelper(getContext());
        httpHelper.request(helper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject response, int reqCode) {
                groupAdapter.setEmptyView(R.layout.view_empty_page);
                // The empty page becomes visible only when the returned list has no items, because
                // the adapter shows its empty view only when it has no data.
                groupAdapter.setNewData(response.getList());
            }

            @Override
            public boolean onFailure(int reqCode) {
                // Null check because this callback can run after onDestroy has nulled the views.
                if (mSrlRefreshMine != null) {
                    mSrlRefreshMine.setRefreshing(false);
                }
                return false;
            }

            @Override
            public boolean onRequestFailed(JsonObject response, int reqCode, boolean hasLoginError) {
                // A server-side failure shows the failed layout together with the server's msg
                // text.
                groupAdapter.setEmptyView(R.layout.view_failed_page);
                CustomToast.show(response.getString("msg"));
                return false;
            }
        });
    }

    private void initRecyclerView() {
        mRvMineCoureGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvMineCoureGroup.setHasFixedSize(true);
        mRvMineCoureGroup.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 5dp below each item, converted with the display density; at density 2.0 that is
                // 10 px.
                outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        5, HSApplication.getAppInstance().getResources().getDisplayMetrics());
            }
        });
        groupAdapter = new MineCourseGroupAdapter(R.layout.item_mine_course_group);
        // Must come before any setEmptyView(int) call, since that overload inflates the layout
        // into the bound RecyclerView.
        groupAdapter.bindToRecyclerView(mRvMineCoureGroup);
        mRvMineCoureGroup.setAdapter(groupAdapter);
    }

    private void initTitleBar() {
        mIvBackCommon.setVisibility(View.VISIBLE);
        mTvTitleCommon.setText("\u6211\u7684\u62fc\u8d2d");
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
