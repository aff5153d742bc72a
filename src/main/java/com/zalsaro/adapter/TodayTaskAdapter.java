package com.zalsaro.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Today's videos of a study task: cover, name and message, the playing video's name in blue, and a
 * skip button (a child click TodayTaskFragment handles). A video counts as skipped when its
 * "is_jump" is "0", the value the video/jump reply also uses for skipped, until a state set through
 * setJumpSelected takes its place; refreshState drops those states when a new list arrives.
 */
public class TodayTaskAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    /** Package-private: BackPlayAdapter.resetState clears it without a redraw. */
    final Map<String, Boolean> jumpStates = new HashMap<>();
    private String playingVideoId;

    public TodayTaskAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setJumpSelected(String videoId, boolean selected) {
        jumpStates.put(videoId, selected);
        notifyDataSetChanged();
    }

    public void setPlayingVideoId(String videoId) {
        playingVideoId = videoId;
        notifyDataSetChanged();
    }

    public void refreshState() {
        jumpStates.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        String videoId = item.getString("video_id");
        ImageView imageView = (ImageView) helper.getView(R.id.iv_today_task_image);
        AppImageLoader.load(helper.itemView.getContext(), imageView, item.getString("image"));
        helper.setText(R.id.tv_today_task_title, item.getString("name"))
                .setText(R.id.tv_today_task_content, item.getString("message"));
        ((TextView) helper.getView(R.id.tv_today_task_title)).setTextColor(
                !TextUtils.isEmpty(videoId) && videoId.equals(playingVideoId) ? 0xff05c0fd : 0xff333333);

        Boolean skipped = jumpStates.get(videoId);
        if (skipped == null) {
            skipped = "0".equals(item.getString("is_jump"));
        }
        TextView skipView = (TextView) helper.getView(R.id.tv_today_task_skip);
        skipView.setSelected(skipped);
        skipView.setText(skipped ? "已跳过" : "跳过");
        skipView.setTextColor(skipped ? 0xff999999 : 0xff05c0fd);
        helper.addOnClickListener(R.id.tv_today_task_skip);
    }
}
