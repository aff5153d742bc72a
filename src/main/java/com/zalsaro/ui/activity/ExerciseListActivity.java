/*
 * Hosts an ExerciseListFragment in the shared route-page layout and passes it the exercise type as
 * its "type" argument, falling back to a fixed title when the intent has none.
 */
package com.zalsaro.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.ExerciseListFragment;

/**
 * 练习列表（路由 exercises）：承载 ExerciseListFragment，练习类型取自 type，或路由 url 里的 type 参数。
 */
public class ExerciseListActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_route_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle("练习列表");
        }
        String type = getIntent().getStringExtra("type");
        String url = getIntent().getStringExtra("url");
        // The type extra wins; the url is parsed only when type is empty, so a url whose query has
        // type=word gives "word", and with neither the argument is null.
        if (TextUtils.isEmpty(type) && !TextUtils.isEmpty(url)) {
            type = Uri.parse(url).getQueryParameter("type");
        }
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            ExerciseListFragment fragment = new ExerciseListFragment();
            Bundle arguments = new Bundle();
            arguments.putString("type", type);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container, fragment)
                    .commit();
        }
    }
}
