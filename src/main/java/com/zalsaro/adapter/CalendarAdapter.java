package com.zalsaro.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.entity.CalendarEntity;

import java.util.List;

/**
 * The week strip on the main list header: one cell per day with its weekday and date. A day that
 * comes with a colour shows its date in that colour (the server marks days this way).
 */
public class CalendarAdapter extends BaseQuickAdapter<CalendarEntity, BaseViewHolder> {

    public CalendarAdapter(List<CalendarEntity> data) {
        super(R.layout.adapter_item_calendar_week, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CalendarEntity item) {
        helper.setText(R.id.tv_calendar_week, item.getWeek())
                .setText(R.id.tv_calendar_day, item.getDay());
        TextView dayView = (TextView) helper.getView(R.id.tv_calendar_day);
        dayView.setTextColor(parseColor(item.getColor(), 0xff333333));
    }

    /**
     * A server colour, "rrggbb" or "aarrggbb" with or without "#" (as JsonObject.getColor reads
     * them); an empty or unreadable one gives the fallback. The other adapters use it too.
     */
    static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        String value = color.trim();
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
