/*
 * Account security screen: a title bar with only a back arrow, plus two setting rows added to a
 * container, one to change the login password and one to change the bound phone number. onCreate
 * binds the views with ButterKnife, configures the title bar, then adds the rows. onDestroy
 * releases the bindings.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.activity.RegisterActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.widget.SettingItem;

/**
 * desc   : 账户安全
 */

public class AccountSecurityActivity extends CommonActivity {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.ll_account_container)
    LinearLayout mLlAccountContainer;
    private Unbinder unbinder;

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
    public int getLayoutId() {
        return R.layout.activity_account_security;
    }

    /**
     * Returns this activity so the anonymous click listeners, where this refers to the listener,
     * can pass the activity as a context.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initTitleBar and the setting rows, which use the bound fields.
        // The returned Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        initTitleBar();
        new SettingItem(0, "修改登录密码", null,
                true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // RegisterActivity receives isReg false and reg_type 1. This screen then finishes,
                // so going back from there does not return here.
                bundle.putBoolean("isReg", false);
                bundle.putInt("reg_type", 1);
                RegisterActivity.launch(getActivity(),bundle);
                getActivity().finish();
            }
        }).addTo(mLlAccountContainer);
        // 换绑定手机号
        new SettingItem(0,"换绑手机号",null,
                false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),VerifyPhoneNumActivity.class));
            }
        }).addTo(mLlAccountContainer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is destroyed. A second unbind would
        // throw.
        unbinder.unbind();
    }
}
