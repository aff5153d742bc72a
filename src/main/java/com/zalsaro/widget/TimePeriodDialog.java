/*
 * Builds a dialog with two 24-hour time pickers, begin and end, and reports both on confirm. The
 * Builder creates the dialog, gets a panel from DialogPanel and adds the labelled pickers in
 * order. It then wires the confirm view that DialogPanel returns. The click listener captures both
 * pickers and reads them only when tapped.
 */
package com.zalsaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalsaro.R;

import java.util.Calendar;

/**
 * 选择一段时间的对话框：“开始”和“结束”两个 24 小时制的时间选择，按“确定”回调
 * {@link Callback#onPeriodSelected}（开始时、分，结束时、分）。
 */
public class TimePeriodDialog extends Dialog {

    public interface Callback {
        void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute);
    }

    public TimePeriodDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private final Callback callback;

        public Builder(Context context, Callback callback) {
            this.context = context;
            this.callback = callback;
        }

        public TimePeriodDialog create() {
            final TimePeriodDialog dialog = new TimePeriodDialog(context, R.style.DialogTheme);
            LinearLayout layout = DialogPanel.create(context, 12, 12, 12, 8);

            // Begin starts at the current hour and end one hour later, wrapping 23 to 0; both
            // start at minute 0.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            final TimePicker beginPicker = addPicker(layout, "开始时间", hour);
            final TimePicker endPicker = addPicker(layout, "结束时间", (hour + 1) % 24);

            TextView confirm = DialogPanel.addButtons(dialog, layout, 0);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the callback runs with the dialog already closed; a
                    // null callback just closes it. Values pass as picked, so 22:00 to 01:00
                    // arrives with the end hour below the begin hour.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onPeriodSelected(beginPicker.getCurrentHour(), beginPicker.getCurrentMinute(),
                                endPicker.getCurrentHour(), endPicker.getCurrentMinute());
                    }
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Each call appends a label and then its picker to the panel, so the call order sets the
         * order on screen.
         */
        private TimePicker addPicker(LinearLayout layout, String label, int hour) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            labelView.setTextColor(0xFF333333);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            layout.addView(labelView);
            TimePicker picker = new TimePicker(context);
            picker.setIs24HourView(true);
            picker.setCurrentHour(hour);
            picker.setCurrentMinute(0);
            layout.addView(picker, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return picker;
        }
    }
}
