/*
 * Shows admission tickets fetched from the user/ticket path in a pull-to-refresh list, lets the
 * user delete a ticket after a yes/no dialog, and opens AdmissionTicketInfoActivity from the list
 * footer to add one. onCreate binds the views, sets up the title bar and the list, then loads the
 * tickets. Every network callback, success or failure, turns the refresh spinner off, and each
 * successful list or delete reply replaces all adapter data. When the add screen comes back with
 * RESULT_OK for request code 1, the list is loaded again.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.R;
import com.zalsaro.adapter.AdmissionTicketAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;

/**
 * 准考证页面
 */
public class AdmissionTicketActivity extends CommonActivity {

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate and set to null by
     * unbinder.unbind in onDestroy, so they can only be used between those two calls.
     */
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.rv_admission_ticket_container)
    RecyclerView mRvAdmissionTicketContainer;
    @BindView(R.id.srl_mine_admission)
    SwipeRefreshLayout mSrlMineAdmission;
    private Unbinder unbinder;
    /**
     * Created in setupRecyclerView; the success callback of loadTickets writes into it, so it must
     * exist before the first request goes out.
     */
    private AdmissionTicketAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_admission_ticket;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes first because every setup method below dereferences the bound views.
        unbinder = ButterKnife.bind(this);

        setupTitleBar();
        setupRecyclerView();
        // Runs after setupRecyclerView because its success callback calls adapter.setNewData. This
        // first load does not show the spinner, unlike the reload in onActivityResult.
        loadTickets();
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        mTvTitleCommon.setText("我的准考证");
        mIvMenuCommonTitle.setVisibility(View.GONE);

        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvMenuText.setVisibility(View.GONE);
    }

    /**
     * 请求准考证列表
     */
    private void loadTickets() {
        // Each call sends a fresh request. The spinner is cleared in each of the three callbacks,
        // so neither a pull-to-refresh nor a reload leaves it spinning, whatever the outcome.
        UrlHelper urlHelper = new UrlHelper("user/ticket");
        new HttpHelper(this).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFailure(int requestCode) {
                mSrlMineAdmission.setRefreshing(false);
                return false;
            }

            @Override
            public void onSuccess(JsonObject json, int requestCode) {
                mSrlMineAdmission.setRefreshing(false);
                // The returned list replaces the current rows as a whole rather than being merged
                // into them.
                adapter.setNewData(json.getList());
            }

            @Override
            public boolean onRequestFailed(JsonObject json, int type, boolean success) {
                mSrlMineAdmission.setRefreshing(false);
                return false;
            }
        });
    }

    /**
     * 设置 RecyclerView
     */
    private void setupRecyclerView() {
        mRvAdmissionTicketContainer.stopScroll();
        mRvAdmissionTicketContainer.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdmissionTicketAdapter(R.layout.item_admission_ticket);
        adapter.bindToRecyclerView(mRvAdmissionTicketContainer);
        adapter.disableLoadMoreIfNotFullPage();

        // Inflated with no parent view. The footer sits below the ticket rows and is the only way
        // into the add screen.
        View footer = getInflater().inflate(R.layout.item_admission_ticket_footer, null);
        adapter.setFooterView(footer);
        mRvAdmissionTicketContainer.setAdapter(adapter);

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AdmissionTicketInfoActivity.class);
                // Request code 1 is the value onActivityResult checks before it reloads.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.right_to_left_in, R.anim.anim_hold);
            }
        });

        // Clicks on child views inside a row, not whole-row taps, open the delete confirmation.
        // The position is captured at click time but is only used once the user confirms.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setMessage(R.string.addmission_delete_tip);
                // The negative button does nothing beyond letting the dialog close.
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mSrlMineAdmission.setRefreshing(true);
                        // Delete uses the same user/ticket path as the list load and differs only
                        // by the uid parameter, which is taken from the row's JSON.
                        UrlHelper helper = new UrlHelper("user/ticket");
                        // If no item exists at the captured position any more, for example because
                        // the list was refreshed to fewer rows before the user confirmed, getItem
                        // returns null. The delete is then dropped with a failure toast.
                        JsonObject item = (JsonObject) baseQuickAdapter.getItem(position);
                        if (item != null) {
                            helper.addParam("uid", item.getString("uid"));
                        } else {
                            mSrlMineAdmission.setRefreshing(false);
                            CustomToast.show("删除失败");
                            return;
                        }
                        new HttpHelper(getContext()).request(helper, new HttpHelper.HttpListener() {
                            @Override
                            public boolean onFailure(int type) {
                                mSrlMineAdmission.setRefreshing(false);
                                return false;
                            }

                            @Override
                            public void onSuccess(JsonObject json, int type) {
                                mSrlMineAdmission.setRefreshing(false);
                                CustomToast.show(json.getString("msg"));
                                // The list in the delete reply replaces the adapter data; no
                                // separate loadTickets call is made.
                                adapter.setNewData(json.getList());
                            }

                            @Override
                            public boolean onRequestFailed(JsonObject json, int type, boolean success) {
                                mSrlMineAdmission.setRefreshing(false);
                                // The server's msg text is shown on an error reply as well as on
                                // success.
                                CustomToast.show(json.getString("msg"));
                                return false;
                            }
                        });
                    }
                });
                builder.create().show();
            }
        });

        mSrlMineAdmission.setColorSchemeResources(R.color.color_05c0fd);
        // A pull gesture shows the spinner by itself, so only loadTickets is needed here.
        mSrlMineAdmission.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTickets();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the slide-out animation is used for the exit. This also
        // covers the back arrow, which calls finish().
        overridePendingTransition(0, R.anim.left_to_right_out);
    }

    /**
     * Lets anonymous listeners, where this refers to the listener object, pass the activity as a
     * Context.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in onCreate; the bound fields are null afterwards.
        unbinder.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful submit on the add screen, which sets RESULT_OK, triggers a reload;
        // backing out leaves the list as it is. The spinner is turned on by hand because this
        // reload is not started by a pull gesture.
        if (resultCode == RESULT_OK && requestCode == 1) {
            mSrlMineAdmission.setRefreshing(true);
            loadTickets();
        }
    }
}
