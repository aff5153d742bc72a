/*
 * Grid image that, after its normal drawing, paints a small label in a translucent box in its
 * bottom-right corner. setTagText stores the label and invalidates; a null or empty label skips
 * the extra drawing.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lzy.ninegrid.NineGridViewWrapper;

/**
 * 九宫格里的一张图，右下角可带一个小标签（如动图标上“动图”），空文字时不画。
 */
public class CustomNineGridWrapper extends NineGridViewWrapper {

    private final Paint tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tagBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF tagRect = new RectF();
    /**
     * setTagText turns null into "", so this field is never null.
     */
    private String tagText = "";

    public CustomNineGridWrapper(Context context) {
        this(context, null);
    }

    public CustomNineGridWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagPaint.setColor(Color.WHITE);
        tagPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
        tagBackground.setColor(0x99000000);
    }

    public void setTagText(String tagText) {
        this.tagText = tagText == null ? "" : tagText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the label box lies on top of it.
        super.onDraw(canvas);
        if (TextUtils.isEmpty(tagText)) {
            return;
        }
        float padding = tagPaint.getTextSize() / 3;
        float textWidth = tagPaint.measureText(tagText);
        Paint.FontMetrics fm = tagPaint.getFontMetrics();
        // Box height is the text's ascent-to-descent height plus one padding, where padding is a
        // third of the text size. For example, 30px text gives padding 10 and a box 20px wider
        // than the text.
        float height = fm.descent - fm.ascent + padding;
        tagRect.set(getWidth() - textWidth - padding * 2, getHeight() - height, getWidth(), getHeight());
        canvas.drawRect(tagRect, tagBackground);
        // The baseline sits padding/2 plus the descent above the bottom, leaving half a padding
        // below the text and half above it.
        canvas.drawText(tagText, tagRect.left + padding, tagRect.bottom - padding / 2 - fm.descent, tagPaint);
    }
}
