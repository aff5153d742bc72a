/*
 * Runs a checkout screen for one purchase described by the URL in the "url" intent extra.
 * loadGoodsInfo requests that URL, and onSuccess fills the name, price, message, summary, address
 * and coupon sections and binds the payment methods the server returns. The pay button creates a
 * server order: for Alipay, WeChat or Heepay when price is above zero, otherwise a free order.
 * Each HTTP request carries a request code that onSuccess and onRequestFailed dispatch on. Payment
 * results come back through the Handler (Alipay), an EventBus event of type 16 (WeChat) or the
 * Heepay helper, and a confirmed payment ends in queryOrder, which routes to the success screen.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.PayResult;
import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.mine.AddressActivity;
import com.zalsaro.adapter.AvailableCouponListAdapter;
import com.zalsaro.adapter.PayMethodAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.HeepayModel;
import com.zalsaro.entity.PayMethodEntity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomListView;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.wxapi.MD5;
import com.junnet.heepay.service.HeepayServiceHelper;
import com.orhanobut.logger.Logger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买界面
 */
public class PayCourseActivity extends CommonActivity implements View.OnClickListener, HttpHelper.HttpListener {

    /**
     * Raw value of the "gbuying" URL parameter, sent unchanged on paid order requests; the
     * order-query branch of onSuccess reads the group-buy flag from pageUrl again instead of from
     * this field.
     */
    private String gbuying;

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_course;
    }

    /**
     * Action string of the broadcast sent when an order query succeeds for a group-buy purchase.
     */
    public static class Keys {
        public static final String WX_PAY_AND_GROUP_BUYING = "com.zalsaro.anim_broadcast.buy_success";
    }

    /**
     * Alipay resultStatus strings compared in the handler: SUCCESS leads to an order query, PAYING
     * only shows a pending toast, and any other status opens PayFailActivity.
     */
    public static class ResultCodes {
        public static final String SUCCESS = "9000";
        public static final String PAYING = "8000";
    }

    // 界面UI
    private View emptyView;
    /**
     * buyLayout, contentView and emptyView switch together: a loaded goods-info response shows the
     * first two and hides emptyView, and a failed goods-info request does the reverse.
     */
    private View buyLayout;
    private View contentView; // 内容
    private View payMethodLayout;
    private View messageLayout;
    private TextView messageText;
    private View nameLayout;
    private View priceLayout;
    private View summaryLayout;
    private TextView summaryText;
    private TextView priceText;
    private TextView noticeText;
    /**
     * Starts as "总计： " plus show_price, but a coupon recalculates it as price minus discount
     * divided by 100.
     */
    private TextView totalPriceText;

    private TextView courseNameText;

    private TextView titleText; // 收货信息
    private TextView addressText;
    private View addressArrow;
    private View addressLayout;
    private LinearLayout couponLayout; // 优惠券
    private TextView couponTitle;
    private TextView couponContent;

    // 业务
    private List<PayMethodEntity> payMethods; // 支付方法
    /**
     * Replaced by a new adapter each time bindPayMethods runs, so payMethodClickListener must
     * notify the adapter that is current at the time of the tap.
     */
    private PayMethodAdapter payMethodAdapter;
    private CustomListView payMethodList;

    /**
     * Comes from the URL's order_id, but a Heepay order response overwrites it with the server's
     * order_id, which then wins the id precedence in queryOrder.
     */
    private String orderId; // 订单
    /**
     * Integer price from goods info; the coupon total divides it by 100, and onClick sends values
     * above zero to submitPayOrder and zero or less to createFreeOrder.
     */
    private int price;
    /**
     * Set only when the user taps a payment method; while it is empty, submitPayOrder shows a
     * toast and creates no order.
     */
    private String payType;
    /**
     * Filled by fillPayReq from the WeChat order response and passed to registerApp in startWxPay.
     */
    private String appId;
    private String payUrl;
    /**
     * Starts as "app"; goods info replaces it, and the value "web" makes the WeChat path open
     * payUrl in a browser instead of creating an order in the app.
     */
    private String payWay = "app";
    /**
     * Regenerated by generateOrderNum each time submitPayOrder passes the pay-type check.
     */
    private String orderNum; // 提交订单时生成的订单号
    /**
     * An empty string means no coupon; it is set from the coupon the server preselects or from a
     * tap in the coupon sheet, and is sent as my_coupon_id.
     */
    private String couponUid = "";
    /**
     * Compared with payType to pick the Heepay branch, and sent as pay_type for that branch.
     */
    private String heepayType = "heepay";

    private String goodsName;

    /**
     * Item identifiers parsed from pageUrl. Because parseUrlParams uses an else-if chain, each
     * call sets at most one of course, meal, goods, order or cart ids, and it never clears values
     * left by earlier calls.
     */
    private String courseId;
    private String mealId;
    private String goodsId;
    private String cartIds;
    private String numbers;
    private String gbuyingId;
    private JsonObject extend;

    /**
     * Disabled at startup and again while an Alipay or WeChat order request is in flight;
     * onFailure enables it again.
     */
    private Button payButton;


    /**
     * Created as a field, so it binds to the looper of the thread that builds the activity. The
     * Alipay background thread posts its result here, and the Heepay helper is handed this handler
     * for its replies.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw result string from PayTask.pay, and only its
                    // resultStatus decides the branch taken.
                    PayResult payResult = new PayResult((String) msg.obj);
                    Logger.e("同步返回需要验证的信息  resultInfo = "
                            + payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, ResultCodes.SUCCESS)) {
                        // 判断resultStatus 为9000则代表支付成功
                        CustomToast.show("支付成功");
                        // A client-side success still goes through the server order query before
                        // the success screen opens.
                        queryOrder();
                    } else if (TextUtils.equals(resultStatus, ResultCodes.PAYING)) {
                        CustomToast.show("支付结果确认中");
                    } else {
                        CustomToast.show(PayCourseActivity.this, "支付失败");
                        // 支付失败 跳转至支付失败界面
                        Intent intent = new Intent(PayCourseActivity.this, PayFailActivity.class);
                        // The raw status is passed to PayFailActivity under state_code.
                        intent.putExtra("state_code", resultStatus);
                        startActivity(intent);
                    }
                    break;
                }
                // Parses msg.obj as JSON. total_amt defaults to "" and pay_amt to "0" when
                // missing, and third_status, if present, is shown as a toast.
                // getInt("bill_status") throws when that key is absent, so the log line is skipped
                // after the toast has already shown.
                case 1048579:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String totalAmt = "";
                        String payAmt = "0";
                        if (jsonObject.has("total_amt")) {
                            totalAmt = jsonObject.getString("total_amt");
                        }
                        if (jsonObject.has("pay_amt")) {
                            payAmt = jsonObject.getString("pay_amt");
                        }
                        if (jsonObject.has("third_status")) {
                            CustomToast.show(PayCourseActivity.this, jsonObject.getString("third_status"));
                        }

                        Logger.e("HeePay", "totalAmt=" + totalAmt + "\n" + "payAmt=" + payAmt + "\n" + "status=" + jsonObject.getInt("bill_status"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Starts Heepay checkout with heepayModel, which the HeePay branch of onSuccess
                // fills with the token, agent id and bill number.
                case 1048581:
                    startHeepayPay(heepayModel);
                    break;
            }
        }
    };

    /**
     * Packs the model into the bundle keys tid, aid, bn and hidden. The agent id goes through
     * Integer.valueOf, so a non-numeric agent id throws NumberFormatException. The helper reports
     * back to the same handler with the what code 1048578.
     */
    private void startHeepayPay(HeepayModel heepayModel) {
        heepayBundle = new Bundle();
        heepayBundle.putString("tid", heepayModel.getTokenId());
        heepayBundle.putInt("aid", Integer.valueOf(heepayModel.getAgentId()));
        heepayBundle.putString("bn", heepayModel.getBillNo());
        heepayBundle.putBoolean("hidden", true);

        heepayHelper = new HeepayServiceHelper(this);
        heepayHelper.pay(heepayBundle, handler, 1048578);
    }


    // 显示优惠券
    private void showCouponSheet(final JsonObject totalResult, List<JsonObject> couponCells) {
        View sheetView = getLayoutInflater().inflate(R.layout.view_coupon_botton_sheet, null);
        WindowManager windowService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int windowHeight = windowService.getDefaultDisplay().getHeight();
        // The popup is full width and two thirds of the display height; for example, 1920 pixels
        // gives 1280.
        final PopupWindow popupWindow = new PopupWindow(sheetView, ViewGroup.LayoutParams.MATCH_PARENT, windowHeight * 2 / 3);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.setAnimationStyle(R.style.coupon_popwindow_anim_style);
        // The window is dimmed to alpha 0.7 when the sheet is shown, and this listener brings it
        // back to 1.0 on any dismissal, including the confirm button and a coupon tap.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getWindow().setAttributes(attributes);
            }
        });
        // A null list shows a toast and no sheet; an empty list still opens the sheet, where the
        // adapter shows view_empty_page.
        if (couponCells != null) {
            RecyclerView couponListView = (RecyclerView) sheetView.findViewById(R.id.rv_coupon_list_available);
            TextView sureTextView = (TextView) sheetView.findViewById(R.id.tv_coupon_list_sure);
            couponListView.setHasFixedSize(true);
            couponListView.setLayoutManager(new LinearLayoutManager(getContext()));
            AvailableCouponListAdapter adapter = new AvailableCouponListAdapter(R.layout.item_available_coupon);
            couponListView.setAdapter(adapter);
            adapter.bindToRecyclerView(couponListView);
            adapter.setEmptyView(R.layout.view_empty_page);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_rv_line));
            couponListView.addItemDecoration(dividerItemDecoration);
            adapter.setNewData(couponCells);
            sureTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // Marks the coupon currently held in couponUid so the sheet opens with it selected.
            adapter.setSelectedUid(getCouponId());
            // A one-element array lets the anonymous listener replace the last checked box across
            // taps, so at most one box stays checked.
            final CheckBox[] currentCheckbox = {null};
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    JsonObject object = (JsonObject) adapter.getItem(position);
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_available_check);
                    checkBox.setClickable(false);
                    // The tapped box is toggled before the earlier box is cleared, which keeps
                    // only the newest tap checked when a different item is chosen.
                    checkBox.setChecked(!checkBox.isChecked());
                    if (currentCheckbox[0] != null) {
                        currentCheckbox[0].setChecked(false);
                    }
                    currentCheckbox[0] = checkBox;
                    if (object != null) {
                        couponContent.setText(object.getString("word"));
                        int discount = object.getInt("value");
                        couponUid = object.getString("uid");
                        // Both price and coupon value are integers in the same unit, and the total
                        // divides by 100; for example, price 9900 and value 1000 give 8900 and the
                        // text "总计：￥89.0".
                        float originalPrice = totalResult.getFloat("price");
                        float finalPrice = originalPrice - discount;
                        totalPriceText.setText("总计：￥" + finalPrice / 100.0f);
                        popupWindow.dismiss();
                    } else {
                        CustomToast.show("优惠券选择失败");
                    }
                }
            });
            // Anchored at the bottom of the window, with totalPriceText used only to supply a
            // window token; the window is dimmed afterwards and undimmed by the dismiss listener.
            popupWindow.showAtLocation(totalPriceText, Gravity.BOTTOM, 0, 0);
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
        } else {
            CustomToast.show("没有可用优惠券");
        }
    }

    private void setCouponUid(String uid) {
        this.couponUid = uid;
    }

    /**
     * Rebuilds payMethods in place, or creates it on first use, from the server list with every
     * entry unselected. payMethodClickListener indexes this same list by position, so its order
     * must match the adapter's.
     */
    private void bindPayMethods(List<JsonObject> list) {
        if (payMethods != null) {
            payMethods.clear();
        } else {
            payMethods = new ArrayList<>();
        }
        for (final JsonObject object : list) {
            PayMethodEntity method = new PayMethodEntity();
            method.setTitle(object.getString("title"));
            method.setMessage(object.getString("message"));
            method.setImage(object.getString("image"));
            method.setPayType(object.getString("pay_type"));
            method.setSelected(false);
            payMethods.add(method);
        }
        payMethodAdapter = new PayMethodAdapter(this, payMethods);
        payMethodList.setAdapter(payMethodAdapter);
    }

    /**
     * 微信提交请求的签名参数等
     */
    private PayReq payReq;
    private IWXAPI wxApi;


    private Bundle heepayBundle;
    private HeepayModel heepayModel;
    private HeepayServiceHelper heepayHelper;

    /**
     * Copies the WeChat request fields from the order response; the sign value also comes from
     * that response and is not computed on the device.
     */
    private void fillPayReq(JsonObject input) {
        appId = input.getString("appid");
        payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = input.getString("partnerid");
        payReq.prepayId = input.getString("prepayid");
        payReq.packageValue = input.getString("package");
        payReq.nonceStr = input.getString("noncestr");
        payReq.timeStamp = input.getString("timestamp");
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", payReq.appId));
        signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        signParams.add(new BasicNameValuePair("package", payReq.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
        payReq.sign = input.getString("sign");
    }

    private String pageUrl;

    /**
     * 微信支付结果的回调，事件码为 16 时查询订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(CommenEvent<Integer> event) {
        // Only event type 16 leads to an order query; any other type is ignored.
        if (event.getType() == 16) {
            //微信支付成功的回调 查询订单
            queryOrder();
        }
    }

    /**
     * 查询订单状态
     */
    private void queryOrder() {
        // Parses pageUrl again first, then chooses one id in the order order, goods, meal, course,
        // cart, and sends it as goods_id to orders/query. For example, an orderId set by a Heepay
        // response wins over a goodsId from the URL.
        parseUrlParams();
        String id = "";
        if (!TextUtils.isEmpty(orderId)) {
            id = orderId;
        } else if (!TextUtils.isEmpty(goodsId)) {
            id = goodsId;
        } else if (!TextUtils.isEmpty(mealId)) {
            id = mealId;
        } else if (!TextUtils.isEmpty(courseId)) {
            id = courseId;
        } else if (!TextUtils.isEmpty(cartIds)) {
            id = cartIds;
        }
        UrlHelper urlHelper = new UrlHelper("orders/query");
        urlHelper.addParam("goods_id", id);
        new HttpHelper(QueryOrderForApp, getContext()).request(urlHelper, this);
    }

    /**
     * Only the first key present, checked in the order course_id, meal_id, goods_id, order_id,
     * cart_ids, is stored; a URL with both course_id and goods_id sets only courseId. numbers is
     * read only with cart_ids, while gbuying and gbuying_id are read whatever the item key.
     */
    private void parseUrlParams() {
        UrlHelper urlHelper = new UrlHelper(pageUrl);
        Map<String, String> map = urlHelper.getAllParams();
        if (map.containsKey("course_id")) {
            courseId = map.get("course_id");
        } else if (map.containsKey("meal_id")) {
            mealId = map.get("meal_id");
        } else if (map.containsKey("goods_id")) {
            goodsId = map.get("goods_id");
        } else if (map.containsKey("order_id")) {
            orderId = map.get("order_id");
        } else if (map.containsKey("cart_ids")) {
            cartIds = map.get("cart_ids");
            numbers = map.get("numbers");
        }
        if (map.containsKey("gbuying")) {
            String string = map.get("gbuying");
            gbuying = string;
        }
        if (map.containsKey("gbuying_id")) {
            gbuyingId = map.get("gbuying_id");
        }
    }

    /**
     * Requests pageUrl itself as the goods-info endpoint under GetGoodsInfoForApp, after showing
     * the loading indicator.
     */
    private void loadGoodsInfo() {
        showLoading();
        UrlHelper urlHelper = new UrlHelper(pageUrl);
        new HttpHelper(GetGoodsInfoForApp, this).request(urlHelper, this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle("购买");
        EventBus.getDefault().register(this);
        initViews();
        pageUrl = getIntent().getStringExtra("url");
        parseUrlParams();
        loadGoodsInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the destroyed activity stops receiving WeChat
        // result events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadData(boolean reload) {
        // A reload from the base class fetches goods info again using the pageUrl already stored.
        super.loadData(reload);
        loadGoodsInfo();
    }

    @Override
    public boolean onRequestFailed(JsonObject input, int id, boolean suc) {
        if (id == GetGoodsInfoForApp) {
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
        return false;
    }

    @Override
    public void onSuccess(final JsonObject jsonObject, int reqCode) {
        // For every response other than goods info, hint, action and action_url are stored in
        // PaySuccessActivity's static fields before the branch-specific handling runs.
        if (reqCode != GetGoodsInfoForApp) {
            PaySuccessActivity.dialogMessage = jsonObject.getString("hint");
            PaySuccessActivity.pendingAction = jsonObject.getString("action");
            PaySuccessActivity.pendingActionUrl = jsonObject.getString("action_url");
        }
        if (reqCode == GetGoodsInfoForApp) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
            if (buyLayout.getVisibility() == View.GONE) {
                buyLayout.setVisibility(View.VISIBLE);
            }
            if (contentView.getVisibility() == View.GONE) {
                contentView.setVisibility(View.VISIBLE);
            }
            // The optional extend object drives the address row; tapping it opens the route from
            // action and action_url and then changes the hint to prompt for edits.
            final JsonObject extendObj = jsonObject.getJsonObject("extend");
            if (extendObj != null) {
                addressLayout.setVisibility(View.VISIBLE);
                titleText.setText(extendObj.getString("title"));
                addressText.setText(extendObj.getString("hint"));
                addressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRoute(getContext(), extendObj.getString("action"), extendObj.getString("action_url"));
                        // 更改地址提示语
                        addressText.setText("点击可修改");
                    }
                });
            } else {
                addressLayout.setVisibility(View.GONE);
            }
            // 支付地址
            payUrl = jsonObject.getString("pay_url");
            // Read on every goods-info load, so the server decides for each item whether the
            // WeChat branch pays in the app or in a browser.
            payWay = jsonObject.getString("pay_way");
            String messageStr = jsonObject.getString("message");
            if (!TextUtils.isEmpty(messageStr)) {
                messageText.setText(messageStr);
                messageLayout.setVisibility(View.VISIBLE);
            } else {
                messageLayout.setVisibility(View.GONE);
            }

            // 设置待支付课程名称
            goodsName = jsonObject.getString("name");
            if (!TextUtils.isEmpty(goodsName)) {
                courseNameText.setText(goodsName);
                nameLayout.setVisibility(View.VISIBLE);
            } else {
                nameLayout.setVisibility(View.GONE);
            }
            // 显示支付方式
            payMethodLayout.setVisibility(View.VISIBLE);
            // 价格
            price = jsonObject.getInt("price");
            if (price > 0) {
                payMethodList.setVisibility(View.VISIBLE);
                noticeText.setVisibility(View.GONE);
            } else {
                noticeText.setText("本订单无需付款，请直接点击“确定”！");
                noticeText.setVisibility(View.VISIBLE);
                payMethodList.setVisibility(View.GONE);
            }
            // 原价  设置总计
            String show_price = jsonObject.getString("show_price");
            // Without show_price the total text is cleared, though a preselected coupon below can
            // still fill it.
            if (!TextUtils.isEmpty(show_price)) {
                priceText.setText(show_price);
                totalPriceText.setText("  总计： " + show_price);
                priceLayout.setVisibility(View.VISIBLE);
            } else {
                priceLayout.setVisibility(View.GONE);
                totalPriceText.setText("");
            }
            // 优惠券
            final JsonObject coupons = jsonObject.getJsonObject("my_coupon");
            // The coupon row appears only when my_coupon is present; its list is kept in the click
            // listener so the sheet can be opened more than once.
            if (coupons != null) {
                couponLayout.setVisibility(View.VISIBLE);
                couponTitle.setText(coupons.getString("title"));
                final List<JsonObject> couponCells = coupons.getList();
                couponLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCouponSheet(jsonObject, couponCells);
                    }
                });
                // A coupon the server preselects sets couponUid and recalculates the total in the
                // same way as a tap in the sheet.
                JsonObject couponCell = coupons.getJsonObject("selected");
                if (couponCell != null) {
                    couponContent.setText(couponCell.getString("word"));
                    setCouponUid(couponCell.getString("uid"));
                    int discount = couponCell.getInt("value");
                    float originalPrice = jsonObject.getFloat("price");
                    float finalPrice = originalPrice - discount;
                    totalPriceText.setText("总计：￥" + finalPrice / 100.0f);
                }
            } else {
                couponLayout.setVisibility(View.GONE);
            }
            // 课程简介
            String summary = jsonObject.getString("summary");
            if (!TextUtils.isEmpty(summary)) {
                summaryText.setText(summary);
                summaryLayout.setVisibility(View.VISIBLE);
            } else {
                summaryLayout.setVisibility(View.GONE);
            }
            // 绑定一下支付方式
            bindPayMethods(jsonObject.getList());
        } else if (reqCode == NormalPay) {
            // 阿里支付
            EventBus.getDefault().post(new DefaultNullEvent());
            // The server returns a signed order string, and PayTask.pay runs on a new thread
            // because it blocks until the Alipay flow ends. The result goes back to the main
            // thread through the handler under SDK_PAY_FLAG.
            final String signOrder = jsonObject.getString("orderString");
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(PayCourseActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(signOrder, true);
                    // The Message carries the raw result string in obj, which the handler parses
                    // with PayResult.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if (reqCode == WxPay) {
            // Fills payReq from the response and sends it at once; the result arrives later
            // through wxPayResult.
            EventBus.getDefault().post(new DefaultNullEvent());
            // 微信支付
            fillPayReq(jsonObject);
            startWxPay();
        } else if (reqCode == HeePay) {
            EventBus.getDefault().post(new DefaultNullEvent());
            // Heepay 支付
            orderId = jsonObject.getString("order_id");
            String tokenId = jsonObject.getString("token_id");
            heepayModel.setTokenId(tokenId);
            String agentId = jsonObject.getString("agent_id");
            heepayModel.setAgentId(agentId);
            String billNo = jsonObject.getString("order_on");
            heepayModel.setBillNo(billNo);
            if (!TextUtils.isEmpty(tokenId) &&
                    !TextUtils.isEmpty(agentId) &&
                    !TextUtils.isEmpty(billNo)) {

                heepayHelper = new HeepayServiceHelper(this);
                // The helper is given the handler, so its reply is handled in handleMessage, whose
                // 1048581 case starts payment with the filled model.
                heepayHelper.isHeepayServiceInstalled(handler);


            } else {
                CustomToast.show("调用银联失败！");
            }
        } else if (reqCode == FreeOrder) {
            //0元支付
            extend = jsonObject.getJsonObject("extend");
            EventBus.getDefault().post(new DefaultNullEvent());
            // A state of 0 opens the success screen and closes this one, 1 opens the fail screen
            // and keeps this one open, and any other value does nothing.
            int attr2 = jsonObject.getInt("state");
            if (attr2 == 0) {
                CustomToast.show("购买成功");
                Intent intent = new Intent(this, PaySuccessActivity.class);
                startActivity(intent);
                finish();
            } else if (attr2 == 1) {
                CustomToast.show("购买失败");
                Intent intent = new Intent(this, PayFailActivity.class);
                startActivity(intent);
            }
        } else if (reqCode == QueryOrderForApp) {
            // The group-buy check reads gbuying from pageUrl directly. A value of "1" sends the
            // success broadcast and follows the server's action route; any other value opens
            // PaySuccessActivity.
            if (TextUtils.equals((String) new UrlHelper(pageUrl).getAllParams().get("gbuying"), "1")) {
                // 团购：发送购买成功广播
                sendBroadcast(new Intent(Keys.WX_PAY_AND_GROUP_BUYING));
                Utils.openRoute(getContext(), jsonObject.getString("action"), jsonObject.getString("action_url"));
            } else {
                startActivity(new Intent(PayCourseActivity.this, PaySuccessActivity.class));
            }
            // Both branches close the checkout so going back does not return to an already paid
            // order.
            finish();
        }
    }

    @Override
    public boolean onFailure(int index) {
        // Enables the pay button again and hides loading for any failed request, then returns
        // false.
        payButton.setEnabled(true);
        hideLoading();
        return false;
    }

    /**
     * Returns an empty string when no coupon is selected, so the parameter is always sent.
     */
    private String getCouponId() {
        return TextUtils.isEmpty(couponUid) ? "" : couponUid;
    }

    /**
     * The free order always sends pay_type alipay along with every item identifier and a fresh
     * order number, and sends no coupon or group-buy parameters.
     */
    private void createFreeOrder() {
        UrlHelper urlHelper = new UrlHelper(pageUrl);
        urlHelper.setUrl("orders/create");
        urlHelper.addParam("course_id", courseId);
        urlHelper.addParam("meal_id", mealId);
        urlHelper.addParam("goods_id", goodsId);
        urlHelper.addParam("order_id", orderId);
        urlHelper.addParam("pay_type", "alipay");
        urlHelper.addParam("cart_ids", cartIds);
        urlHelper.addParam("numbers", numbers);
        urlHelper.addParam("order_num", generateOrderNum());
        new HttpHelper(FreeOrder, this).request(urlHelper, this);
    }

    private void submitPayOrder() {
        // No order is created until a payment method has been tapped.
        if (TextUtils.isEmpty(payType)) {
            CustomToast.show("请选择一种支付方式");
        } else {
            orderNum = generateOrderNum();
            Logger.e("mOrderNumStr == " + orderNum);
            if (TextUtils.equals(ALI_PAY_TPYE, payType)) {
                // 支付宝
                payButton.setEnabled(false);
                UrlHelper urlHelper = new UrlHelper(pageUrl);
                urlHelper.setUrl("orders/create");
                urlHelper.addParam("course_id", courseId);
                urlHelper.addParam("meal_id", mealId);
                urlHelper.addParam("goods_id", goodsId);
                urlHelper.addParam("order_id", orderId);
                urlHelper.addParam("pay_type", "alipay");
                urlHelper.addParam("gbuying", gbuying);
                if (!TextUtils.isEmpty(gbuyingId)) {
                    urlHelper.addParam("gbuying_id", gbuyingId);
                }
                urlHelper.addParam("my_coupon_id", getCouponId());
                urlHelper.addParam("order_num", orderNum);
                urlHelper.addParam("cart_ids", cartIds);
                urlHelper.addParam("numbers", numbers);
                new HttpHelper(NormalPay, this).request(urlHelper, this);
            } else if (TextUtils.equals(WX_PAY_TPYE, payType)) {
                // 微信支付
                wxApi = WXAPIFactory.createWXAPI(this, appId);
                // WeChat support is checked against a fixed minimum API value before anything is
                // disabled or requested.
                boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
                if (!isPaySupported) {
                    CustomToast.show("未安装微信或微信版本低，无法使用微信支付，请升级微信后重试");
                } else {
                    payButton.setEnabled(false);
                    // 如果payWay 是 web 则直接在浏览器中打开payUrl进行支付
                    if (TextUtils.equals(payWay, "web")) {
                        if (TextUtils.isEmpty(payUrl)) {
                            CustomToast.show("服务器开小差了！");
                        } else {
                            String id = "";
                            if (!TextUtils.isEmpty(orderId)) {
                                id = orderId;
                            } else if (!TextUtils.isEmpty(goodsId)) {
                                id = goodsId;
                            } else if (!TextUtils.isEmpty(mealId)) {
                                id = mealId;
                            } else if (!TextUtils.isEmpty(courseId)) {
                                id = courseId;
                            } else if (!TextUtils.isEmpty(cartIds)) {
                                id = cartIds;
                            }

                            String string = payUrl + "?goods_id=" + id + "&numbers=" + (TextUtils.isEmpty(numbers) ? "" : numbers) +
                                    "&token=" + HSApplication.getCurrentUser().getToken() +
                                    "&pay_type=" + payType + "&"
                                    + "my_coupon_id" + "=" + getCouponId() + "&"
                                    + "gbuying" + "=" + gbuying +
                                    "&app_name=" + "vyk";
                            if (!TextUtils.isEmpty(gbuyingId)) {
                                string += ("&gbuying_id=" + gbuyingId);
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(string));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // A chooser lets the user pick the browser, and the notice is shown
                            // below; the order is confirmed later through the usual result paths.
                            startActivity(Intent.createChooser(intent, "为保证支付成功，请选择\n【系统浏览器】"));
                            findViewById(R.id.tv_notice).setVisibility(View.VISIBLE);
                        }
                    } else {
                        UrlHelper urlHelper = new UrlHelper(pageUrl);
                        urlHelper.setUrl("orders/create");
                        urlHelper.addParam("pay_type", "wxpay");
                        urlHelper.addParam("course_id", courseId);
                        urlHelper.addParam("meal_id", mealId);
                        urlHelper.addParam("goods_id", goodsId);
                        urlHelper.addParam("order_id", orderId);
                        urlHelper.addParam("my_coupon_id", getCouponId());
                        urlHelper.addParam("gbuying", gbuying);
                        if (!TextUtils.isEmpty(gbuyingId)) {
                            urlHelper.addParam("gbuying_id", gbuyingId);
                        }
                        urlHelper.addParam("order_num", orderNum);
                        urlHelper.addParam("cart_ids", cartIds);
                        urlHelper.addParam("numbers", numbers);
                        new HttpHelper(WxPay, this).request(urlHelper, this);
                    }
                }
            } else if (TextUtils.equals(heepayType, payType)) {
                // Heepay 支付
                boolean isHeepayInstalled = isHeepayInstalled();
                if (!isHeepayInstalled) {
                    heepayHelper = new HeepayServiceHelper(this);
                    heepayHelper.isHeepayServiceInstalled(handler);
                } else {
                    // The integer price is divided by 100 and sent as text; for example, 9900
                    // becomes "99.0".
                    float price_final = price / 100.0f;
                    String price_f = String.valueOf(price_final);
                    UrlHelper urlHelper = new UrlHelper(pageUrl);
                    urlHelper.setUrl("orders/create");
                    urlHelper.addParam("price", price_f);
                    // goods_name is shortened to 12 characters with "..." by Utils.ellipsize,
                    // while REMARK carries the full name.
                    String formatGoodsName = Utils.ellipsize(goodsName, 12, "...");
                    urlHelper.addParam("goods_name", formatGoodsName);
                    urlHelper.addParam("REMARK", goodsName);
                    urlHelper.addParam("course_id", courseId);
                    urlHelper.addParam("meal_id", mealId);
                    urlHelper.addParam("goods_id", goodsId);
                    urlHelper.addParam("order_id", orderId);
                    urlHelper.addParam("pay_type", heepayType);
                    urlHelper.addParam("my_coupon_id", getCouponId());
                    urlHelper.addParam("gbuying", gbuying);
                    if (!TextUtils.isEmpty(gbuyingId)) {
                        urlHelper.addParam("gbuying_id", gbuyingId);
                    }
                    urlHelper.addParam("order_num", orderNum);
                    urlHelper.addParam("cart_ids", cartIds);
                    urlHelper.addParam("numbers", numbers);
                    new HttpHelper(HeePay, this).request(urlHelper, this);
                    // Created after the request is sent so that the HeePay branch of onSuccess has
                    // a model to fill with the returned token, agent and bill fields.
                    heepayModel = new HeepayModel();
                }
            }
        }
    }

    /**
     * Scans every installed package for a case-insensitive match on com.junnet.heepay and stops at
     * the first hit.
     */
    private boolean isHeepayInstalled() {
        boolean isInstalled = false;
        PackageManager pManager = getPackageManager();
        List<PackageInfo> packageInfos = pManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            String packageName = packageInfos.get(i).packageName;
            if (packageName.equalsIgnoreCase("com.junnet.heepay")) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    /**
     * Needs wxApi from submitPayOrder and payReq from fillPayReq, and registers appId before the
     * request is sent.
     */
    private void startWxPay() {
        wxApi.registerApp(appId);
        wxApi.sendReq(payReq);
    }

    // 根据当前时间和用户ID、课程ID生成订单号
    private String generateOrderNum() {
        // The first 10 digits of the 13-digit millisecond clock are the whole seconds, so two
        // calls within the same second give the same prefix.
        String substring = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        String id = "";
        if (!TextUtils.isEmpty(courseId)) {
            id = courseId;
        } else if (!TextUtils.isEmpty(mealId)) {
            id = mealId;
        } else if (!TextUtils.isEmpty(goodsId)) {
            id = goodsId;
        }
        String userId = HSApplication.getCurrentUser().getUserId();
        // Appends the first 6 hex characters of the MD5 of userId plus an item id, chosen in the
        // order course, meal, goods, to make a 16-character number. Orders and carts add an empty
        // id, so only the user id is hashed.
        return substring + MD5.hexDigest((userId + id).getBytes()).substring(0, 6);
    }

    private void initViews() {
        contentView = findViewById(R.id.content_view);
        emptyView = findViewById(R.id.empty_view);
        buyLayout = findViewById(R.id.ll_for_buy);
        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        emptyText.setText(R.string.text_empty_notice);
        totalPriceText = (TextView) findViewById(R.id.tv_goods_totalPrice);
        payButton = (Button) findViewById(R.id.btn_to_pay);
        payButton.setText("确定");
        payButton.setOnClickListener(this);
        // The button starts disabled.
        payButton.setEnabled(false);
        payMethodLayout = findViewById(R.id.ll_pay_method);
        payMethodList = (CustomListView) findViewById(R.id.lv_pay_method);
        payMethodList.setOnItemClickListener(payMethodClickListener);
        noticeText = (TextView) findViewById(R.id.tv_goods_notice);
        messageLayout = findViewById(R.id.ll_goods_message);
        messageText = (TextView) findViewById(R.id.tv_goods_message);
        courseNameText = (TextView) findViewById(R.id.tv_buyCourse_name);
        nameLayout = findViewById(R.id.ll_goods_name);
        summaryLayout = findViewById(R.id.ll_goods_summary);
        summaryText = (TextView) findViewById(R.id.tv_goods_summary);
        priceLayout = findViewById(R.id.ll_goods_price);
        priceText = (TextView) findViewById(R.id.tv_goods_price);

        titleText = (TextView) findViewById(R.id.tv_title);
        addressText = (TextView) findViewById(R.id.tv_value);
        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon_area);
        couponTitle = (TextView) findViewById(R.id.tv_coupon_title);
        couponContent = (TextView) findViewById(R.id.tv_coupon_content);
        addressArrow = findViewById(R.id.iv_receiver_arrow);
        addressLayout = findViewById(R.id.ll_address_view);
    }

    // 支付
    private static final int SDK_PAY_FLAG = 6;

    private static final String ALI_PAY_TPYE = "alipay";
    private static final String WX_PAY_TPYE = "wxpay";

    /**
     * Request codes passed to HttpHelper and returned as reqCode or id in the callbacks; they must
     * stay distinct from one another, while SDK_PAY_FLAG belongs to the handler's separate what
     * codes.
     */
    private static final int NormalPay = 3;

    private static final int WxPay = 4;

    private static final int HeePay = 5;

    private static final int FreeOrder = 7;

    private static final int QueryOrderForApp = 10;

    private static final int GetGoodsInfoForApp = 1;
    /**
     * Clears every selection, selects the tapped entry and copies its pay type into payType,
     * keeping a single selected method in step with what submitPayOrder reads.
     */
    private AdapterView.OnItemClickListener payMethodClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (PayMethodEntity payMethod : payMethods) {
                payMethod.setSelected(false);
            }
            PayMethodEntity payMethod = payMethods.get(position);
            payMethod.setSelected(true);
            payType = payMethod.getPayType();
            payMethodAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Needs at least one item identifier. A logged-out user is sent to login with request code
        // 8; otherwise the price chooses between a paid order and a free order.
        if (v == payButton) {
            if (TextUtils.isEmpty(courseId) && TextUtils.isEmpty(mealId) && TextUtils.isEmpty(goodsId) && TextUtils.isEmpty(orderId) &&
                    TextUtils.isEmpty(cartIds)) {
                CustomToast.show(R.string.go_buy_toast);
            } else {
                if (!HSApplication.isLoggedIn()) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 8);
                } else {
                    if (price > 0) {
                        submitPayOrder();
                    } else { // 0元
                        createFreeOrder();
                    }
                }
            }
        } else if (v == addressText || v == addressArrow) {
            // Opens AddressActivity with request code 9 when the address text or arrow is the
            // clicked view.
            startActivityForResult(new Intent(this, AddressActivity.class), 9);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking: the page end here pairs with the page start in onResume under the
        // same page name.
        MobclickAgent.onPageEnd("PayCourseActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayCourseActivity");
        MobclickAgent.onResume(this);
    }

}
