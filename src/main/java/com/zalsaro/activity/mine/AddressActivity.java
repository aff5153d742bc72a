/*
 * Lists the user's shipping addresses from address/list and lets the user pick, edit or delete
 * one, or mark one as the default. getItemView fills recycled rows and wires per-row clicks.
 * Setting a default sends request type 3, deleting sends type 2 after a confirm dialog, and
 * onSuccess reloads the list after either. Tapping a row returns the address with result code 9,
 * posts an AddressEvent with its uid and closes the screen. The add button opens whatever route
 * the response's menu object names, which onDataLoaded keeps in the menu fields.
 */
package com.zalsaro.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.event.AddressEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;

import org.greenrobot.eventbus.EventBus;

public class AddressActivity extends CommonListActivity implements View.OnClickListener, HttpHelper.HttpListener {

    /**
     * Built in onCreate and shared by loadData and getUrlHelper.
     */
    private UrlHelper listUrl;

    private String menuAction;
    private String menuActionUrl;
    private TextView menuText;
    /**
     * Filled by onDataLoaded from the response's menu object and read when the add button is
     * clicked.
     */
    private JsonObject menuObject;

    /**
     * Caches a row's view lookups in its tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        private CheckBox checkBox;
        private TextView nameText,phoneText,addressText,defaultText;
        private View deleteIcon,editIcon,checkLayout;
    }

    private void initMenu() {

        menuText = (TextView) findViewById(R.id.menu_text);
        // Hides the more icon and shows the add text in its place.
        findViewById(R.id.menu_more).setVisibility(View.GONE);
        menuText.setVisibility(View.VISIBLE);
        menuText.setText("新添");
        menuText.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_swipe_activity;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, final JsonObject item) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this).inflate(R.layout.item_addressee_layout, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_addressee_name);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_addressee_phone);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_addressee_address);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check_box);
            holder.defaultText = (TextView) convertView.findViewById(R.id.tv_default_text);
            holder.deleteIcon = convertView.findViewById(R.id.iv_delete_address);
            holder.editIcon = convertView.findViewById(R.id.iv_edit_address);
            holder.checkLayout = convertView.findViewById(R.id.ll_check_address);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText(item.getString("true_name"));
        holder.phoneText.setText(item.getString("user_tel"));
        holder.addressText.setText(item.getString("address"));

        // Both branches set the checkbox and the label, because a recycled row still shows the
        // previous address's state.
        if (item.getBoolean("is_default")) {
            holder.checkBox.setChecked(true);
            holder.defaultText.setText("默认地址");
            holder.defaultText.setTextColor(getResources().getColor(R.color.common_header_bg));
        }else {
            holder.checkBox.setChecked(false);
            holder.defaultText.setText("设为默认");
            holder.defaultText.setTextColor(getResources().getColor(R.color.black));
        }

        //是否为默认地址的点击事件
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isDefault = item.getBoolean("is_default");
                String uid = item.getString("uid");
                // Only a non-default address sends a request; tapping the current default does
                // nothing.
                if (!isDefault) {
                    UrlHelper urlHelper = new UrlHelper("address/setDefault");
                    urlHelper.addParam("address_id",uid);
                    HttpHelper httpHelper = new HttpHelper(3,AddressActivity.this);
                    httpHelper.request(urlHelper,AddressActivity.this);
                }
            }
        });

        //编辑地址的点击事件
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Routes by the item's own menu object, which also goes along as the extra data.
                JsonObject jsonObject = item.getJsonObject("menu");
                String action = jsonObject.getString("action");
                String actionUrl = jsonObject.getString("action_url");

                Utils.openRoute(AddressActivity.this,action,actionUrl,jsonObject);

            }
        });

        //删除地址的点击事件
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is not cancelable and 否 has no listener, so only 是 sends the delete
                // request.
                CustomDialog customDialog = new CustomDialog.Builder(AddressActivity.this).setCancelable(false).setMessage("确定要删除？").setNegativeButton("否", null).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String uid = item.getString("uid");
                        UrlHelper urlHelper = new UrlHelper("address/delete");
                        urlHelper.addParam("address_id",uid);

                        HttpHelper httpHelper = new HttpHelper(2,AddressActivity.this);
                        httpHelper.request(urlHelper,AddressActivity.this);

                    }
                }).create();

                customDialog.show();
            }
        });
        return convertView;
    }

    @Override
    public void onItemClick(View view, int productId, long typeId,final JsonObject item) {

        Intent intent = new Intent();
        intent.putExtra("address_id",item.getString("uid"));
        intent.putExtra("receiver",item.getString("true_name") + " " + item.getString("user_tel"));
        intent.putExtra("address",item.getString("address"));

        // A caller that started this screen for a result reads the choice from result code 9 with
        // address_id, receiver (name and phone joined by a space) and address. The event carries
        // the same uid for other listeners.
        setResult(9, intent);

        AddressEvent event = new AddressEvent(item.getString("uid"));
        EventBus.getDefault().post(event);
        finish();

    }


    @Override
    public void onSuccess(JsonObject dataObject, int requestType) {
        // Both a delete (type 2) and a default change (type 3) reload the list so the rows show
        // the server's new state.
        super.onSuccess(dataObject, requestType);

        //删除成功后刷新
        if (requestType == 2) {
            loadData(false);
        }else if (requestType == 3) {
            loadData(false);
        }
    }

    @Override
    public void loadData(boolean isReload) {
        // Every reload requests listUrl again.
        super.loadData(isReload);
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(listUrl, this);
    }

    @Override
    public void onDataLoaded(JsonObject menuObject) {
        this.menuObject = menuObject.getJsonObject("menu");
        menuAction = this.menuObject.getString("action");
        menuActionUrl = this.menuObject.getString("action_url");
    }

    @Override
    public UrlHelper getUrlHelper() {
        return listUrl;
    }

    @Override
    public void onClick(View v) {
        if (v == menuText) {
            Utils.openRoute(this, menuAction, menuActionUrl, menuObject);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的收货地址");
        setEmptyText("没有收货地址，请添加收货地址！");
        initMenu();
        setDividerHeight(10);
        setRefreshEnabled(true);
        listUrl = new UrlHelper("address/list");
        loadData(listUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the front, so addresses added or edited in
        // the routed screens appear.
        loadData(false);
    }
}
