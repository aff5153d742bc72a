/*
 * Draws the shared frame for the bar and line charts: a value axis topped by a rounded maximum,
 * four equal grid intervals with tick labels, and one label per category under the plot. setData
 * copies labels, series and colors, computes maxValue and invalidates. onDraw then recomputes the
 * plot bounds from the current size and text metrics, draws grid and labels, and calls the
 * subclass's drawSeries, which relies on the plot bounds, yOf and categoryWidth set for that
 * frame.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图和折线图共用的坐标部分：横轴上的分类文字，纵轴刻度和横向网格线。
 * 数据为若干组数值（每组一种颜色），每组的第 i 个数属于第 i 个分类。
 */
abstract class AxisChartView extends View {

    /**
     * Number of grid intervals; GRID_COUNT + 1 lines are drawn, from 0 up to maxValue.
     */
    private static final int GRID_COUNT = 4;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    protected final List<String> labels = new ArrayList<>();
    protected final List<float[]> series = new ArrayList<>();
    protected final List<Integer> colors = new ArrayList<>();
    /** 绘图区（不含刻度和分类文字）。 */
    protected float plotLeft;
    protected float plotTop;
    protected float plotRight;
    protected float plotBottom;
    /**
     * Set only by setData, to a niceMax result; yOf divides by it.
     */
    protected float maxValue;

    AxisChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /**
     * @param labels 各分类的名字
     * @param series 各组数值
     * @param colors 各组的颜色
     */
    public void setData(List<String> labels, List<float[]> series, List<Integer> colors) {
        this.labels.clear();
        this.labels.addAll(labels);
        this.series.clear();
        this.series.addAll(series);
        this.colors.clear();
        this.colors.addAll(colors);
        // Starting from 0 means negative values never raise the axis, and empty or all-negative
        // data gives niceMax(0), which is 1.
        float max = 0;
        for (float[] values : series) {
            for (float value : values) {
                max = Math.max(max, value);
            }
        }
        maxValue = niceMax(max);
        invalidate();
    }

    /** 纵轴上限取 1、2、5 乘 10 的幂中不小于最大值的一个，刻度好读。 */
    private static float niceMax(float max) {
        if (max <= 0) {
            return 1;
        }
        // step is the power of ten at or below a quarter of max; e.g. max 37 gives 37 / 4 = 9.25,
        // so step 1, and the factors then give 4, 8, 20, 40, where 40 is the first not below 37.
        float step = (float) Math.pow(10, Math.floor(Math.log10(max / GRID_COUNT)));
        float[] factors = {1, 2, 5, 10};
        for (float factor : factors) {
            if (step * factor * GRID_COUNT >= max) {
                return step * factor * GRID_COUNT;
            }
        }
        return step * 10 * GRID_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default height is 200dp; resolveSize lets an exact spec, or a smaller at-most spec, from
        // the parent win.
        int height = (int) (200 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    protected float yOf(float value) {
        // Linear map from value to pixel: 0 lands on plotBottom and maxValue on plotTop.
        return plotBottom - (plotBottom - plotTop) * value / maxValue;
    }

    protected float categoryWidth() {
        return labels.isEmpty() ? 0 : (plotRight - plotLeft) / labels.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textHeight = textPaint.descent() - textPaint.ascent();
        // The left margin fits the tick label for maxValue plus an 8dp gap.
        plotLeft = textPaint.measureText(format(maxValue)) + 8 * density;
        plotTop = textHeight / 2 + 4 * density;
        plotRight = getWidth() - 8 * density;
        // Reserves one text line plus 8dp at the bottom for the category labels.
        plotBottom = getHeight() - textHeight - 8 * density;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= GRID_COUNT; i++) {
            float value = maxValue * i / GRID_COUNT;
            float y = yOf(value);
            paint.setColor(i == 0 ? 0xFFCCCCCC : 0xFFEEEEEE);
            canvas.drawLine(plotLeft, y, plotRight, y, paint);
            // Shifting by half of ascent plus descent centers the text vertically on the grid
            // line; right alignment ends it 4dp left of the plot.
            canvas.drawText(format(value), plotLeft - 4 * density, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        float width = categoryWidth();
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(labels.get(i), plotLeft + width * i + width / 2, getHeight() - 4 * density - textPaint.descent(), textPaint);
        }
        // drawSeries runs only with at least one category, so subclasses never get a zero
        // categoryWidth from this path.
        if (!labels.isEmpty()) {
            drawSeries(canvas);
        }
    }

    /** 画出各组数据。 */
    protected abstract void drawSeries(Canvas canvas);

    /**
     * Whole values print with no decimals (20 as "20"), others with one decimal (2.5 as "2.5") in
     * a fixed locale, so the output does not follow the device locale.
     */
    private static String format(float value) {
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.format(java.util.Locale.CHINA, "%.1f", value);
    }
}
