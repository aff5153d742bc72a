/*
 * Fills a ViewFlipper with one single-line text row per item and flips through them on a timer:
 * each new row slides up from below while the old one slides out at the top. startWithList
 * rebuilds the rows from scratch on each call, and each row's click handler keeps its own item so
 * it opens that item's route.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import java.util.List;

/**
 * 竖向滚动的公告：每条数据一行标题（title），每隔 setInterval 毫秒向上滚出、换下一条。
 * 点击当前一条打开它的 action / action_url。
 */
public class MarqueeViewV extends ViewFlipper {

    private static final int ANIM_MILLIS = 500;

    public MarqueeViewV(Context context) {
        this(context, null);
    }

    public MarqueeViewV(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Flips every 3 s by default until setInterval changes it. ANIM_MILLIS is the length of
        // each slide within that interval.
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        // Offsets are fractions of the view's own height: rows come in from 1 (one height below)
        // to 0, and go out from 0 to -1 (one height above).
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_MILLIS);
        return animation;
    }

    public void setInterval(int millis) {
        setFlipInterval(millis);
    }

    public void startWithList(List<JsonObject> list) {
        // Stopping and clearing first makes each call replace the earlier rows. A null list leaves
        // the view empty and stopped.
        stopFlipping();
        removeAllViews();
        if (list == null) {
            return;
        }
        for (final JsonObject item : list) {
            TextView textView = new TextView(getContext());
            textView.setText(item.getString("title"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(0xFF333333);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRoute(getContext(), item.getString("action"), item.getString("action_url"), item);
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A single item is shown without flipping, and an empty list shows nothing.
        if (list.size() > 1) {
            startFlipping();
        }
    }
}
