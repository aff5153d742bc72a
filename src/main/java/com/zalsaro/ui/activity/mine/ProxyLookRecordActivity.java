package com.zalsaro.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.TabListFragment;

/**
 * 浏览记录（路由 goodsBrowseType）：显示服务器在路由 url 下发的页面。
 */
public class ProxyLookRecordActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_route_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title passed with the route wins over the default one.
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle("浏览记录");
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container,
                            TabListFragment.newInstance(getIntent().getStringExtra("url")))
                    .commit();
        }
    }
}
