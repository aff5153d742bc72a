/*
 * Draws a filled diagonal band across the top-right square of the view, with optional text centred
 * on it and turned along it. The setters change the text or band colour and invalidate; onDraw
 * rebuilds the band path from the current size on each pass.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 角标：右上角一条斜着的色带，上面写着文字（如订单状态）。
 */
public class SlantedTextView extends View {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bandPath = new Path();
    private String text = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setColor(0xFFF23030);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setSlantedBackgroundColor(int color) {
        bandPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float band = size * 0.4f;
        // The band sits in a square of the smaller side, pinned to the right edge. For example,
        // 96x96 px gives band 38.4 and left 0, so the path runs (0,0), (38.4,0), (96,57.6),
        // (96,96).
        float left = getWidth() - size;
        // 色带：从上边到右边的一条斜带
        bandPath.reset();
        bandPath.moveTo(left, 0);
        bandPath.lineTo(left + band, 0);
        bandPath.lineTo(getWidth(), size - band);
        bandPath.lineTo(getWidth(), size);
        bandPath.close();
        canvas.drawPath(bandPath, bandPaint);
        if (text.length() > 0) {
            canvas.save();
            // This point lies on the band's middle line: for 96 px it is (57.6, 38.4), halfway
            // between the edges y = x and y = x - 38.4.
            float cx = left + size / 2f + band / 4f;
            float cy = size / 2f - band / 4f;
            // Rotating 45 degrees clockwise about that point lays the text along the band; the
            // restore below keeps the rotation from reaching later drawing.
            canvas.rotate(45, cx, cy);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down until the glyphs are centred vertically on cy.
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
            canvas.restore();
        }
    }
}
