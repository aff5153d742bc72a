/*
 * Manages the user's shipping addresses: the list is fetched from user/addressList into a
 * ShippingAddressAdapter, and taps on a row's default, edit or delete controls are routed to
 * onItemChildClick. The views must be bound and the recycler set up before the first load, because
 * the load's callback writes into addressAdapter. Setting a default updates the adapter's per-row
 * status list locally after the server accepts it, while deleting replaces the whole list with the
 * one in the response. The edit control opens an address picker whose selection is only logged.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.R;
import com.zalsaro.adapter.ShippingAddressAdapter;
import com.zalsaro.bean.DefaultAddressStatusBean;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.MyLog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.addressselector.bean.City;
import com.zalsaro.widget.addressselector.bean.County;
import com.zalsaro.widget.addressselector.bean.Province;
import com.zalsaro.widget.addressselector.bean.Street;
import com.zalsaro.widget.addressselector.widget.AddressSelector;
import com.zalsaro.widget.addressselector.widget.BottomDialog;
import com.zalsaro.widget.addressselector.widget.OnAddressSelectedListener;

import java.util.List;

public class ShippingAddressActivity extends CommonActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.rv_shipping_address_list)
    RecyclerView mRvShippingAddressList;
    @BindView(R.id.tv_shipping_address_add)
    TextView mTvShippingAddressAdd;
    /**
     * Created in setupRecyclerView and shared by every request callback that refreshes the rows.
     */
    private ShippingAddressAdapter addressAdapter;
    private Unbinder unbinder;

    /**
     * 加载收货地址列表
     */
    private void loadAddressList() {
        UrlHelper helper = new UrlHelper("user/addressList");
        // A success shows the content and replaces the rows with the response list; a network
        // failure shows the error view, and a server-side failure keeps the content and toasts the
        // message.
        new HttpHelper(getContext()).request(helper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject obj, int requestCode) {
                showContentView();
                List<JsonObject> objects = obj.getList();
                addressAdapter.setNewData(objects);
            }

            @Override
            public boolean onFailure(int requestCode) {
                showErrorView();
                return false;
            }

            @Override
            public boolean onRequestFailed(JsonObject obj, int requestCode, boolean showDialog) {
                showContentView();
                CustomToast.show(obj.getString("msg"));
                return false;
            }
        });
    }

    /**
     * 设置recycleView
     */
    private void setupRecyclerView() {
        mRvShippingAddressList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvShippingAddressList.setHasFixedSize(true);
        addressAdapter = new ShippingAddressAdapter(R.layout.item_shipping_address);
        mRvShippingAddressList.setAdapter(addressAdapter);
        addressAdapter.bindToRecyclerView(mRvShippingAddressList);
        addressAdapter.disableLoadMoreIfNotFullPage();
        // An empty list shows the empty-page layout rather than a blank recycler.
        addressAdapter.setEmptyView(R.layout.view_empty_page);

        final DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        mRvShippingAddressList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each row gets a bottom gap; COMPLEX_UNIT_PX returns the value unchanged, so 10
                // stays 10 pixels whatever the screen density.
                outRect.set(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, displayMetrics));
            }
        });
        // Child-view clicks in any row reach onItemChildClick below.
        addressAdapter.setOnItemChildClickListener(this);
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        mTvTitleCommon.setText("收货地址管理");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shipping_address;
    }

    @Override
    public void loadData(boolean isViewNotEmpty) {
        // After the base class's own loadData runs, the address list is fetched again.
        super.loadData(isViewNotEmpty);
        loadAddressList();
    }


    /**
     * Returns the activity itself, used where a context for the layout manager and display metrics
     * is needed.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setupRecyclerView needs the bound recycler view, and loadAddressList's
        // callback needs the adapter it creates.
        unbinder = ButterKnife.bind(this);
        setupTitleBar();
        setupRecyclerView();
        loadAddressList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the ButterKnife-bound view fields once the activity is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's JSON item may be null, in which case an empty uid is sent; the status list is
        // fetched now and used later by the callback.
        final JsonObject item = (JsonObject) adapter.getItem(position);
        final ShippingAddressAdapter shippingAdapter = (ShippingAddressAdapter) adapter;
        final List<DefaultAddressStatusBean> list = shippingAdapter.getStatusList();
        if (view.getId() == R.id.tv_address_is_default) {
            // Type 1 on user/addressSet sets this address as the default, with a progress
            // indicator held until any callback dismisses it.
            showProgress(true);
            UrlHelper helper = new UrlHelper("user/addressSet");
            helper.addParam("uid", item == null ? "" : item.getString("uid"));
            helper.addParam("type", "1");
            new HttpHelper(getContext()).request(helper, new HttpHelper.HttpListener() {
                @Override
                public void onSuccess(JsonObject obj, int requestCode) {
                    dismissProgress();
                    // All default flags are cleared first, so only the tapped row's entry ends up
                    // marked, carrying its JSON item as payload; tapping row 2 leaves only index 2
                    // true.
                    shippingAdapter.clearDefaultStatus();
                    list.get(position).setDefaultStatus(true);
                    list.get(position).setPayload(item);
                    shippingAdapter.notifyDataSetChanged();
                }

                @Override
                public boolean onFailure(int requestCode) {
                    dismissProgress();
                    return false;
                }

                @Override
                public boolean onRequestFailed(JsonObject obj, int requestCode, boolean showDialog) {
                    CustomToast.show(obj.getString("msg"));
                    dismissProgress();
                    return false;
                }
            });
        } else if (view.getId() == R.id.tv_address_edit) {
            // The picker is styled, then shown; a chosen province, city, county and street are
            // joined into one debug log line, with null parts as empty text, and closing it
            // dismisses the dialog.
            final BottomDialog dialog = new BottomDialog(getContext());
            dialog.setIndicatorColor(R.color.color_05c0fd);
            dialog.setSelectedTextColor(R.color.color_05c0fd);
            dialog.setTextSize(13.0f);
            dialog.setTextColor(R.color.text_color_333333);
            dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
                @Override
                public void onAddressSelected(Province province, City city, County county, Street street) {
                    MyLog.debug("shipping", (province == null ? "" : province.name)
                            + (city == null ? "" : city.name)
                            + (county == null ? "" : county.name)
                            + (street == null ? "" : street.name));
                }
            });
            dialog.setOnDialogCloseListener(new AddressSelector.OnDialogCloseListener() {
                @Override
                public void onDialogClose() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (view.getId() == R.id.tv_address_delete) {
            // Type -2 on user/addressSet deletes; no progress is shown, and the response's list
            // replaces the rows.
            UrlHelper helper = new UrlHelper("user/addressSet");
            helper.addParam("uid", item == null ? "" : item.getString("uid"));
            helper.addParam("type", "-2");
            new HttpHelper(getContext()).request(helper, new HttpHelper.HttpListener() {
                @Override
                public void onSuccess(JsonObject obj, int requestCode) {
                    showContentView();
                    List<JsonObject> objects = obj.getList();
                    addressAdapter.setNewData(objects);
                }

                @Override
                public boolean onFailure(int requestCode) {
                    // A network failure here swaps the list for the error view, while a
                    // server-side failure keeps the list and shows the message.
                    showErrorView();
                    return false;
                }

                @Override
                public boolean onRequestFailed(JsonObject obj, int requestCode, boolean showDialog) {
                    showContentView();
                    CustomToast.show(obj.getString("msg"));
                    return false;
                }
            });
        }
    }

}
