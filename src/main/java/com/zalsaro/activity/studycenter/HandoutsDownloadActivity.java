/*
 * Hosts a CourseDataFragment in the handout container and asks it to reload when a CommenEvent of
 * type 2 arrives. onCreate binds the views, registers on EventBus and adds the fragment. onDestroy
 * unbinds and unregisters.
 */
package com.zalsaro.activity.studycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.fragment.CourseDataFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HandoutsDownloadActivity extends CommonActivity {
    @BindView(R.id.iv_back_common)
    ImageView        mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView         mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView         mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView        mIvMenuCommonTitle;
    @BindView(R.id.ll_container_handout)
    LinearLayout     mLlContainerHandout;
    private CourseDataFragment fragment;
    private Unbinder           unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initViews();
        initFragment();
    }

    /**
     * After recreation the fragment manager restores the fragment, so the existing one is reused
     * instead of adding a second copy.
     */
    private void initFragment() {
        Object existing = getSupportFragmentManager().findFragmentById(R.id.ll_container_handout);
        if (existing instanceof CourseDataFragment) {
            fragment = (CourseDataFragment) existing;
            return;
        }
        fragment = CourseDataFragment.newInstance("123");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.ll_container_handout, fragment).commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_handouts_download;
    }

    /**
     * Runs on the main thread. Events of any type other than 2 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initFragmentData(CommenEvent event) {
        if (event.getType() == 2) {
            fragment.loadData();
        }
    }

    private void initViews() {
        mTvTitleCommon.setText("讲义下载");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
