/*
 * A toggle view with a fixed default size that draws itself. A click flips the checked flag,
 * redraws and then calls the listener, while setChecked only redraws. onDraw reads the flag to
 * pick the track colour and to put the knob circle at the left or right end.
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
 * 开关：点一下切换开/关并回调 {@link OnChangedListener}；setChecked 只改显示，不回调。
 * 开时底色为蓝色、滑块在右，关时为灰色、滑块在左。
 */
public class WiperSwitch extends View implements View.OnClickListener {

    public interface OnChangedListener {
        void onChanged(boolean checkState);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnChangedListener listener;

    public WiperSwitch(Context context) {
        this(context, null);
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The flag flips before the listener runs, so onChanged receives the new state.
        checked = !checked;
        invalidate();
        if (listener != null) {
            listener.onChanged(checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is 50 by 28 dp. resolveSize lets an exact parent spec win, or a smaller
        // at-most limit. At density 2 this asks for 100 by 56 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(checked ? 0xFF05C0FD : 0xFFCCCCCC);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The knob is inset by a fourteenth of the height. At height 56 the track radius is 28,
        // the knob radius is 24 and the rim is 4 px. The knob centre sits one radius in from the
        // matching end.
        float inset = h / 14f;
        float cx = checked ? w - radius : radius;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}
