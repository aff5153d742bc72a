package com.zalsaro.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;

/**
 * A grid of pictures given by name or url. Each picture is a child click; the callers open it
 * full screen.
 */
public class PicRepeatAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PicRepeatAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = (ImageView) helper.getView(R.id.iv_pic_repeat_show);
        AppImageLoader.load(helper.itemView.getContext(), imageView, item);
        helper.addOnClickListener(R.id.iv_pic_repeat_show);
    }
}
