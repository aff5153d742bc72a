/*
 * Shows the shopping cart list and lets the user check items, change quantities and delete items,
 * keeps a running total, and opens payment for the checked items. onDataLoaded rebuilds the
 * per-cart_id check and quantity maps from each loaded list and computes the total. getItemView
 * renders a row and wires its controls to those maps, and the click handlers change the displayed
 * total in place by parsing its text. loadCart and loadData reset the total and send the list
 * request through urlHelper, and a delete response (request id 1) sends that request again. Both
 * maps must hold a cart_id before its row is drawn.
 */
package com.zalsaro.activity.course;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.R;
import com.zalsaro.activity.PayCourseActivity;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.PriceView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopCartActivity extends CommonListActivity {

  /**
   * Check state per cart_id. onDataLoaded replaces it with a map that holds only the loaded items,
   * and the charge dialog reads it to choose which carts to pay for.
   */
  private Map<String, Boolean> checkedMap;
  /**
   * Quantity per cart_id. It is seeded from each item's number, and the plus and minus buttons
   * update it locally before the server answers.
   */
  private Map<String, Integer> quantityMap;
  /**
   * Current list request, built by loadCart. The base list class reads it through getUrlHelper,
   * and loadData and the delete response reuse it.
   */
  private UrlHelper urlHelper;

  /**
   * Shows 合计：￥ followed by the total. Several handlers parse the amount back out of this text, so
   * the prefix must stay exactly four characters.
   */
  @BindView(R.id.tv_goods_total_price)
  TextView mGoodsTotalPrice;
  @BindView(R.id.btn_charge_button)
  Button mChargeBtn;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binding must come before loadCart, which touches mChargeBtn and mGoodsTotalPrice.
    ButterKnife.bind(this);

    // Both maps exist before the first response reaches onDataLoaded, which reads checkedMap
    // without a null check.
    checkedMap = new ArrayMap<>();
    quantityMap = new ArrayMap<>();
    setTitle("购物车");
    setEmptyText("购物车没有商品，快去选购吧！");
    // loadCart falls back to the cart/list endpoint when the url extra is missing or empty.
    loadCart(getIntent().getStringExtra("url"));
  }


  @Override
  public int getLayoutId() {
    return R.layout.activity_shop_cart;
  }

  @Override
  public UrlHelper getUrlHelper() {
    return urlHelper;
  }

  /**
   * Rebuilds both maps from the loaded list and recomputes the total from checked items only.
   * Example: one checked item with price 1990 and number 2 gives 1990/100 = 19.9, times 2 = 39.8,
   * shown as 合计：￥39.8.
   */
  @Override
  public void onDataLoaded(JsonObject result) {
    // Only cart_ids in this response carry over into the new map, so items that are gone from the
    // list lose their check state.
    Map<String, Boolean> newCheckedMap = new ArrayMap<>();
    if (quantityMap == null) {
      quantityMap = new ArrayMap<>();
    } else {
      quantityMap.clear();
    }
    // BigDecimal values are built from strings, so the sum uses the short decimal text of each
    // float, for example 19.9, rather than its long binary expansion.
    BigDecimal totalPrice = new BigDecimal("0");
    final List<JsonObject> list = result.getList();
    for (int i = 0; i < list.size(); i++) {
      final JsonObject item = list.get(i);
      String cartId = item.getString("cart_id");
      int quantity = item.getInt("number");
      quantityMap.put(cartId, quantity);

      // items seen before keep their check state, new ones start checked
      if (checkedMap.containsKey(cartId)) {
        newCheckedMap.put(cartId, checkedMap.get(cartId));
      } else {
        newCheckedMap.put(cartId, true);
      }
      if (newCheckedMap.get(cartId)) {
        float price = item.getFloat("price");
        BigDecimal priceBD = new BigDecimal(String.valueOf(price / 100));
        totalPrice = totalPrice.add(priceBD.multiply(new BigDecimal(String.valueOf(quantityMap.get(cartId)))));
      }
    }

    // The button starts disabled and is enabled again below only if at least one item is checked
    // and the total is not negative.
    mChargeBtn.setEnabled(false);
    checkedMap = newCheckedMap;

    SpannableString goodsTotalPriceFormat = new SpannableString("合计：￥" + totalPrice.toString());
    // Index 3 is the ￥ sign, so the sign and the amount are red while 合计： keeps the default color.
    goodsTotalPriceFormat.setSpan(new ForegroundColorSpan(Color.RED),3,goodsTotalPriceFormat.toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    mGoodsTotalPrice.setText(goodsTotalPriceFormat);

    for (String s : checkedMap.keySet()) {
      if (checkedMap.get(s) && Float.valueOf(totalPrice.toString())>=0) {
        mChargeBtn.setEnabled(true);
        break;
      }
    }
  }

  /**
   * Reuses a recycled row through the ViewHolder stored as its tag and fills each optional text
   * from the item, hiding views whose field is empty. It then attaches fresh listeners that
   * capture this item and cart_id, so a recycled row does not act on its previous item.
   */
  @Override
  public View getItemView(int position, View convertView, ViewGroup parent, JsonObject item) {
    final ViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(ShopCartActivity.this).inflate(R.layout.item_shop_cart, null);
      viewHolder.containerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_container);
      viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check_goods);
      viewHolder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.rl_check_goods);
      viewHolder.reduceText = (TextView) convertView.findViewById(R.id.tv_reduce_view);
      viewHolder.addText = (TextView) convertView.findViewById(R.id.tv_add_view);
      viewHolder.deleteView = convertView.findViewById(R.id.ll_delete_view);
      viewHolder.numText = (TextView) convertView.findViewById(R.id.tv_num_view);
      viewHolder.numLayout  =  convertView.findViewById(R.id.ll_num_view);
      viewHolder.value1Text = (TextView) convertView.findViewById(R.id.tv_course_value1);
      viewHolder.value2Text = (TextView) convertView.findViewById(R.id.tv_course_value2);
      viewHolder.courseImage = (ImageView) convertView.findViewById(R.id.iv_course_img);
      viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_course_name);
      viewHolder.commonText = (TextView) convertView.findViewById(R.id.tv_course_common_item);
      viewHolder.videoCountView  = convertView.findViewById(R.id.ll_video_count);
      viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_course_time);
      viewHolder.discountText = (TextView) convertView.findViewById(R.id.tv_course_discount);
      viewHolder.originPrice = (PriceView) convertView.findViewById(R.id.pv_origin_price);
      viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_course_price);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    final JsonObject jsonObject = item;

    String value1 = jsonObject.getString("value1");
    if (!TextUtils.isEmpty(value1)){
      viewHolder.value1Text.setText(value1);
      viewHolder.value1Text.setVisibility(View.VISIBLE);
    }else {
      viewHolder.value1Text.setVisibility(View.GONE);
    }

    String value2 = jsonObject.getString("value2");
    if (!TextUtils.isEmpty(value2)){
      viewHolder.value2Text.setText(value2);
      viewHolder.value2Text.setVisibility(View.VISIBLE);
    }else {
      viewHolder.value2Text.setVisibility(View.GONE);
    }

    AppImageLoader.load(getContext(),viewHolder.courseImage,jsonObject.getString("image"));

    String name = jsonObject.getString("name");
    if (!TextUtils.isEmpty(name)){
      viewHolder.nameText.setText(name);
      viewHolder.nameText.setVisibility(View.VISIBLE);
    }else {
      viewHolder.nameText.setVisibility(View.GONE);
    }

    // Only one line is shown under the name, chosen in this order: message as HTML in orange, then
    // 主讲 with team_name, then 有效期 days if expire_days > 0, then an end date from expire_time if >
    // 0, then summary. If none of these is set, the view is hidden.
    String message = jsonObject.getString("message");
    String teamName = jsonObject.getString("team_name");
    int expireDays = jsonObject.getInt("expire_days");
    int expireTime = jsonObject.getInt("expire_time");
    String summary = jsonObject.getString("summary");
    if (!TextUtils.isEmpty(message)){
      viewHolder.commonText.setText(Html.fromHtml(message));
      viewHolder.commonText.setTextColor(getResources().getColor(R.color.buy_price_orange));
      viewHolder.commonText.setVisibility(View.VISIBLE);
    }else if(!TextUtils.isEmpty(teamName)) {
      viewHolder.commonText.setText("主讲："+teamName);
      viewHolder.commonText.setTextColor(getResources().getColor(R.color.gray));
      viewHolder.commonText.setVisibility(View.VISIBLE);
    }else if(expireDays>0){
      viewHolder.commonText.setText("有效期："+ expireDays + "天");
      viewHolder.commonText.setTextColor(getResources().getColor(R.color.common_header_bg));
      viewHolder.commonText.setVisibility(View.VISIBLE);
    }else if(expireTime>0){
      viewHolder.commonText.setText("有效期至："+ Utils.formatTimestamp(String.valueOf(expireTime)));
      viewHolder.commonText.setTextColor(getResources().getColor(R.color.common_header_bg));
      viewHolder.commonText.setVisibility(View.VISIBLE);
    }else if (!TextUtils.isEmpty(summary)){
      viewHolder.commonText.setText(summary);
      viewHolder.commonText.setVisibility(View.VISIBLE);
    }else {
      viewHolder.commonText.setVisibility(View.GONE);
    }

    String contain = jsonObject.getString("contain");
    if (TextUtils.isEmpty(contain)){
      viewHolder.videoCountView.setVisibility(View.GONE);
    }else {
      viewHolder.timeText.setText(contain);
      viewHolder.videoCountView.setVisibility(View.VISIBLE);
    }

    // Without show_price all three price views are hidden. With it, price_discount takes
    // precedence over price_origin, and only one of the two is shown.
    String showPrice = jsonObject.getString("show_price");
    if (!TextUtils.isEmpty(showPrice)){
      viewHolder.priceText.setText(showPrice);
      viewHolder.priceText.setVisibility(View.VISIBLE);

      String priceDiscount = jsonObject.getString("price_discount");
      String priceOrigin = jsonObject.getString("price_origin");
      if (!TextUtils.isEmpty(priceDiscount)){
        viewHolder.discountText.setText(priceDiscount);
        viewHolder.discountText.setVisibility(View.VISIBLE);
        viewHolder.originPrice.setVisibility(View.GONE);
      } else if (!TextUtils.isEmpty(priceOrigin)){
        viewHolder.originPrice.setText(priceOrigin);
        viewHolder.originPrice.requestLayout();
        viewHolder.originPrice.setVisibility(View.VISIBLE);
        viewHolder.discountText.setVisibility(View.GONE);
      }else {
        viewHolder.discountText.setVisibility(View.GONE);
        viewHolder.originPrice.setVisibility(View.GONE);
      }
    }else {
      viewHolder.priceText.setVisibility(View.GONE);
      viewHolder.discountText.setVisibility(View.GONE);
      viewHolder.originPrice.setVisibility(View.GONE);
    }

    // show_num decides whether the quantity controls appear at all.
    boolean showNum = jsonObject.getBoolean("show_num");
    viewHolder.numLayout.setVisibility(showNum?View.VISIBLE:View.GONE);

    final String cartId = jsonObject.getString("cart_id");

    // Unboxing here requires onDataLoaded to have put this cart_id into both quantityMap and
    // checkedMap, so rows must come from the list that was just loaded.
    int quantity = quantityMap.get(cartId);
    viewHolder.numText.setText(String.valueOf(quantity));

    boolean check = checkedMap.get(cartId);
    viewHolder.checkBox.setChecked(check);

    // Tapping the row body opens the route given by the item's own action and action_url.
    viewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Utils.openRoute(ShopCartActivity.this,jsonObject.getString("action"),jsonObject.getString("action_url"));
      }
    });

    // Toggles the check and adjusts the shown total by unit price times quantity, instead of
    // recomputing it from all items. Example: with a total of 39.8, unchecking an item priced 1990
    // with quantity 1 subtracts 19.9 and leaves 19.9.
    viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        boolean check = !checkedMap.get(cartId);
        checkedMap.put(cartId, check);
        viewHolder.checkBox.setChecked(check);

        // As in onDataLoaded, the button is enabled again only if some item is still checked and
        // the new total is not negative.
        mChargeBtn.setEnabled(false);
        String strPrice = mGoodsTotalPrice.getText().toString();
        SpannableString goodsTotalPriceFormat = new SpannableString(strPrice);
        // skip the four-character "合计：￥" prefix
        BigDecimal totalPrice = new BigDecimal(goodsTotalPriceFormat.toString().substring(4));
        BigDecimal temBigDecimal = null;
        float price = jsonObject.getFloat("price");
        BigDecimal priceBD = new BigDecimal(String.valueOf(price / 100));
        if (check) {
          temBigDecimal = totalPrice.add(priceBD.multiply(new BigDecimal(String.valueOf(quantityMap.get(cartId)))));
          goodsTotalPriceFormat = new SpannableString("合计：￥" + temBigDecimal.toString());
          goodsTotalPriceFormat.setSpan(new ForegroundColorSpan(Color.RED),3,goodsTotalPriceFormat.toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          mGoodsTotalPrice.setText(goodsTotalPriceFormat);
        } else {
          temBigDecimal = totalPrice.subtract(priceBD.multiply(new BigDecimal(String.valueOf(quantityMap.get(cartId)))));
          goodsTotalPriceFormat = new SpannableString("合计：￥" + temBigDecimal.toString());
          goodsTotalPriceFormat.setSpan(new ForegroundColorSpan(Color.RED),3,goodsTotalPriceFormat.toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          mGoodsTotalPrice.setText(goodsTotalPriceFormat);
        }
        for (String s : checkedMap.keySet()) {
          if (checkedMap.get(s) && Float.valueOf(temBigDecimal.toString())>=0) {
            mChargeBtn.setEnabled(true);
            break;
          }
        }
      }
    });

    // Minus button: above 1, the quantity drops by one through updateQuantity with type true. At
    // 1, only a notice dialog appears, so this button never takes the quantity below 1.
    viewHolder.reduceText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int quantity = quantityMap.get(cartId);
        float price = jsonObject.getFloat("price");
        BigDecimal priceBD = new BigDecimal(String.valueOf(price / 100));
        if (quantity > 1) {
          updateQuantity(true, quantity - 1,viewHolder,cartId,priceBD);
        } else if (quantity<=1) {
          new CustomDialog.Builder(ShopCartActivity.this)
              .setCancelable(false)
              .setMessage("数量已经是1了，再减就没有了哦！")
              .setPositiveButton("确定", null)
              .create().show();
        }
      }
    });

    viewHolder.numText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });

    // Plus button: increments with no upper limit, and adds one unit price to the total if the
    // item is checked.
    viewHolder.addText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        float price = jsonObject.getFloat("price");
        BigDecimal priceBD = new BigDecimal(String.valueOf(price / 100));
        int quantity = quantityMap.get(cartId) + 1;
        updateQuantity(false, quantity,viewHolder,cartId,priceBD);
      }
    });

    // Deletion happens only after confirmation. The response comes back in onSuccess as request id
    // 1, which reloads the list.
    viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CustomDialog.Builder builder = new CustomDialog.Builder(ShopCartActivity.this)
          .setCancelable(false)
          .setMessage("确定要删除吗？")
          .setNegativeButton("取消", null)
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              deleteCartItem(cartId);
            }
          });
        CustomDialog customDialog = builder.create();
        customDialog.show();
      }
    });

    return convertView;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    loadCart(intent.getStringExtra("url"));
  }

  @Override
  public void onItemClick(View item, int pos, long id, JsonObject result) {

  }

  /**
   * Registering in onStart delivers any sticky DefaultNullEvent already posted, so returning to
   * this screen can reload the cart through onGetEvent.
   */
  @Override
  protected void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Unregistering in onStop matches the registration in onStart, so events stop reaching the
    // screen while it is hidden.
    EventBus.getDefault().unregister(this);
  }

  /**
   * Picks the list endpoint, using cart/list for a null or empty url, and sends the first request.
   * It shows a total of 0 and disables the button until onDataLoaded fills them in.
   */
  void loadCart(String url) {
    if (TextUtils.isEmpty(url)) {
      urlHelper = new UrlHelper("cart/list");
    } else {
      urlHelper = new UrlHelper(url);
    }
    new HttpHelper(this).request(urlHelper, this);
    setPageSize(10);
    setLoadMoreEnabled(true);
    mChargeBtn.setEnabled(false);
    SpannableString goodsTotalPriceFormat = new SpannableString("合计：￥0");
    goodsTotalPriceFormat.setSpan(new ForegroundColorSpan(Color.RED),3,goodsTotalPriceFormat.toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    mGoodsTotalPrice.setText(goodsTotalPriceFormat);
  }

  /**
   * Clears both maps before requesting, so every item in the reloaded list comes back checked and
   * onDataLoaded recomputes the total from scratch.
   */
  @Override
  public void loadData(boolean refresh) {
    super.loadData(refresh);
    if (checkedMap == null) {
      checkedMap = new ArrayMap<>();
    } else {
      checkedMap.clear();
    }
    if (quantityMap == null) {
      quantityMap = new ArrayMap<>();
    } else {
      quantityMap.clear();
    }
    mChargeBtn.setEnabled(false);
    SpannableString goodsTotalPriceFormat = new SpannableString("合计：￥0");
    goodsTotalPriceFormat.setSpan(new ForegroundColorSpan(Color.RED),3,goodsTotalPriceFormat.toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    mGoodsTotalPrice.setText(goodsTotalPriceFormat);
    new HttpHelper(this).request(urlHelper, this);
  }

  /**
   * Any DefaultNullEvent, delivered on the main thread, triggers a full reload with refresh false.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onGetEvent(DefaultNullEvent event) {
    loadData(false);
  }

  /**
   * After confirmation, collects the checked cart_ids and their quantities and opens
   * PayCourseActivity with an orders/charge url that carries both lists.
   */
  @OnClick(R.id.btn_charge_button)
  void chargeEvent() {
    CustomDialog.Builder builder = new CustomDialog.Builder(this)
      .setCancelable(false)
      .setMessage("确定去支付吗？")
      .setNegativeButton("取消", null)
      .setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // checked cart ids and their quantities, each joined with "||"
          String ids = "";
          String numbers = "";
          boolean first = true;
          // Both strings follow the same iteration order, so the n-th number belongs to the n-th
          // id. Example: checked carts 11 with quantity 2 and 15 with quantity 1 give ids 11||15
          // and numbers 2||1.
          for (String key : checkedMap.keySet()) {
            if (checkedMap.get(key)) {
              if (first) {
                ids = key;
                numbers = String.valueOf(quantityMap.get(key));
                first = false;
              } else {
                ids += "||" + key;
                numbers += "||" + String.valueOf(quantityMap.get(key));
              }
            }
          }
          // With no item checked, both strings stay empty, so a toast is shown and no payment
          // screen opens.
          if (TextUtils.isEmpty(ids) || TextUtils.isEmpty(numbers)) {
            CustomToast.show("结算过程中数据出错，请返回重试！");
            return;
          }
          Intent intent = new Intent(ShopCartActivity.this, PayCourseActivity.class);
          UrlHelper urlHelper = new UrlHelper("orders/charge");
          urlHelper.addParam("cart_ids", ids);
          urlHelper.addParam("numbers", numbers);
          // The ids and numbers are appended to getUrl() as a query string and passed on as the
          // url extra.
          intent.putExtra("url", urlHelper.getUrl() + "?cart_ids=" + ids + "&numbers=" + numbers);
          startActivity(intent);
        }
      });
    CustomDialog customDialog = builder.create();
    customDialog.show();
  }

  /**
   * Request id 1 is the delete call: its message is shown as a toast and the list is fetched
   * again. Other ids, including 2 from quantity edits, get only the base handling.
   */
  @Override
  public void onSuccess(JsonObject result, int requestId) {
    super.onSuccess(result, requestId);
    switch (requestId) {
      case 1:
        hideLoading();
        CustomToast.show(result.getString("msg"));
        new HttpHelper(this).request(urlHelper, this);
        break;
    }
  }

  /**
   * Sends cart/edit with the new number as request id 2, and updates the row and quantityMap at
   * once without waiting for the reply. type true means one unit was removed and false means one
   * was added. The total moves by exactly one unit price, and only if the item is checked.
   * Example: with a total of 39.8 and a unit price of 19.9, minus gives 19.9.
   */
  private void updateQuantity(boolean type, int num, ViewHolder viewHolder, String cartId, BigDecimal priceBD) {
    UrlHelper request = new UrlHelper("cart/edit");
    request.addParam("cart_id", cartId);
    request.addParam("number", num);
    new HttpHelper(2, this).request(request, this);
    viewHolder.numText.setText(String.valueOf(num));
    quantityMap.put(cartId, num);
    if (checkedMap.get(cartId)) {
      String strPrice = mGoodsTotalPrice.getText().toString();
      SpannableString goodsTotalPriceFormat = new SpannableString(strPrice);
      // skip the four-character "合计：￥" prefix
      BigDecimal totalPrice = new BigDecimal(goodsTotalPriceFormat.toString().substring(4));
      String str = type ? String.valueOf(totalPrice.subtract(priceBD)) : String.valueOf(totalPrice.add(priceBD));
      str = TextUtils.isEmpty(str) ? "0" : str;
      goodsTotalPriceFormat = new SpannableString("合计：￥" + str);
      goodsTotalPriceFormat.setSpan(new ForegroundColorSpan(Color.RED),3,goodsTotalPriceFormat.toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      mGoodsTotalPrice.setText(goodsTotalPriceFormat);
    }
  }

  /**
   * Request id 1 sends the response to the reload branch of onSuccess.
   */
  private void deleteCartItem(String cartId) {
    UrlHelper request = new UrlHelper("cart/delete");
    request.addParam("cart_id", cartId);
    new HttpHelper(1, this).request(request, this);
  }

  /**
   * Caches a row's child views so a recycled convertView skips findViewById. It is stored as the
   * row's tag.
   */
  static class ViewHolder {
    private RelativeLayout containerLayout ;
    private CheckBox checkBox;
    private RelativeLayout checkLayout;
    private TextView reduceText;
    private TextView addText;
    private View deleteView;
    private TextView numText;
    private View numLayout;
    private TextView value1Text;
    private TextView value2Text;
    private ImageView courseImage;
    private TextView nameText;
    private TextView commonText;
    private View videoCountView;
    private TextView timeText;
    private TextView discountText;
    private PriceView originPrice;
    private TextView priceText;
  }
}
