/*
 * Shows one of two images depending on the selected state, each given as a remote URL plus a local
 * resource id. setImages stores both pairs and the setSelected override reacts to every state
 * change, both by calling showState to pick and show the right pair.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalsaro.common.wrapper.AppImageLoader;

/**
 * 底部标签的图片：普通和选中各一张网络图，加载中或没有网址时用对应的本地图标。
 */
public class BottomTabImageView extends ImageView {

    private String normalUrl;
    private String activeUrl;
    private int normalRes;
    private int activeRes;

    public BottomTabImageView(Context context) {
        super(context);
    }

    public BottomTabImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(String normalUrl, String activeUrl, int normalRes, int activeRes) {
        this.normalUrl = normalUrl;
        this.activeUrl = activeUrl;
        this.normalRes = normalRes;
        this.activeRes = activeRes;
        showState();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        showState();
    }

    private void showState() {
        String url = isSelected() ? activeUrl : normalUrl;
        int res = isSelected() ? activeRes : normalRes;
        // A null or empty URL shows the local resource instead, unless its id is 0, which leaves
        // the current image in place.
        if (TextUtils.isEmpty(url)) {
            if (res != 0) {
                setImageResource(res);
            }
        } else {
            // The local resource id goes to the loader together with the URL.
            AppImageLoader.load(getContext(), this, url, res);
        }
    }
}
