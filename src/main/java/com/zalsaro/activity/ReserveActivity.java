/*
 * Collects a lesson booking and posts it as a learn/order request: the date comes from a picker
 * dialog, the time span from a period dialog, and the hours, address and note from text fields.
 * The picker callbacks store their choices in fields. The submit button runs validateInput, which
 * also copies the text fields into hours, address and remark, and calls submitOrder only when
 * every check passes. The optional learn id arrives in the launching intent set by start. On
 * success a dialog shows the server message, and closing it finishes the activity.
 */
package com.zalsaro.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.TimePeriodDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReserveActivity extends CommonActivity {

    private LinearLayout dateLayout;
    private LinearLayout timeLayout;
    private LinearLayout classesLayout;
    private LinearLayout addressLayout;

    private EditText noteEdit;
    private Button submitButton;

    private TextView dateText, timeText;
    private EditText classesEdit, addressEdit;

    private String learnDate, beginTime, endTime, hours, address, remark;

    /**
     * Launch helper that stores the id under KEY_LEARN_ID, the same key submitOrder reads back, so
     * the two must change together.
     */
    public static void start(Context context, String learnId) {
        Intent starter = new Intent(context, ReserveActivity.class);
        starter.putExtra("KEY_LEARN_ID", learnId);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reserve;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    /**
     * Looks up the views by id and wires click handlers on the date row, the time row and the
     * submit button.
     */
    private void initViews() {

        setTitle("");

        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        classesLayout = (LinearLayout) findViewById(R.id.ll_classes);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        noteEdit = (EditText) findViewById(R.id.et_note);
        submitButton = (Button) findViewById(R.id.bt_submit);

        dateText = (TextView) findViewById(R.id.tv_date);
        timeText = (TextView) findViewById(R.id.tv_time);
        classesEdit = (EditText) findViewById(R.id.tv_classes);
        addressEdit = (EditText) findViewById(R.id.tv_address);

        // Opens a year/month/day picker as a dialog; the chosen date is split into calendar fields
        // and formatted into learnDate, the value validateInput checks first.
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);

                        int year = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH counts from zero, so one is added: a date in March reads
                        // 2 from Calendar and becomes month 3 here.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);

                        learnDate = String.format(Locale.CHINA, "", year, month, day);

                        dateText.setText(learnDate);
                    }
                }).setType(new boolean[]{
                        true, true, true, false, false, false // 默认设置年月日
                }).isDialog(true).build().show();
            }
        });

        // The period dialog reports the start and end hour and minute together; each end is
        // formatted into beginTime or endTime, and both are shown in timeText.
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePeriodDialog.Builder(getContext(), new TimePeriodDialog.Callback() {
                    @Override
                    public void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute) {

                        beginTime = String.format(Locale.CHINA, "", beginHour, beginMinute);
                        endTime = String.format(Locale.CHINA, "", endHour, endMinute);

                        timeText.setText(String.format(Locale.CHINA, "", beginTime, endTime));
                    }
                }).create().show();
            }
        });

        // Submission waits on validation because validateInput is also what fills hours, address
        // and remark for the request.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInput()) {
                    submitOrder();
                }
            }
        });
    }

    /**
     * Builds the order from fields filled by the pickers and validateInput, so it must run only
     * after validateInput has returned true.
     */
    private void submitOrder() {
        showProgress(false);

        UrlHelper urlHelper = new UrlHelper("learn/order");
        urlHelper.addParam("learn_date", learnDate);
        urlHelper.addParam("learn_begin", beginTime);
        urlHelper.addParam("learn_end", endTime);
        urlHelper.addParam("hours", hours);
        urlHelper.addParam("address", address);
        urlHelper.addParam("remark", remark);

        // The learn id is sent only when the intent carried a non-empty one; otherwise the request
        // goes out without that parameter.
        String learnId = getIntent().getStringExtra("KEY_LEARN_ID");
        if (!TextUtils.isEmpty(learnId)) {
            urlHelper.addParam("learn_id", learnId);
        }

        new HttpHelper(this).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onRequestFailed(JsonObject result, int flag, boolean success) {
                return false;
            }

            @Override
            public void onSuccess(JsonObject result, int code) {

                // Shows the server's msg text in a centred dialog; its button dismisses the dialog
                // and then finishes this activity.
                new CustomDialog.Builder(getContext())
                        .setMessage(result.getString("msg"))
                        .setGravity(Gravity.CENTER)
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                                ReserveActivity.this.finish();
                            }
                        })
                        .create()
                        .show();
            }

            @Override
            public boolean onFailure(int code) {
                dismissProgress();
                return false;
            }
        });
    }

    /**
     * Checks date, time, hours and address in that order, shows a toast and stops at the first
     * missing one. Text fields are trimmed, so input made only of spaces counts as empty. The note
     * is optional and is read only after all required checks pass.
     */
    private boolean validateInput() {

        if (TextUtils.isEmpty(learnDate)) {
            CustomToast.show("请选择授课日期");
            return false;
        }

        // Either end missing fails the check, even though the period dialog sets both ends in the
        // same callback.
        if (TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) {
            CustomToast.show("请选择授课时间");
            return false;
        }

        hours = classesEdit.getText().toString().trim();
        if (TextUtils.isEmpty(hours)) {
            CustomToast.show("请选择课时数");
            return false;
        }

        address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            CustomToast.show("请选择授课地点");
            return false;
        }

        remark = noteEdit.getText().toString().trim();

        return true;
    }
}
