/*
 * Shows a course detail page, or a meal detail page when the "type" argument is "meal_detail",
 * loaded from a server JSON response. onCreateView binds the views, builds the request URL from
 * the arguments and starts the first load. loadData sends request id 1, onSuccess routes that id
 * to onDataLoaded, and onDataLoaded swaps the empty view for the content before handing the JSON
 * to fillCourseData. fillCourseData fills each section and stores hasBought, isGroupBuying, the QQ
 * number and key, and teamId, which the click handlers read later. Loading state lives in the
 * swipe-refresh spinner, so showLoading, finishLoading and hideLoading all act on mSwipeLayout and
 * check that it is still bound.
 */
package com.zalsaro.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.TeamDetailActivity;
import com.zalsaro.adapter.CourseDetailGroupBookAdapter;
import com.zalsaro.adapter.VarsionGridAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.VersionBean;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.NoScrollGridView;
import com.zalsaro.widget.PriceView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import yyydjk.com.library.CouponView;

public class CourseDetailFragment extends CommonFragment implements HttpHelper.HttpListener {
    private Unbinder unbinder;
    @BindView(R.id.empty_view)
    View mEmptyView;
    @BindView(R.id.all_view)
    View all_ver;
    @BindView(R.id.test_fenlei)
    TextView testfenlei;
    @BindView(R.id.sv_content)
    View mContentView;
    @BindView(R.id.tv_course_name)
    TextView mCourseName;
    @BindView(R.id.tv_course_time)
    TextView mCourseTime;
    @BindView(R.id.tpv_origin_price)
    PriceView mTopOriginPrice;
    @BindView(R.id.tpv_show_price)
    TextView mTopShowPrice;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.v_notice)
    View mNoticeView;
    @BindView(R.id.tv_notice)
    TextView mNoticeTextView;
    @BindView(R.id.v_update)
    View mUpdateView;
    @BindView(R.id.tv_update)
    TextView mUpdateTextView;
    @BindView(R.id.v_qq_group)
    View mAddGroupView;
    @BindView(R.id.tv_qq_group)
    TextView mAddGroupBtn;
    @BindView(R.id.v_teacherintroduce)
    View mTeacherIntroduce;
    @BindView(R.id.tv_teachername)
    TextView mTeacherNameView;
    @BindView(R.id.ll_img_container)
    LinearLayout mImgContainer;
    @BindView(R.id.v_introduce_content)
    View mIntroduceContent;
    @BindView(R.id.tv_introduce)
    TextView mIntroduceView;
    @BindView(R.id.arrow)
    ImageView mArrowView;
    @BindView(R.id.v_course_introduce)
    View mCourseIntroduceView;
    @BindView(R.id.rv_course_group)
    RecyclerView mRvCourseGroup;
    @BindView(R.id.v_area_course_group_member)
    View mAreaCourseGroupMember;
    @BindView(R.id.tv_course_group_title)
    TextView mTvCourseGroupTitle;
    @BindView(R.id.tv_coupon_item_title)
    TextView mTvCourseCouponTitle;
    @BindView(R.id.v_course_coupon_area)
    View mCouponArea;
    @BindView(R.id.ll_coupon_tag_container)
    LinearLayout mLlCouponTagContainer;
    @BindView(R.id.tv_course_member)
    TextView tvCourseMember;
    @BindView(R.id.tv_course_price)
    TextView tvCoursePrice;
    @BindView(R.id.v_course_expire)
    View mCourseExpireView;
    @BindView(R.id.tv_course_expire_time)
    TextView mCourseExpireTextView;
    @BindView(R.id.course_version)
    NoScrollGridView course_version;
    @BindView(R.id.v_qq_group_desc)
    View mQQGroupDescView;
    @BindView(R.id.tv_qq_group_desc)
    TextView mQQGroupDesc;

    /**
     * Set from "is_gbuying" in fillCourseData and passed to initGroupList, where it makes tapping
     * a group entry show a toast instead of opening a route.
     */
    private boolean isGroupBuying;

    /**
     * Set from "has_buy" and read by the group list click handler before isGroupBuying, so a
     * bought course always gets the bought toast first.
     */
    private boolean hasBought;

    /**
     * Built once in onCreateView from the arguments; loadData adds "data_ver" to it on each call,
     * so it must exist before any refresh.
     */
    private UrlHelper urlHelper;
    /**
     * Filled from the "qq" object: qqNumber is shown and copied on long press, and qqKey decides
     * whether joinQQGroup can open the join page. A later response without "qq" leaves both at
     * their earlier values.
     */
    private String qqNumber;
    private String qqKey;
    /**
     * Read only by toTeacherEvent, which passes it as the "team_id" extra.
     */
    private String teamId;
    /**
     * Kept so the next load can remove the old divider before adding a new one; otherwise each
     * refresh would stack another 0.5dp offset on every row.
     */
    private RecyclerView.ItemDecoration mGroupDivider;

    /**
     * Only "uid" is stored, so type is null and onCreateView takes the "course/view" branch with
     * course_id.
     */
    public static CourseDetailFragment newInstance(String uid) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With type "meal_detail", onCreateView requests the given url with "meal_id" set to uid; any
     * other type falls back to the course request and ignores url.
     */
    public static CourseDetailFragment newInstance(String uid, String type, String url) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("type", type);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 初始化拼团列表
     */
    private void initGroupList(List<JsonObject> list, final boolean isGroup) {
        // Runs on each load that has group entries, so the layout manager, divider and adapter are
        // all rebuilt and the new list replaces the old one.
        mRvCourseGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        if (mGroupDivider != null) {
            mRvCourseGroup.removeItemDecoration(mGroupDivider);
        }
        // 创建分割线
        mGroupDivider = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 0.5dp is converted to pixels at the display density and truncated, e.g. density
                // 2.0 gives 1 px while density 1.0 gives 0.5, truncated to 0 and so no gap; the
                // value becomes the top offset of every row.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                        HSApplication.getAppInstance().getResources().getDisplayMetrics());
                outRect.top = size;
            }
        };
        mRvCourseGroup.addItemDecoration(mGroupDivider);

        final CourseDetailGroupBookAdapter groupAdapter = new CourseDetailGroupBookAdapter(R.layout.item_course_detail_group_book);
        groupAdapter.bindToRecyclerView(mRvCourseGroup);
        mRvCourseGroup.setAdapter(groupAdapter);
        groupAdapter.setNewData(list);
        // When an entry's countdown ends, the adapter reports it and that row is removed; once no
        // rows remain the group title is hidden. The count in the title text is set only in
        // fillCourseData.
        groupAdapter.setStopTimerListener(new CourseDetailGroupBookAdapter.StopTimerListener() {
            @Override
            public void onTimerStop(int key) {
                groupAdapter.remove(key);
                if (groupAdapter.getItemCount() == 0) {
                    mTvCourseGroupTitle.setVisibility(View.GONE);
                }
            }
        });
        groupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the join button of a row reacts. A bought course shows a toast; otherwise,
                // if the user is already in a group (isGroup as captured when the list was built),
                // another toast; otherwise the row's own action and action_url are opened.
                if (view.getId() == R.id.tv_course_group_take) {
                    JsonObject data = ((JsonObject) adapter.getItem(position));
                    if (data != null) {
                        if (hasBought) {
                            CustomToast.show("您已购买该课程");
                        } else {
                            // 去拼团
                            if (isGroup) {
                                CustomToast.show(getContext(), "您正在拼团");
                            } else {
                                String action = data.getString("action");
                                String actionUrl = data.getString("action_url");
                                Utils.openRoute(getContext(), action, actionUrl);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs right after ButterKnife.bind, since it uses mSwipeLayout; the empty text and the two
     * section titles are set by looking up their ids in the root view.
     */
    private void initViews(View rootView) {
        TextView emptyTextView = (TextView) rootView.findViewById(R.id.empty_text);
        emptyTextView.setText(R.string.text_empty_notice);

        ((TextView) rootView.findViewById(R.id.tv_course_notice)).setText("课程说明");
        ((TextView) rootView.findViewById(R.id.tv_title_view)).setText("课程介绍");

        mSwipeLayout.setColorSchemeResources(R.color.swipe_scheme_color);
        // Pull-to-refresh calls loadData, which reuses the urlHelper built in onCreateView.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
    }


    /**
     * Builds a VersionBean from "columns" and "list", copies each entry's action, action_url,
     * color and title into a ListBean, and shows those in the non-scrolling grid.
     */
    private void showVersions(JsonObject json) {
        if (json == null)
            all_ver.setVisibility(View.GONE);
        else {
            VersionBean versionbean = new VersionBean();
            // "columns" arrives as a string and is parsed here; a value of 0 is raised to 1 before
            // setNumColumns.
            versionbean.setColumns(Integer.valueOf(json.getString("columns")));
            versionbean.setList(json.getList("list"));
            final List<VersionBean.ListBean> beans = new ArrayList<>();
            for (JsonObject jsonObject : versionbean.getList()) {
                VersionBean.ListBean listBean = new VersionBean.ListBean();
                listBean.setAction(jsonObject.getString("action"));
                listBean.setActionUrl(jsonObject.getString("action_url"));
                listBean.setColor(jsonObject.getString("color"));
                listBean.setTitle(jsonObject.getString("title"));
                beans.add(listBean);
            }
            // An empty list hides the whole version area; the adapter and click listener are still
            // attached to the grid.
            if (beans.size() == 0)
                all_ver.setVisibility(View.GONE);
            VarsionGridAdapter gridAdapter = new VarsionGridAdapter(beans, getActivity());
            course_version.setAdapter(gridAdapter);
            if (versionbean.getColumns() == 0)
                versionbean.setColumns(1);
            course_version.setNumColumns(versionbean.getColumns());

            // Tapping an item without action_url does nothing; beans is the same list the adapter
            // holds, so positions match.
            course_version.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!TextUtils.isEmpty(beans.get(position).getActionUrl()))
                        Utils.openRoute(getContext(), beans.get(position).getAction(), beans.get(position).getActionUrl());
                }
            });
        }
    }

    /**
     * Each optional section is shown only when its value is non-empty or positive and hidden
     * otherwise, so a refresh with less data hides what an earlier load showed.
     */
    private void fillCourseData(JsonObject json) {
        String name = json.getString("name");
        // The version area is shown here when the object exists, and showVersions hides it again
        // if its list is empty.
        JsonObject jsonObject = json.getJsonObject("version");
        if (jsonObject != null) {
            all_ver.setVisibility(View.VISIBLE);
            showVersions(jsonObject);
        } else {
            all_ver.setVisibility(View.GONE);
        }
        JsonObject couponJsonObject = json.getJsonObject("coupon");
        if (couponJsonObject == null) {
            mCouponArea.setVisibility(View.GONE);
        } else {
            String title = json.getChildString("coupon", "title");
            final String action = json.getChildString("coupon", "action");
            final String actionUrl = json.getChildString("coupon", "action_url");
            int textColor = couponJsonObject.getColor("color");
            // Hidden first so that only a non-empty coupon list makes the area visible; the title
            // and its colour are applied either way.
            mCouponArea.setVisibility(View.GONE);
            mTvCourseCouponTitle.setText(title);
            mTvCourseCouponTitle.setTextColor(textColor);
            List<JsonObject> list = json.getJsonObject("coupon").getList();
            if (list != null && list.size() > 0) {
                mCouponArea.setVisibility(View.VISIBLE);
                // Old tags are cleared before adding, so repeated loads don't duplicate them; each
                // tag is inflated without a parent and gets its own words, text colour and
                // background colour.
                mLlCouponTagContainer.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    JsonObject couponItem = list.get(i);
                    int itemColor = couponItem.getColor("color");
                    int itemBgColor = couponItem.getColor("bg_color");
                    String words = couponItem.getString("words");
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_coupon_tag, null);
                    CouponView couponView = (CouponView) view.findViewById(R.id.cv_coupon_item);
                    TextView itemTextView = (TextView) view.findViewById(R.id.tv_coupon_item_one);
                    couponView.setBackgroundColor(itemBgColor);
                    itemTextView.setText(words);
                    itemTextView.setTextColor(itemColor);
                    mLlCouponTagContainer.addView(view);
                }
                // A tap anywhere in the coupon area opens the coupon's route; the tags have no
                // routes of their own.
                mCouponArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRoute(getContext(), action, actionUrl);
                    }
                });
            } else {
                mCouponArea.setVisibility(View.GONE);
            }
        }

        // 是否已经购买
        hasBought = json.getBoolean("has_buy");
        isGroupBuying = json.getBoolean("is_gbuying");

        List<JsonObject> groupList = json.getList("gbuying_list");

        // The group section appears only when "gbuying_list" has entries, and its title shows the
        // count, e.g. 3 entries give "3人正在拼团".
        if (groupList.size() == 0) {
            mAreaCourseGroupMember.setVisibility(View.GONE);
        } else {
            mAreaCourseGroupMember.setVisibility(View.VISIBLE);
            initGroupList(groupList, isGroupBuying);
            mTvCourseGroupTitle.setText(String.valueOf(groupList.size() + "人正在拼团"));
        }

        String memberTitle = json.getString("sub_price_title");
        if (!TextUtils.isEmpty(memberTitle)) {
            tvCourseMember.setText(memberTitle);
            tvCourseMember.setVisibility(View.VISIBLE);
        } else {
            tvCourseMember.setVisibility(View.GONE);
        }

        String coursePrice = json.getString("sub_price_value");
        if (!TextUtils.isEmpty(coursePrice)) {
            tvCoursePrice.setText(coursePrice);
            tvCoursePrice.setVisibility(View.VISIBLE);
        } else {
            tvCoursePrice.setVisibility(View.GONE);
        }

        // Read here but applied only after the price and discount-time checks, which it then
        // overrides.
        int isGroupOn = json.getInt("gbuying");
        mCourseName.setText(name);

        String showPrice = json.getString("show_price");
        if (!TextUtils.isEmpty(showPrice)) {
            mTopShowPrice.setText("课程价格：" + showPrice);
            mTopShowPrice.setVisibility(View.VISIBLE);
        } else {
            mTopShowPrice.setVisibility(View.GONE);
        }

        String originPrice = json.getString("price_origin");
        if (!TextUtils.isEmpty(originPrice)) {
            mTopOriginPrice.setText(originPrice);
            mTopOriginPrice.setVisibility(View.VISIBLE);
            mTopOriginPrice.requestLayout();
        } else {
            mTopOriginPrice.setVisibility(View.GONE);
        }
        // cheap_time is a timestamp passed as a string to Utils.formatTimestamp; 0 or a negative
        // value hides the line.
        int mCourseTimeInt = json.getInt("cheap_time");
        if (mCourseTimeInt > 0) {
            mCourseTime.setText("优惠活动结束时间：" + Utils.formatTimestamp(String.valueOf(mCourseTimeInt)));
            mCourseTime.setVisibility(View.VISIBLE);
        } else {
            mCourseTime.setVisibility(View.GONE);
        }

        // Overrides the two checks above: gbuying == 1 hides both origin price and discount time,
        // and any other value shows both, even when their text was empty.
        if (isGroupOn == 1) {
            mTopOriginPrice.setVisibility(View.GONE);
            mCourseTime.setVisibility(View.GONE);
        } else {
            mTopOriginPrice.setVisibility(View.VISIBLE);
            mCourseTime.setVisibility(View.VISIBLE);
        }

        //购课须知内容
        String notice = json.getString("notice");
        // The notice is rendered as HTML, whereas the update text below is set as plain text.
        if (!TextUtils.isEmpty(notice)) {
            mNoticeTextView.setText(Html.fromHtml(notice));
            mNoticeView.setVisibility(View.VISIBLE);
        } else {
            mNoticeView.setVisibility(View.GONE);
        }
        //更新内容
        String update = json.getString("update");
        Logger.e("" + update);
        if (!TextUtils.isEmpty(update)) {
            mUpdateTextView.setText(update);
            mUpdateView.setVisibility(View.VISIBLE);
        } else {
            mUpdateView.setVisibility(View.GONE);
        }
        // Without a "qq" object both QQ rows are hidden; inside it, the number row and the
        // description row are each shown only when their own string is non-empty.
        JsonObject qqObject = json.getJsonObject("qq");
        if (qqObject != null) {
            qqNumber = qqObject.getString("qq_num");
            qqKey = qqObject.getString("qq_key_android");
            String qqDesc = qqObject.getString("qq_desc");


            if (!TextUtils.isEmpty(qqNumber)) {
                mAddGroupBtn.setText("QQ群：" + qqNumber);
                mAddGroupView.setVisibility(View.VISIBLE);
            } else {
                mAddGroupView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(qqDesc)) {
                mQQGroupDesc.setText(qqDesc);
                mQQGroupDescView.setVisibility(View.VISIBLE);
            } else {
                mQQGroupDescView.setVisibility(View.GONE);
            }
        } else {
            mAddGroupView.setVisibility(View.GONE);
            mQQGroupDescView.setVisibility(View.GONE);

        }

        String teacherName = json.getString("team_name");
        if (!TextUtils.isEmpty(teacherName)) {
            mTeacherNameView.setText(teacherName);
            mTeacherIntroduce.setVisibility(View.VISIBLE);
        } else {
            mTeacherIntroduce.setVisibility(View.GONE);
        }
        //团队ID
        teamId = json.getString("team_id");
        //addview
        List<JsonObject> images = json.getList("images");
        // Entries without an image url are skipped, but the container is still shown when the list
        // itself is non-empty.
        if (images != null && images.size() > 0) {
            mImgContainer.removeAllViews();
            mImgContainer.setPadding(0, Utils.dpToPx(getContext(), 10), 0, Utils.dpToPx(getContext(), 10));
            for (int i = 0; i < images.size(); i++) {
                final JsonObject imgJsonStrings = images.get(i);
                final String action = imgJsonStrings.getString("action");
                String url = imgJsonStrings.getString("image");
                final String actionUrl = imgJsonStrings.getString("action_url");
                float radio = imgJsonStrings.getFloat("img_ratio");
                if (!TextUtils.isEmpty(url)) {
                    int width = HSApplication.screenWidthPx();
                    // Each image spans the full screen width with height width / img_ratio, e.g.
                    // 1080 px wide at ratio 2.0 gives 540 px; FIT_XY stretches the picture to that
                    // box.
                    int height = (int) (width / radio);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    ImageView imgView = new ImageView(getContext());
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgView.setLayoutParams(params);
                    AppImageLoader.load(getContext(), imgView, url, R.drawable.default_image, R.drawable.default_image);
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The whole image JSON is passed along with its route.
                            Utils.openRoute(getContext(), action, actionUrl, imgJsonStrings);
                        }
                    });
                    mImgContainer.addView(imgView);
                }
            }
            mImgContainer.setVisibility(View.VISIBLE);
        } else {
            mImgContainer.setVisibility(View.GONE);
        }

        String introduce = json.getString("description");
        if (!TextUtils.isEmpty(introduce)) {
            mIntroduceView.setText(Html.fromHtml(introduce));
            mIntroduceView.setVisibility(View.VISIBLE);
        } else {
            mIntroduceView.setVisibility(View.GONE);
        }

        // The introduction header is hidden only when there is neither a description nor any image
        // entry.
        if (TextUtils.isEmpty(introduce) && (images == null || images.size() <= 0)) {
            mCourseIntroduceView.setVisibility(View.GONE);
        } else {
            mCourseIntroduceView.setVisibility(View.VISIBLE);
        }
        // expire_time above 0 shows the formatted expiry date; 0 or less hides that row.
        int expireTime = json.getInt("expire_time");
        if (expireTime > 0) {
            mCourseExpireTextView.setText(Utils.formatTimestamp(String.valueOf(expireTime)));
            mCourseExpireView.setVisibility(View.VISIBLE);
        } else {
            mCourseExpireView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataLoaded(JsonObject json) {
        // Bound views are null after onDestroyView unbinds them, so the empty/content swap and
        // fillCourseData are skipped then.
        if (mEmptyView != null && mContentView != null) {
            if (mEmptyView.getVisibility() == View.VISIBLE) {
                mEmptyView.setVisibility(View.GONE);
            }
            if (mContentView.getVisibility() == View.GONE) {
                mContentView.setVisibility(View.VISIBLE);
            }
            fillCourseData(json);
        }
        // Runs even when the views are unbound; finishLoading checks mSwipeLayout itself.
        finishLoading();
    }

    @Override
    public void onSuccess(JsonObject json, int requestId) {
        // Only request id 1, the id loadData uses, is handled; other ids are ignored.
        switch (requestId) {
            case 1:
                onDataLoaded(json);
                break;

            default:
                break;
        }
    }

    @Override
    public void loadData(boolean forceLoad) {
        showLoading();
        urlHelper.addParam("data_ver", 0);
        HttpHelper task = new HttpHelper(1, getContext());
        task.request(urlHelper, this);
    }

    @Override
    public boolean onFailure(int requestId) {
        // A failed request only stops the spinner; the content and empty views keep their current
        // state.
        finishLoading();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject json, int requestId, boolean pageError) {
        return false;
    }

    @OnClick({R.id.tv_qq_group})
    void addQQEvent() {
        joinQQGroup();
    }

    @Override
    public void finishLoading() {
        // Stops the refresh animation and then calls hideLoading, which stops it again; both check
        // that the layout is still bound.
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        hideLoading();
    }

    @OnLongClick({R.id.tv_qq_group})
    boolean copyQQEvent() {
        ClipboardManager clip = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
        clip.setText(qqNumber); // 复制
        CustomToast.show("复制成功");
        return true;

    }

    @OnClick(R.id.v_course_introduce)
    void courseIntroduce() {
        // Toggles the introduction body and then reads its new visibility to pick the open or
        // closed arrow, so the arrow always matches the body.
        mIntroduceContent.setVisibility(mIntroduceContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        mArrowView.setImageResource(mIntroduceContent.getVisibility() == View.VISIBLE ?
                R.drawable.arrow_open_blue : R.drawable.arrow_close_blue);
    }

    @Override
    public void showLoading() {
        // Skips when a refresh is already running, e.g. during a pull, so the offset is not reset;
        // the 50dp end offset sets where the spinner appears when loading starts from code.
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setProgressViewOffset(false, 0, Utils.dpToPx(getContext(), 50));
            mSwipeLayout.setRefreshing(true);
        }
    }


    @Override
    public void hideLoading() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * With no key, the user is told to copy the number by long press; with a key and the QQ app
     * installed, an intent built from the key opens the join page in a new task; otherwise a toast
     * shows the number through the add_qq_group_toast format string.
     */
    public void joinQQGroup() {
        if (TextUtils.isEmpty(qqKey)) {
            CustomToast.show("请长按QQ群号，复制成功后手动添加QQ群！");
        } else if (Utils.isQqInstalled(getContext())) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqKey));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            CustomToast.show(String.format(getResources().getString(R.string.add_qq_group_toast), qqNumber));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_detail, container, false);
        // Views must be bound before initViews and before the load, since both use bound fields.
        unbinder = ButterKnife.bind(this, rootView);
        initViews(rootView);

        // uid is sent as meal_id for "meal_detail" and as course_id otherwise.
        String spId = getArguments().getString("uid");
        String type = getArguments().getString("type");
        if (TextUtils.equals(type, "meal_detail")) {
            String url = getArguments().getString("url");
            urlHelper = new UrlHelper(url);
            urlHelper.addParam("meal_id", spId);
        } else {
            urlHelper = new UrlHelper("course/view");
            urlHelper.addParam("course_id", spId);
        }
        loadData(urlHelper);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null, which the null checks in onDataLoaded,
        // showLoading and finishLoading rely on when a response arrives late.
        unbinder.unbind();
    }

    @OnClick(R.id.tv_test)
    void toTeacherEvent() {
        // Passes the team_id from the last load; before any load has finished it is null.
        Intent intent = new Intent(getContext(), TeamDetailActivity.class);
        intent.putExtra("team_id", teamId);
        startActivity(intent);
    }
}
