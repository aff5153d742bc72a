/*
 * Adapter for the nine-grid image view. It makes each cell a taggable wrapper with centre-crop
 * scaling. A tap on a cell passes the thumbnail URLs of all images to FullImageViewActivity,
 * together with the URL of the tapped one.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;
import com.zalsaro.activity.FullImageViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子图片九宫格的适配器：每格是可带标签的 {@link CustomNineGridWrapper}，
 * 点一格打开大图浏览（先显示这张图，再换成它的大图），可左右翻看全部图片。
 */
public class CustomNineGridAdapter extends NineGridViewAdapter {

    public CustomNineGridAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected ImageView generateImageView(Context context) {
        // A CustomNineGridWrapper is returned so callers can put a tag on a cell with setTagText.
        CustomNineGridWrapper imageView = new CustomNineGridWrapper(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(0xFFEEEEEE);
        return imageView;
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        ArrayList<String> imageUrls = new ArrayList<>();
        for (ImageInfo info : imageInfo) {
            // The list is built from thumbnail URLs, in the same order as imageInfo.
            imageUrls.add(info.getThumbnailUrl());
        }
        Intent intent = new Intent(context, FullImageViewActivity.class);
        intent.putExtra("has_large_image", true);
        // index picks the tapped image's URL; it is taken from the same list that is sent as
        // image_urls.
        intent.putExtra("image_name", imageUrls.get(index));
        intent.putStringArrayListExtra("image_urls", imageUrls);
        context.startActivity(intent);
    }
}
