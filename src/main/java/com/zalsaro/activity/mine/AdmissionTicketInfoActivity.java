/*
 * Collects a ticket number, a name and a year, and posts them to user/ticketAdd. On success it
 * returns RESULT_OK to the caller and closes. The year comes from a wheel picker dialog over a
 * ten-year range around the current year. The confirm button runs submitInfo one second after each
 * tap, through an Rx timer kept in subscriptions. onDestroy cancels any pending timer before the
 * views are unbound.
 */
package com.zalsaro.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.WheelPickerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 填写准考证信息
 */
public class AdmissionTicketInfoActivity extends CommonActivity {

    private Unbinder unbinder;
    /**
     * Holds the delayed submit timers so onDestroy can cancel all the ones still pending.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_mine_admission_info_year)
    TextView mTvMineAdmissionInfoYear;
    @BindView(R.id.et_mine_admission_info_id)
    EditText mEtMineAdmissionInfoId;
    @BindView(R.id.et_mine_admission_info_name)
    EditText mEtMineAdmissionInfoName;
    @BindView(R.id.btn_mine_admission_info_sure)
    Button mBtnMineAdmissionInfoSure;
    @BindView(R.id.rl_mine_admission_info_select_year)
    RelativeLayout mRlMineAdmissionInfoSelectYear;

    @Override
    public int getLayoutId() {
        return R.layout.activity_admission_ticket_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);

        setupTitleBar();
        setupListeners();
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
     * 设置监听器
     */
    private void setupListeners() {

        // 完成操作
        mBtnMineAdmissionInfoSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // delay emits after 1000 ms on a background scheduler, and observeOn moves the
                // call back to the main thread, where submitInfo reads the views and starts the
                // request. Each tap adds its own timer, so two quick taps run submitInfo twice.
                subscriptions.add(Observable.just(1).delay(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        submitInfo();
                    }
                }));
            }
        });

        // 选择年份
        Time time = new Time();
        // The current time is read once, when the listeners are set up, so the year range stays
        // fixed for the life of this screen.
        time.setToNow();
        int year = time.year;
        // A one-element array so the anonymous listeners can change it. It starts at next year and
        // afterwards holds whatever value the wheel last scrolled to, across every opening of the
        // dialog.
        final String[] selectYear = {String.valueOf(year + 1)};
        final List<String> yearList = new ArrayList<>();
        // With current year Y, the list runs from Y+5 down to Y-4: ten entries, newest first, so
        // yearList.get(0) is Y+5.
        for (int i = 0; i < 10; i++) {
            yearList.add(String.valueOf(year + 5 - i));
        }
        mRlMineAdmissionInfoSelectYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.wheel_view, null);
                WheelPickerView wvWheel = (WheelPickerView) view.findViewById(R.id.wheel_view_wv);
                wvWheel.setItems(yearList);
                // The wheel starts at the text currently shown in the year field.
                wvWheel.setSelectedItem(mTvMineAdmissionInfoYear.getText().toString());
                wvWheel.setOnScrollListener(new WheelPickerView.OnScrollListener() {
                    @Override
                    public void onScroll(int i, String s) {
                        selectYear[0] = s;
                    }
                });

                new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT)
                        .setView(view)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // OK writes selectYear[0], not the wheel's displayed position. If
                                // the user never scrolled, that is Y+1, or the last value scrolled
                                // to earlier. Y+5 is used only when the stored value is empty.
                                mTvMineAdmissionInfoYear.setText(TextUtils.isEmpty(selectYear[0]) ? yearList.get(0) : selectYear[0]);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * 提交信息
     */
    private void submitInfo() {

        // Each field defaults to an empty string and is trimmed, so a field holding only spaces
        // counts as empty and blocks the submit.
        String id = "";
        if (mEtMineAdmissionInfoId.getText() != null) {
            id = mEtMineAdmissionInfoId.getText().toString().trim();
        }

        String name = "";
        if (mEtMineAdmissionInfoName.getText() != null) {
            name = mEtMineAdmissionInfoName.getText().toString().trim();
        }

        String year = "";
        if (mTvMineAdmissionInfoYear.getText() != null) {
            year = mTvMineAdmissionInfoYear.getText().toString().trim();
        }

        // All three values are required; nothing is sent if any of them is empty.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name) || TextUtils.isEmpty(year)) {
            CustomToast.show("请完善信息");
            return;
        }

        UrlHelper helper = new UrlHelper("user/ticketAdd");
        helper.addParam("number", id);
        helper.addParam("name", name);
        helper.addParam("year", year);
        new HttpHelper(this).request(helper, new HttpHelper.HttpListener() {

            @Override
            public boolean onFailure(int type) {
                // On failure the screen stays open with the entered values, so the user can tap
                // confirm again.
                return false;
            }

            @Override
            public void onSuccess(JsonObject json, int type) {
                // RESULT_OK tells AdmissionTicketActivity to reload its list. setResult must come
                // before finish() for the result to be delivered.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
            }

            @Override
            public boolean onRequestFailed(JsonObject json, int type, boolean success) {
                return false;
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.left_to_right_out);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before unbinding, so a timer still pending cannot call submitInfo after the
        // view fields have been set to null.
        subscriptions.unsubscribe();
        super.onDestroy();
        unbinder.unbind();
    }
}
