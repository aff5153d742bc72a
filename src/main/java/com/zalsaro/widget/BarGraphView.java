/*
 * Implements drawSeries with side-by-side bars: in each category slot the series share the middle
 * 70% of the width, one bar per series, each drawn from its value's height down to the plot
 * bottom.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 柱状图：每个分类下并排画出各组的柱子，颜色为各组的颜色。
 */
public class BarGraphView extends AxisChartView {

    public BarGraphView(Context context) {
        this(context, null);
    }

    public BarGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        if (series.isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        float width = categoryWidth();
        float groupWidth = width * 0.7f;
        float barWidth = groupWidth / series.size();
        for (int s = 0; s < series.size(); s++) {
            float[] values = series.get(s);
            // colors needs an entry for each series index.
            paint.setColor(colors.get(s));
            for (int i = 0; i < labels.size() && i < values.length; i++) {
                // E.g. a 100px slot with two series: group 70, bar 35; bars start 15px and 50px
                // into the slot and are drawn 31.5px wide, leaving a gap between them.
                float left = plotLeft + width * i + (width - groupWidth) / 2 + barWidth * s;
                canvas.drawRect(left, yOf(values[i]), left + barWidth * 0.9f, plotBottom, paint);
            }
        }
    }
}
