/*
 * Draws one month on a seven-column grid: a weekday header row, then one row per week. Day 1 sits
 * in the column of its weekday. The month comes from setCalendar. Which days get marks is read
 * from DayManager's static sets at each draw, so a change there shows only after a redraw.
 */
package com.zalsaro.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;

/**
 * 签到月历：一行星期，下面按周排开这个月的每一天。已签到的日子画成蓝色实心圆、白字，
 * 未签到的画成灰色圆圈，今天的数字为蓝色。签到情况来自 {@link DayManager}。
 */
public class CalendarView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Calendar calendar = Calendar.getInstance();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        circlePaint.setStrokeWidth(density);
    }

    /** 显示 calendar 所在的月份，并按 DayManager 重画签到情况。 */
    public void setCalendar(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
        // requestLayout is needed besides invalidate because the number of week rows, and with it
        // the height, can change from month to month.
        requestLayout();
        invalidate();
    }

    private int firstWeekday() {
        Calendar first = (Calendar) calendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Turns DAY_OF_WEEK (Sunday 1 to Saturday 7) into a 0-based column that matches WEEK. A
        // month starting on Wednesday gives 3.
        return first.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int rowCount() {
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Takes the ceiling of blanks plus days over 7. Thirty-one days starting Saturday give
        // (6+31+6)/7 = 6 rows; 28 days starting Sunday give 34/7 = 4.
        return (firstWeekday() + days + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int cell = width / 7;
        // Cells are square, with one row per week plus the header. Width 700 gives cells of 100,
        // so 5 weeks give a height of 600.
        int height = cell * (rowCount() + 1);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        float rowHeight = Math.min(cell, getHeight() / (float) (rowCount() + 1));
        // Shifts the baseline so the text is centred on y. Ascent is negative, so this adds half
        // the text height.
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        float radius = Math.min(cell, rowHeight) / 2f - 4 * density;

        textPaint.setColor(0xFF999999);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cell * i + cell / 2, rowHeight / 2 + textOffset, textPaint);
        }

        Calendar now = Calendar.getInstance();
        boolean thisMonth = now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
        int today = now.get(Calendar.DAY_OF_MONTH);
        int offset = firstWeekday();
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // index counts cells from the first grid cell. With offset 3, day 10 is index 12:
            // column 5, week 1, drawn in row 2 under the header.
            int index = offset + day - 1;
            float cx = cell * (index % 7) + cell / 2;
            float cy = rowHeight * (index / 7 + 1) + rowHeight / 2;
            int color = 0xFF333333;
            // A day found in both sets is drawn as signed, because this branch is checked first.
            if (DayManager.isSignDay(day)) {
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(0xFF05C0FD);
                canvas.drawCircle(cx, cy, radius, circlePaint);
                color = 0xFFFFFFFF;
            } else if (DayManager.isUnsignDay(day)) {
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setColor(0xFFCCCCCC);
                canvas.drawCircle(cx, cy, radius, circlePaint);
                color = 0xFF999999;
            } else if (thisMonth && day == today) {
                color = 0xFF05C0FD;
            }
            textPaint.setColor(color);
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, textPaint);
        }
    }
}
