/*
 * Shows one type of coupon in a list with pull-to-refresh, fetching only when a load is pending,
 * the fragment is visible and its view is ready. lazyLoad checks needLoad, isVisibleToUser and
 * isPrepared. onViewCreated sets isPrepared and a swipe sets needLoad, and each then calls
 * lazyLoad. A successful response fills the adapter and posts its introduce object on EventBus. An
 * EmptyEventWithResult, received on the main thread, relabels the use button of one coupon row.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.activity.coupon.CouponActivity;
import com.zalsaro.adapter.CouponListAdapter;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.event.EmptyEventWithResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 优惠券列表，懒加载数据
 */
public class CouponFragment extends CommonLazyLoadFragment {
    /**
     * Bound in onCreateView and set to null by unbind in onDestroyView, so the request callbacks
     * check mSwipeRefreshLayout for null.
     */
    @BindView(R.id.rv_coupon_view)
    RecyclerView mRvCouponView;
    @BindView(R.id.csr_refresh_coupon)
    CustomSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Sent as the type parameter and passed to the adapter in initView, so it must be set before
     * onCreateView.
     */
    private String couponType;
    private CouponListAdapter adapter;
    private Unbinder unbinder;
    /**
     * Optional; when empty, requests go to coupon/mycoupon.
     */
    private String couponUrl;

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    private void initView() {
        mRvCouponView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty list; requestCoupons swaps in the server list with setNewData.
        adapter = new CouponListAdapter(R.layout.item_coupon_layout, new ArrayList<JsonObject>());
        adapter.bindToRecyclerView(mRvCouponView);
        adapter.disableLoadMoreIfNotFullPage();
        mRvCouponView.setAdapter(adapter);
        mRvCouponView.stopScroll();
        // Shown by the adapter while the list is empty.
        adapter.setEmptyView(R.layout.view_empty_page);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 在请求资源的时候将是否请求资源的标志位设置为true
                needLoad = true;
                // needLoad was set true just before this call, which lets a refresh pass the guard
                // after an earlier load cleared it.
                lazyLoad();
            }
        });
        // 设置优惠券类型
        adapter.setType(couponType);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        // Registration is paired with the unregister call in onDestroyView, one per view lifetime.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 标记视图已创建
        isPrepared = true;
        // Covers the case where the fragment was already visible before its view existed.
        lazyLoad();
    }

    /**
     * 需要加载、可见且视图已创建时加载数据
     */
    @Override
    protected void lazyLoad() {
        // All three flags must hold; e.g. a hidden fragment with a ready view skips the request
        // and keeps needLoad true for a later call. needLoad is cleared as soon as the request
        // starts, so a failed load is retried only after a refresh.
        if (needLoad && isVisibleToUser && isPrepared) {
            // 设置进度条为活动状态
            mSwipeRefreshLayout.setRefreshing(true);
            // 从服务器中获取数据
            requestCoupons();
            // 请求数据之后，将是否请求的标志位设置为false
            needLoad = false;
        }
    }

    private void requestCoupons() {
        UrlHelper urlHelper;
        if (TextUtils.isEmpty(couponUrl)) {
            //从接口中获取优惠券
            urlHelper = new UrlHelper("coupon/mycoupon");
        } else {
            //使用传入的URL获取优惠券
            urlHelper = new UrlHelper(couponUrl);
        }
        // type is added whichever URL is used.
        urlHelper.addParam("type", couponType);
        new HttpHelper(getContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onRequestFailed(JsonObject response, int requestCode, boolean fromCache) {
                // The view may be destroyed before the response arrives; unbind has then set the
                // field to null, so the callback returns early.
                if (mSwipeRefreshLayout == null) {
                    return false;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                return false;
            }

            @Override
            public void onSuccess(JsonObject response, int requestCode) {
                if (mSwipeRefreshLayout == null) {
                    return;
                }
                // The introduce object is then posted as a CommenEvent with code 0 for other
                // subscribers, even when it is null.
                mSwipeRefreshLayout.setRefreshing(false);
                // 数据为优惠券介绍
                JsonObject couponDetail = response.getJsonObject("introduce");
                // 将优惠券的介绍数据使用EventBus发送出去
                EventBus.getDefault().post(new CommenEvent<JsonObject>(0, couponDetail));
                // The response's list becomes the adapter's entire data set.
                List<JsonObject> couponList = response.getList();
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setNewData(couponList);
            }

            @Override
            public boolean onFailure(int requestCode) {
                if (mSwipeRefreshLayout == null) {
                    return false;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting needLoad and isPrepared makes a recreated view load again once lazyLoad's
        // checks pass.
        needLoad = true;
        isPrepared = false;
        EventBus.getDefault().unregister(this);
        // Sets the bound view fields to null.
        unbinder.unbind();
    }

    /**
     * 更新对应位置优惠券的按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emptyEvent(EmptyEventWithResult emptyEventWithResult) {
        // Finds the use button of the row at the event's position; if the adapter returns null,
        // nothing changes.
        TextView viewByPosition = (TextView) adapter.getViewByPosition(emptyEventWithResult.getPosition(), R.id.tv_coupon_item_use);
        if (viewByPosition != null) {
            viewByPosition.setText(emptyEventWithResult.getData().getString("btn_text"));
            viewByPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new click opens btn_action with btn_action_url and then finishes the
                    // host, which the cast requires to be a CouponActivity.
                    Utils.openRoute(getContext(), emptyEventWithResult.getData().getString("btn_action"), emptyEventWithResult.getData().getString("btn_action_url"));
                    ((CouponActivity) getContext()).finish();
                }
            });
        }
    }
}
