package com.zalsaro.ui.activity.topic;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.TabListFragment;

/**
 * 物流详情（路由 express_detail）：显示服务器在路由 url 下发的页面。
 */
public class GoodsStepActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_route_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title passed with the route wins over the default one.
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle("物流详情");
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container,
                            TabListFragment.newInstance(getIntent().getStringExtra("url")))
                    .commit();
        }
    }
}
