/*
 * Draws each series as a stroked path through its values, then a filled dot at each point, using
 * the shared paint with the colour from colors at the same index. colors must have at least as
 * many entries as series, or colors.get fails.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 折线图：每组数据一条折线，各分类的数值处画一个圆点，颜色为各组的颜色。
 */
public class LineChartView extends AxisChartView {

    private final Path path = new Path();

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        float width = categoryWidth();
        paint.setStrokeWidth(2 * density);
        for (int s = 0; s < series.size(); s++) {
            float[] values = series.get(s);
            paint.setColor(colors.get(s));
            path.reset();
            // Points sit at slot centres: plotLeft 40 and width 100 put point 2 at x 290. Only as
            // many points are drawn as the shorter of labels and values.
            for (int i = 0; i < labels.size() && i < values.length; i++) {
                float x = plotLeft + width * i + width / 2;
                float y = yOf(values[i]);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // The style of the shared paint is switched for each pass and left as FILL afterwards.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < labels.size() && i < values.length; i++) {
                canvas.drawCircle(plotLeft + width * i + width / 2, yOf(values[i]), 3 * density, paint);
            }
        }
    }
}
