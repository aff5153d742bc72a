/*
 * GalleryFinal (repackaged as com.picasso.gallery) plain stand-in: the photo picker and camera
 * screens are not rebuilt here, so every request answers onHanlderFailure with a message.
 */
package com.picasso.gallery;

import com.picasso.gallery.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        fail(requestCode, "相册不可用", callback);
    }

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        fail(requestCode, "相册不可用", callback);
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        fail(requestCode, "相机不可用", callback);
    }

    private static void fail(int requestCode, String message, OnHanlderResultCallback callback) {
        if (callback != null) {
            callback.onHanlderFailure(requestCode, message);
        }
    }

    public interface OnHanlderResultCallback {

        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
