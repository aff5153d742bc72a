package com.zalsaro.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.TabListFragment;

/**
 * 提现（路由 withdraw）：显示服务器在路由 url 下发的页面。
 */
public class DistributionWithdrawActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_route_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title passed with the route wins over the default one.
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle("提现");
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container,
                            TabListFragment.newInstance(getIntent().getStringExtra("url")))
                    .commit();
        }
    }
}
