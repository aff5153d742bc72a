package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 跳转行：左边标题，右边一个“>”，点击进入别的页面。
 */
public class RedirectView extends TextView {

    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrowSize;

    public RedirectView(Context context) {
        this(context, null);
    }

    public RedirectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arrowSize = 6 * density;
        int padding = (int) (15 * density);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setPadding(padding, padding, padding * 2, padding);
        arrowPaint.setColor(0xFF999999);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(1.5f * density);
    }

    public void setup(String title, View.OnClickListener listener) {
        setText(title);
        setOnClickListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() - getPaddingRight() / 2f;
        float y = getHeight() / 2f;
        canvas.drawLine(x - arrowSize / 2, y - arrowSize, x + arrowSize / 2, y, arrowPaint);
        canvas.drawLine(x + arrowSize / 2, y, x - arrowSize / 2, y + arrowSize, arrowPaint);
    }
}
