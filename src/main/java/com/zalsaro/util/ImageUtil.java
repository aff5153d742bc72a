/*
 * Decodes image files downsampled to a bounded size, and resolves a gallery Uri to a file path
 * through the MediaStore DATA column.
 */
package com.zalsaro.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片文件的读取
 */
public class ImageUtil {

    /**
     * 按长边不超过1280像素采样解码
     */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the width and height without allocating pixels, so the sample
        // size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // The sample size doubles until the long side divided by it is at most 1280. For example,
        // 4000 px gives 2000 at 2 and 1000 at 4, so the image decodes at about 1000 px. When no
        // size can be read, the loop does not run and the decode uses sample size 1.
        while (longSide / sampleSize > 1280) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 相册返回的Uri对应的文件路径；file:// 直接取路径
     */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Other schemes are looked up through the content resolver. The result is null when the
        // query returns no cursor, no row, or no DATA column.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
            // The cursor is closed whenever it is non-null, whether or not a row was read.
            cursor.close();
        }
        return path;
    }
}
