/*
 * NineGridView (com.lzy.ninegrid) working replacement: supplies the pictures of a NineGridView,
 * makes the ImageView of each cell and handles a click on a cell.
 */
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.List;

public class NineGridViewAdapter implements Serializable {

    protected Context context;

    private final List<ImageInfo> imageInfo;

    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    /**
     * Called when a cell is clicked; nothing happens unless a subclass says so.
     */
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
    }

    /**
     * The ImageView of one cell: a NineGridViewWrapper cropping its picture to the cell.
     */
    protected ImageView generateImageView(Context context) {
        NineGridViewWrapper imageView = new NineGridViewWrapper(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        return imageView;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }
}
