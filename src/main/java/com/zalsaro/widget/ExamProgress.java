/*
 * Draws a row of three numbered circles joined by lines, and colours each circle and the line
 * before it by comparing its index with the stored progress. setProgress stores the value and
 * redraws. onMeasure asks for a 32 dp height and takes the width from the parent's spec.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 模考进度：下载试卷、上传答卷、结果分析三步，用连线串起的三个圆点表示，
 * 已到达的步骤（1 起，setProgress 给出）画成蓝色并标出序号。
 */
public class ExamProgress extends View {

    private static final int STEP_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Number of steps reached. A value of 0 or less colours nothing; a value of 3 or more colours
     * all three steps.
     */
    private int progress;

    public ExamProgress(Context context) {
        this(context, null);
    }

    public ExamProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * density);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 9 * density;
        float cy = getHeight() / 2f;
        // The width is split into three equal slots with a circle at each slot's centre. At width
        // 300 the centres are 50, 150 and 250.
        float segment = getWidth() / (float) STEP_COUNT;
        for (int i = 0; i < STEP_COUNT; i++) {
            float cx = segment * i + segment / 2f;
            if (i > 0) {
                // The line before circle i runs from the previous circle's edge to this one's and
                // takes circle i's colour. With progress 2 the first line is coloured and the
                // second is not.
                paint.setColor(i < progress ? 0xFF05C0FD : 0xFFCCCCCC);
                canvas.drawLine(cx - segment + radius, cy, cx - radius, cy, paint);
            }
            paint.setColor(i < progress ? 0xFF05C0FD : 0xFFCCCCCC);
            canvas.drawCircle(cx, cy, radius, paint);
            // Shifting the baseline by half of ascent plus descent centres the digit vertically on
            // cy.
            canvas.drawText(String.valueOf(i + 1), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
