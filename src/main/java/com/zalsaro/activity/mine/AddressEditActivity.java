/*
 * Sets up the title bar for editing a shipping address: a back arrow that finishes the activity,
 * and a 保存 text button shown in place of the menu icon. onCreate binds the views with ButterKnife
 * before configuring them, and onDestroy unbinds them.
 */
package com.zalsaro.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;

/**
 * desc   : 修改收货地址
 */

public class AddressEditActivity extends CommonActivity {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    private Unbinder unbinder;

    private void initViews() {
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitleCommon.setText("修改收货地址");
        mTvMenuText.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setText("保存");
        mTvMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initViews, which dereferences every bound field.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs once per instance, because a second unbind would throw.
        unbinder.unbind();
    }
}
