/*
 * Draws a score ring: a gray full circle, a blue arc from the top whose sweep is mark over
 * totalScore, the mark in large text, and the total beneath. setScore sets both values at once,
 * while setMark and getMark form a mark property an animator can drive from 0 up to the score.
 * Each setter invalidates, so every step redraws.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 分数圆环：灰色底环上按 分数/总分 画出一段彩色圆弧，中间是分数，下面是“总分 N”。
 * 分数可由属性动画经 setMark 从 0 涨到实际分数。
 */
public class CircleScoreView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    /**
     * The value being drawn; during an animation it differs from the final score.
     */
    private float mark;
    private float totalScore;

    public CircleScoreView(Context context) {
        this(context, null);
    }

    public CircleScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(8 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setScore(float score, float totalScore) {
        this.mark = score;
        this.totalScore = totalScore;
        invalidate();
    }

    /** 当前画出的分数（供属性动画 "mark" 使用）。 */
    public void setMark(float mark) {
        this.mark = mark;
        invalidate();
    }

    public float getMark() {
        return mark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to a 140dp square unless the parent's specs say otherwise.
        int size = (int) (140 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = ringPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the full stroke width keeps the stroke, which is centered on the path,
        // inside the shorter side; e.g. 280px with a 16px stroke gives radius 124.
        float radius = size / 2f - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setColor(0xFFE6E6E6);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // No arc is drawn for a zero total or zero mark, which also avoids dividing by zero.
        if (totalScore > 0 && mark > 0) {
            ringPaint.setColor(0xFF05C0FD);
            // The sweep is capped at a full turn; e.g. 75 of 100 gives 270 degrees clockwise from
            // the top.
            canvas.drawArc(oval, -90, 360f * Math.min(1f, mark / totalScore), false, ringPaint);
        }

        textPaint.setColor(0xFF05C0FD);
        // The score text scales with the ring, and its baseline sits 0.3 text sizes below center
        // so the digits look vertically centered.
        textPaint.setTextSize(radius * 0.55f);
        canvas.drawText(format(mark), cx, cy + textPaint.getTextSize() * 0.3f, textPaint);
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        canvas.drawText("总分 " + format(totalScore), cx, cy + radius * 0.55f, textPaint);
    }

    /**
     * Whole values print with no decimals, others with one decimal in a fixed locale.
     */
    private static String format(float value) {
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.format(java.util.Locale.CHINA, "%.1f", value);
    }
}
