package com.zalsaro.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.TabListFragment;

/**
 * A route screen that shows the page the server sends at the route's url (a TabListFragment in
 * activity_route_page). The subclasses only name their title.
 */
public abstract class RoutePageActivity extends CommonActivity {

    /**
     * The title shown when the route brings none.
     */
    protected abstract String getDefaultTitle();

    @Override
    public int getLayoutId() {
        return R.layout.activity_route_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title passed with the route wins over the default one.
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle(getDefaultTitle());
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container,
                            TabListFragment.newInstance(getIntent().getStringExtra("url")))
                    .commit();
        }
    }
}
