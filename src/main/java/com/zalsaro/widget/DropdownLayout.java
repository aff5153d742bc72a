/*
 * Single-line clickable text box with its text centred vertically and a small triangle drawn in
 * its right padding. Sizes are converted from dp once, in the constructor, and onDraw rebuilds the
 * triangle path on every draw from the current width and height.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 下拉选择框：显示当前值（无值时显示提示文字），右侧画一个向下的小三角，点击由调用方打开选择。
 */
public class DropdownLayout extends TextView {

    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    private final float arrowSize;

    public DropdownLayout(Context context) {
        this(context, null);
    }

    public DropdownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrowSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        // Right padding leaves room for the arrow plus a gap on each side. At density 2 the
        // padding is 20 px and the arrow 16 px, giving 56 px.
        setPadding(padding, padding, padding * 2 + (int) arrowSize, padding);
        arrowPaint.setColor(0xFF999999);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arrow ends one arrowSize in from the right edge. At width 300 with a 16 px arrow,
        // the triangle spans x 268 to 284 with its point at 276, and reaches arrowSize / 3 above
        // and below the centre line.
        float right = getWidth() - arrowSize;
        float centerY = getHeight() / 2f;
        arrowPath.reset();
        arrowPath.moveTo(right - arrowSize, centerY - arrowSize / 3);
        arrowPath.lineTo(right, centerY - arrowSize / 3);
        arrowPath.lineTo(right - arrowSize / 2, centerY + arrowSize / 3);
        arrowPath.close();
        canvas.drawPath(arrowPath, arrowPaint);
    }
}
