/*
 * Draws a round badge sized from screen density: a faint filled disc with a solid ring of the same
 * colour on its edge. setCircleColor stores the colour and invalidates, and onDraw reads it on the
 * next pass. The single Paint is reused for both shapes, so the order of style, colour and alpha
 * changes in onDraw matters.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 首页倒计时的圆盘：一个淡色实心圆加一道同色圆环，剩余天数的文字叠在它上面的另一视图里。
 * 颜色由 setCircleColor 指定。
 */
public class CountdownView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private int circleColor = 0xFF05C0FD;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 110dp square; resolveSize keeps it unless the parent's spec is exact or
        // smaller. For example, at density 2 it asks for 220px.
        int size = (int) (110 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 4 * density;
        // Takes a full stroke width off the half-size so the ring, which is centred on the radius,
        // stays inside the view. For example, at density 2 a 220px view gets stroke 8 and radius
        // 102, so the ring's outer edge is at 106.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        // setColor resets alpha to the colour's own alpha, so the fill's low alpha (40 of 255) has
        // to be applied after it.
        paint.setAlpha(40);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // The colour is not set again for the ring, so without this the ring would keep the fill's
        // alpha of 40.
        paint.setAlpha(255);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, 0, 360, false, paint);
    }
}
