/*
 * Drives the image matrix by hand. fitCenter sets a base scale that shows the whole image centred,
 * pinches multiply the matrix within one to four times that base, and single-finger moves pan the
 * image while it is zoomed. After every scale or pan, keepInside shifts the shared matrix so the
 * image covers the view or is centred in it, and setImageMatrix applies it.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的大图：图片先完整居中显示，两指捏合缩放（1 到 4 倍），放大后单指拖动查看各处。
 */
public class ImageTouchView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Fit scale set by fitCenter. It is the lower zoom bound and the test for whether the image is
     * zoomed.
     */
    private float baseScale = 1f;
    private float lastX;
    private float lastY;
    /**
     * Pointer count of the previous event. A change resets the reference point, so adding or
     * lifting a finger does not make the image jump.
     */
    private int lastPointerCount;

    public ImageTouchView(Context context) {
        this(context, null);
    }

    public ImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // Clamps the new scale to between base and four times base. With base 0.54,
                // current 2.052 and factor 1.2, the raw 2.4624 becomes the 2.16 cap.
                float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, current * factor));
                // The factor is recomputed so that applying it lands exactly on the clamped
                // target: 2.16 / 2.052 is about 1.053.
                factor = target / current;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before layout, the size check in fitCenter returns early, and onSizeChanged fits the
        // image once the view has a size.
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    private void fitCenter() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // Scale by the tighter axis so the whole image fits. A 2000x1000 image in a 1080x1920 view
        // gives min(0.54, 1.92) = 0.54.
        baseScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        // Centres the scaled image. In that example the 1080x540 image moves by (0, 690).
        matrix.postTranslate((getWidth() - dw * baseScale) / 2f, (getHeight() - dh * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scales and translations are ever applied, so MSCALE_X is the current zoom.
        return values[Matrix.MSCALE_X];
    }

    /** 图片比视图大时不留空边，比视图小时居中。 */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the image's own rectangle into view coordinates under the current matrix.
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // On each axis, an image no larger than the view is centred, and a larger one has any gap
        // at an edge closed. A 2160 px wide image with its left edge at 100 shifts by -100.
        if (bounds.width() <= getWidth()) {
            dx = (getWidth() - bounds.width()) / 2f - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2f - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        // The average of all pointers is the reference point, so a two-finger move does not pan by
        // one finger alone.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = pointerCount;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 放大或两指缩放时自己处理拖动，不让外层的翻页拦走
                if (getParent() != null && (pointerCount > 1 || currentScale() > baseScale)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Pans only when no pinch is running and the image is zoomed past base. At base
                // scale, moves only update the reference point.
                if (!scaleDetector.isInProgress() && currentScale() > baseScale) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepInside();
                    setImageMatrix(matrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so the next gesture's first event sets a new reference point.
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        // Always returns true, so the view keeps receiving the whole gesture, including later
        // pointers.
        return true;
    }
}
