/*
 * Shows one repeat-study application. onCreate binds the views, sets up the title bar and a
 * three-column image grid, then requests the URL passed in the intent extra "url". On success,
 * bindApplyInfo fills three sections, each only when its object is present: course details from
 * "goods_info", the applicant's details, images and review status from "renew", and a contact
 * button from "contact". The image adapter is created in initPicList and refilled from the
 * response, so it must exist before any data arrives. Tapping a grid image opens
 * FullImageViewActivity on that single image, and onDestroy releases the view bindings.
 */
package com.zalsaro.activity.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.R;
import com.zalsaro.activity.FullImageViewActivity;
import com.zalsaro.adapter.PicRepeatAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * 申请重读信息展示页面
 */

public class ApplyRepeatInfoActivity extends CommonActivity {

    /**
     * Title bar views; initTitleBar sets the title, keeps only the back button visible and hides
     * both menu views.
     */
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;

    /**
     * Page views filled by bindApplyInfo; each is looked up in ApplyRepeatInfoActivity_ViewBinding
     * and set back to null by its unbind.
     */
    @BindView(R.id.tv_repeat_tip)
    TextView mTvRepeatTip;
    @BindView(R.id.tv_repeat_commit)
    TextView mTvRepeatCommit;
    @BindView(R.id.tv_repeat_title)
    TextView mTvRepeatTitle;
    @BindView(R.id.iv_setting_avatar)
    RoundedImageView mIvSettingAvatar;
    @BindView(R.id.tv_course_content)
    TextView mTvCourseContent;
    @BindView(R.id.tv_course_main)
    TextView mTvCourseMain;
    @BindView(R.id.tv_course_include)
    TextView mTvCourseInclude;
    @BindView(R.id.tv_course_price_show)
    TextView mTvCoursePriceShow;
    @BindView(R.id.tv_repeat_name)
    TextView mTvRepeatName;
    @BindView(R.id.tv_repeat_phone)
    TextView mTvRepeatPhone;
    @BindView(R.id.tv_repeat_user_id)
    TextView mTvRepeatUserId;
    @BindView(R.id.tv_repeat_user_pwd)
    TextView mTvRepeatUserPwd;
    @BindView(R.id.tv_repeat_reason_show)
    TextView mTvRepeatReasonShow;
    @BindView(R.id.ll_repeat_recommit_area)
    LinearLayout mLlRepeatRecommitArea;
    @BindView(R.id.tv_repeat_check_status)
    TextView mTvRepeatCheckStatus;
    @BindView(R.id.tv_repeat_check_tip)
    TextView mTvRepeatCheckTip;
    @BindView(R.id.ll_repeat_to_check_area)
    LinearLayout mLlRepeatToCheckArea;
    @BindView(R.id.rv_pic_repeat_show)
    RecyclerView mRvPicRepeatShow;
    @BindView(R.id.tv_repeat_phone_dial)
    TextView mTvRepeatPhoneDial;

    /**
     * Returned by ButterKnife.bind in onCreate and used in onDestroy to clear the bound view
     * fields.
     */
    private Unbinder unbinder;

    /**
     * Created in initPicList and given new data by each successful response in bindApplyInfo.
     */
    private PicRepeatAdapter picRepeatAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_repeat_info;
    }

    /**
     * Lets the anonymous click listeners refer to this activity both as a Context and as the
     * activity that starts the image viewer.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before the init methods touch them, and initPicList runs before
        // loadData because bindApplyInfo calls setNewData on the adapter that initPicList creates.
        unbinder = ButterKnife.bind(this);
        initTitleBar();
        initPicList();
        loadData();
    }

    /**
     * When the goods or renew object is absent, its section is skipped and those views keep what
     * the layout gives them; only the contact view is explicitly hidden when its object is
     * missing.
     */
    private void bindApplyInfo(JsonObject data) {
        final JsonObject goodsInfo = data.getJsonObject("goods_info");
        if (goodsInfo != null) {
            String goodsName = goodsInfo.getString("name");
            mTvCourseContent.setText(goodsName);
            String goodsTeamName = goodsInfo.getString("team_name");
            // The teacher name is shown after a fixed label.
            mTvCourseMain.setText("主讲老师:" + goodsTeamName);
            String goodsInclude = goodsInfo.getString("contain");
            mTvCourseInclude.setText(goodsInclude);
            String goodsPrice = goodsInfo.getString("price");
            mTvCoursePriceShow.setText(goodsPrice);
            String goodsImage = goodsInfo.getString("image");
            AppImageLoader.load(mIvSettingAvatar, goodsImage, R.drawable.default_image);
        }
        final JsonObject renewInfo = data.getJsonObject("renew");
        if (renewInfo != null) {
            String realName = renewInfo.getString("name");
            mTvRepeatName.setText(realName);
            String phoneNumber = renewInfo.getString("user_tel");
            mTvRepeatPhone.setText(phoneNumber);
            String userId = renewInfo.getString("xxw_count");
            mTvRepeatUserId.setText(userId);
            String userPassword = renewInfo.getString("xxw_password");
            mTvRepeatUserPwd.setText(userPassword);
            String reason = renewInfo.getString("reason");
            mTvRepeatReasonShow.setText(reason);
            String images = renewInfo.getString("images");
            // The images string is split into a list by Utils.splitPipeList and replaces the grid
            // contents; with no items the adapter shows the empty layout set in initPicList.
            ArrayList<String> imageList = Utils.splitPipeList(images);
            picRepeatAdapter.setNewData(imageList);
            String status = renewInfo.getString("status");
            final String remarks = renewInfo.getString("remark");
            // 根据审核状态显示对应布局
            mLlRepeatRecommitArea.setVisibility("-1".equals(status) ? View.VISIBLE : View.GONE);
            // The two areas are exclusive: "-1" shows the recommit area and hides this one, while
            // any other status, including null, shows this one and hides the recommit area.
            mLlRepeatToCheckArea.setVisibility("-1".equals(status) ? View.GONE : View.VISIBLE);
            // Only "0" (pending) and "1" (approved) set a status text; any other value, such as
            // "-1", leaves the text the layout already has.
            if ("0".equals(status)) {
                mTvRepeatCheckStatus.setText("申请状态：待审核");
            } else if ("1".equals(status)) {
                mTvRepeatCheckStatus.setText("申请状态：审核成功");
            }
            // A non-empty remark replaces the tip text; an empty or null remark keeps the existing
            // tip.
            if (!TextUtils.isEmpty(remarks)) {
                mTvRepeatTip.setText(remarks);
            }
        }

        //服务热线
        final JsonObject contactInfo = data.getJsonObject("contact");
        // The contact button is shown and wired only when the response has a contact object;
        // otherwise the else branch hides it.
        if (contactInfo != null) {
            mTvRepeatPhoneDial.setVisibility(View.VISIBLE);
            final String action = contactInfo.getString("action");
            final String actionUrl = contactInfo.getString("action_url");
            String phoneText = contactInfo.getString("title");
            mTvRepeatPhoneDial.setText(phoneText);
            mTvRepeatPhoneDial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // action and action_url are captured as final locals, so the listener routes
                    // with the values from this response.
                    Utils.openRoute(getContext(), action, actionUrl);
                }
            });
        } else {
            mTvRepeatPhoneDial.setVisibility(View.GONE);
        }
    }

    /**
     * 请求网络数据
     */
    private void loadData() {
        // The request URL comes from the launching intent's "url" extra.
        String url = getIntent().getStringExtra("url");
        final UrlHelper urlHelper = new UrlHelper(url);
        final HttpHelper httpHelper = new HttpHelper(getContext());
        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
            // Neither failure callback binds anything, so after a failed request the page stays as
            // onCreate laid it out.
            @Override
            public boolean onRequestFailed(JsonObject result, int code, boolean isCache) {
                return false;
            }

            @Override
            public void onSuccess(JsonObject result, int code) {
                // The response may arrive after the user has left the page, so binding is skipped
                // once the activity is finishing.
                if (!isFinishing()) {
                    bindApplyInfo(result);
                }
            }

            @Override
            public boolean onFailure(int code) {
                return false;
            }
        });
    }

    /**
     * 设置图片列表
     */
    private void initPicList() {
        // Three columns; setHasFixedSize tells the RecyclerView that changes to the adapter's
        // contents do not change its own size.
        mRvPicRepeatShow.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRvPicRepeatShow.setHasFixedSize(true);
        picRepeatAdapter = new PicRepeatAdapter(R.layout.item_pic_show);
        mRvPicRepeatShow.setAdapter(picRepeatAdapter);
        // bindToRecyclerView attaches the adapter to this RecyclerView, which setEmptyView with a
        // layout id needs so it can inflate the empty layout into it.
        picRepeatAdapter.bindToRecyclerView(mRvPicRepeatShow);
        picRepeatAdapter.setEmptyView(R.layout.layout_pic_empty);

        picRepeatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only clicks on the iv_pic_repeat_show child open the viewer; the item at that
                // position is read as the image string.
                int viewId = view.getId();
                String itemData = (String) adapter.getItem(position);
                if (viewId == R.id.iv_pic_repeat_show) {
                    // The viewer gets a one-item list holding only the tapped image, not the whole
                    // grid; an empty or null entry opens nothing.
                    ArrayList<String> imageList = new ArrayList<String>();
                    if (itemData != null && !TextUtils.isEmpty(itemData)) {
                        imageList.add(itemData);
                        Intent intent = new Intent(getActivity(), FullImageViewActivity.class);
                        intent.putExtra("has_large_image", true);
                        intent.putExtra("image_from_camera_or_gallery", itemData);
                        intent.putStringArrayListExtra("image_urls", imageList);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 顶部导航栏
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("申请重读");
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

    /**
     * Unbinding sets every bound view field to null, and a second unbind call throws
     * IllegalStateException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
