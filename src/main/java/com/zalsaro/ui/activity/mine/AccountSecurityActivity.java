/*
 * Shows the account security screen: a title bar, two setting rows added at runtime (password
 * change and account cancellation), and a WeChat binding button whose state comes from the server.
 * Creation calls requestAccountInfo, which goes through the overridden showLoadingIf to send
 * request 1. Its reply arrives in onHttpResponse and is passed to onCacheLoaded, which styles the
 * button. Tapping the button runs WeChat authorization and sends the returned unionid as request
 * 2, whose reply switches the button to its bound, disabled state. Both requests use this activity
 * as listener, so the integer id is what tells the replies apart.
 */
package com.zalsaro.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.router.HsRouter;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.SettingItem;

import java.util.HashMap;

public class AccountSecurityActivity extends CommonActivity implements HttpHelper.HttpListener {


    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.ll_account_bind_container)
    LinearLayout mLlAccountBindContainer;
    @BindView(R.id.ll_account_container)
    LinearLayout mLlAccountContainer;

    /**
     * Holds the ButterKnife binding made in onCreate; onDestroy releases it, so the bound views
     * are only usable between those two calls.
     */
    private Unbinder unbinder;
    /**
     * Serves as both status display and action: enabled with the bind label while unbound,
     * disabled with the bound label once bound; clicks reach wxBind.
     */
    @BindView(R.id.tv_wx_bind)
    TextView tvWxBind;

    /**
     * Loading goes through showLoadingIf because the override there is what sends the account-info
     * request.
     */
    private void requestAccountInfo() {
        showLoadingIf(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initTitleBar and the addTo calls below, which all use the bound
        // views.
        unbinder = ButterKnife.bind(this);
        initTitleBar();
        // 修改登录密码
        SettingItem settingItem = new SettingItem(0, "修改登录密码", null, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_edit_pwd_method, null);
                View phoneEdit = view.findViewById(R.id.tv_edit_pwd_by_phone);
                View oldPwdEdit = view.findViewById(R.id.tv_edit_pwd_by_pwd);
                final CustomDialog dialog = new CustomDialog.Builder(getActivity()).create(view);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Dialog width is four fifths of the screen in integer pixels, e.g. 1080 gives
                // 1080 * 4 / 5 = 864.
                lp.width = HSApplication.screenWidthPx() * 4 / 5;
                window.setAttributes(lp);
                dialog.show();
                // Both choices close the dialog first and open the same password screen; only
                // reg_type differs, 1 for this phone option and 2 for the old-password option
                // below.
                phoneEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        HsRouter.with(getActivity()).target(AccountPwdSetActivity.class)
                                .putExtra("reg_type",1)
                                .start();
                    }
                });
                oldPwdEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        HsRouter.with(getActivity()).target(AccountPwdSetActivity.class)
                                .putExtra("reg_type",2)
                                .start();
                    }
                });
            }
        });
        settingItem.addTo(mLlAccountContainer);
        // 注销登录账号
        SettingItem logoutItem = new SettingItem(0, "永久注销账号", null, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancellation opens its own screen directly, with no dialog in between.
                startActivity(new Intent(getActivity(), CancelAccountActivity.class));
            }
        });

        logoutItem.addTo(mLlAccountContainer);
        requestAccountInfo();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onHttpResponse(JsonObject result, int urlId) {
        // Id 1 is the account-info request sent from showLoadingIf, id 2 the WeChat binding
        // request sent from wxBind.
        if (urlId == 1) {
            // 账户信息
            onCacheLoaded(result);
        }else if (urlId == 2) {
            // Any reply delivered here for id 2 toasts the server message and greys and disables
            // the button, the same look onCacheLoaded gives the bound case.
            CustomToast.show(result.get("msg"));
            // mutate gives this view its own drawable state, so recolouring it does not change
            // other views using the same resource.
            GradientDrawable background =  (GradientDrawable) getResources().getDrawable(R.drawable.blue_bg_normal).mutate();
            background.setColor(Utils.getColor(R.color.color_e6e6e6));
            background.setStroke(1, Utils.getColor(R.color.color_e6e6e6));
            // update view
            tvWxBind.setBackground(background);
            tvWxBind.setText("已绑定");
            tvWxBind.setEnabled(false);
        }
    }

    @Override
    public boolean onHttpFailed(int urlId) {
        // Failures of either request end the refresh state the same way.
        onRefreshDone();
        return false;
    }

    @Override
    public boolean onHttpIntercept(JsonObject result, int urlId, boolean onlyCache) {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private void initTitleBar() {
        mTvTitleCommon.setText("账户安全");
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
    public void onCacheLoaded(JsonObject jsonObject) {
        super.onCacheLoaded(jsonObject);
        // 获取微信绑定信息
        JsonObject wx = jsonObject.getJsonObject("wx");
        GradientDrawable background =  (GradientDrawable) getResources().getDrawable(R.drawable.blue_bg_normal).mutate();
        // status true means already bound: grey fill and stroke, bound label, disabled; false
        // gives the blue, clickable bind button.
        boolean blocked = wx.getBool("status");
        int color = blocked ? Utils.getColor(R.color.color_e6e6e6) : Utils.getColor(R.color.color_05c0fd);
        background.setColor(color);
        tvWxBind.setBackground(background);
        // Setting the stroke after setBackground still takes effect because the view holds this
        // same drawable object.
        background.setStroke(1, color);
        tvWxBind.setText(blocked ? "已绑定" : "绑定");
        tvWxBind.setEnabled(!blocked);
    }

    @Override
    public void showLoadingIf(boolean first) {
        super.showLoadingIf(first);
        // Every call, including any later refresh, sends a new user/accountManager request with id
        // 1 after the base loading behaviour.
        UrlHelper urlHelper = new UrlHelper("user/accountManager");
        new HttpHelper(1,getActivity()).request(urlHelper, AccountSecurityActivity.this);
    }

    @OnClick(R.id.tv_wx_bind)
    public void wxBind(View view) {
        // Loading stays shown through authorization; the error and cancel callbacks below hide it.
        showLoading();
        Utils.authorizePlatform(Wechat.NAME, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                PlatformDb db = platform.getDb();
                // The unionid from the WeChat authorization is the only value sent to the binding
                // request.
                String unionId = db.get("unionid");
                db.getUserIcon();
                db.getUserName();
                // 绑定unionId
                UrlHelper urlHelper = new UrlHelper("user/bindingWx");
                urlHelper.addParam("union_id",unionId);
                // The reply comes back to onHttpResponse with id 2.
                new HttpHelper(2, getActivity()).request(urlHelper, AccountSecurityActivity.this);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                hideLoading();
                CustomToast.show(throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                hideLoading();
                CustomToast.show("取消登录");
            }
        });

    }
}
