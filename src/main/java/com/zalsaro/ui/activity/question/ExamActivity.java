package com.zalsaro.ui.activity.question;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.TabListFragment;

/**
 * 测评列表（路由 appraiseList）：显示服务器在路由 url 下发的页面。
 */
public class ExamActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_route_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title passed with the route wins over the default one.
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle("测评列表");
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container,
                            TabListFragment.newInstance(getIntent().getStringExtra("url")))
                    .commit();
        }
    }
}
