package com.zalsaro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zalsaro.R;

/**
 * 价格：一个小号的“￥”单位加金额。默认画成划掉的原价（灰色、中间一道横线），
 * 布局里 app:strikeThrough="false" 时画成普通价格。
 * 文字和大小取布局的 android:textColor / android:textSize。
 */
public class PriceView extends View {

    private static final String UNIT = "\uffe5";

    private final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint amountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean strikeThrough = true;
    private String amount = "";

    public PriceView(Context context) {
        this(context, null);
    }

    public PriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int color = 0xFF999999;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PriceView);
            strikeThrough = a.getBoolean(R.styleable.PriceView_strikeThrough, true);
            color = a.getColor(R.styleable.PriceView_android_textColor, color);
            textSize = a.getDimension(R.styleable.PriceView_android_textSize, textSize);
            a.recycle();
        }
        amountPaint.setColor(color);
        amountPaint.setTextSize(textSize);
        unitPaint.setColor(color);
        unitPaint.setTextSize(textSize * 0.75f);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(Math.max(1f, textSize / 14f));
    }

    /** 金额文字；前面带的“￥”或“¥”会去掉，单位由本视图画出。 */
    public void setText(String text) {
        String value = text == null ? "" : text.trim();
        while (value.startsWith(UNIT) || value.startsWith("\u00a5")) {
            value = value.substring(1).trim();
        }
        amount = value;
        requestLayout();
        invalidate();
    }

    private boolean hasUnit() {
        return amount.length() > 0 && Character.isDigit(amount.charAt(0));
    }

    private float contentWidth() {
        if (amount.length() == 0) {
            return 0;
        }
        return (hasUnit() ? unitPaint.measureText(UNIT) : 0) + amountPaint.measureText(amount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = amountPaint.getFontMetrics();
        int width = (int) Math.ceil(contentWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (amount.length() == 0) {
            return;
        }
        Paint.FontMetrics fm = amountPaint.getFontMetrics();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float baseline = getPaddingTop() + (contentHeight - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        float x = getPaddingLeft();
        if (hasUnit()) {
            canvas.drawText(UNIT, x, baseline, unitPaint);
            x += unitPaint.measureText(UNIT);
        }
        canvas.drawText(amount, x, baseline, amountPaint);
        if (strikeThrough) {
            float y = baseline + (fm.ascent + fm.descent) / 2;
            canvas.drawLine(getPaddingLeft(), y, getPaddingLeft() + contentWidth(), y, linePaint);
        }
    }
}
