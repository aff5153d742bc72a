/*
 * MPAndroidChart v3 (com.github.mikephil.charting.charts) plain stand-in: draws the slices of its
 * PieData as a ring (a white hole of half the radius in the middle) with each slice's label on
 * it; without data it says so. No animation, touch, legend or description.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Slices start at the top and run clockwise in proportion to each value, with negatives counting
 * as zero, and each label is centred at three quarters of the radius. Unlike MPAndroidChart, no
 * translucent circle is drawn round the hole and slice values are not written.
 */
public class PieChart extends View {

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF oval = new RectF();

    private PieData data;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        List<PieEntry> entries = data == null || data.getDataSet() == null ? null : data.getDataSet().getValues();
        float total = 0;
        if (entries != null) {
            for (PieEntry entry : entries) {
                total += Math.max(0, entry.getValue());
            }
        }
        if (total <= 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText("No chart data available.", cx, cy, textPaint);
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        float radius = Math.min(width, height) / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = 270;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.max(0, entries.get(i).getValue()) / total * 360;
            slicePaint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, start, sweep, true, slicePaint);
            start += sweep;
        }
        slicePaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius / 2, slicePaint);
        textPaint.setColor(Color.WHITE);
        start = 270;
        for (PieEntry entry : entries) {
            float sweep = Math.max(0, entry.getValue()) / total * 360;
            if (!TextUtils.isEmpty(entry.getLabel()) && sweep > 0) {
                double middle = Math.toRadians(start + sweep / 2);
                float labelRadius = radius * 0.75f;
                canvas.drawText(entry.getLabel(), cx + (float) (labelRadius * Math.cos(middle)),
                        cy + (float) (labelRadius * Math.sin(middle)) - (textPaint.ascent() + textPaint.descent()) / 2,
                        textPaint);
            }
            start += sweep;
        }
    }
}
