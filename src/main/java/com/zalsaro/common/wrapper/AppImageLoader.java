package com.zalsaro.common.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalsaro.HSApplication;
import com.zalsaro.util.Utils;

import java.io.File;

/**
 * The app's one way of showing pictures, over Glide 3. Server paths may be relative; they are
 * completed with the image host (Utils.toFullUrl), and an absolute path of a file on the device is
 * shown from that file. With the "only load images over Wi-Fi" setting on and no Wi-Fi, network
 * pictures are not fetched and the placeholder stays.
 */
public class AppImageLoader {

    public interface OnGetBitmap {
        boolean onBitmapLoaded(Bitmap bitmap);

        boolean onLoadFailed(Drawable errorDrawable);
    }

    public interface OnCustomImage {
        void onCustom(DrawableRequestBuilder builder);
    }

    private static boolean isLocalFile(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(File.separator) && new File(url).exists();
    }

    private static boolean networkBlocked() {
        return HSApplication.isOnlyWifiImage() && !Utils.isWifiConnected();
    }

    private static DrawableTypeRequest<?> request(RequestManager manager, String url) {
        if (isLocalFile(url)) {
            return manager.load(new File(url));
        }
        if (TextUtils.isEmpty(url) || networkBlocked()) {
            return manager.load((String) null);
        }
        return manager.load(Utils.toFullUrl(url));
    }

    private static void into(DrawableRequestBuilder<?> builder, ImageView imageView,
                             int placeholder, int error) {
        if (placeholder != 0) {
            builder.placeholder(placeholder);
        }
        if (error != 0) {
            builder.error(error);
        }
        builder.into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url) {
        load(context, imageView, url, 0, 0);
    }

    public static void load(Context context, ImageView imageView, String url, int placeholder) {
        load(context, imageView, url, placeholder, placeholder);
    }

    public static void load(Context context, ImageView imageView, String url, int placeholder,
                            int error) {
        if (imageView == null) {
            return;
        }
        into(request(Glide.with(context), url), imageView, placeholder, error);
    }

    public static void load(Context context, ImageView imageView, File file) {
        if (imageView == null) {
            return;
        }
        into(Glide.with(context).load(file), imageView, 0, 0);
    }

    public static void load(Fragment fragment, ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        into(request(Glide.with(fragment), url), imageView, 0, 0);
    }

    public static void load(ImageView imageView, String url) {
        load(imageView, url, 0);
    }

    public static void load(ImageView imageView, String url, int placeholder) {
        if (imageView == null) {
            return;
        }
        load(imageView.getContext(), imageView, url, placeholder, placeholder);
    }

    /**
     * Animated pictures are played; the source is cached as it is, so the frames are kept.
     */
    public static void loadGif(Context context, String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        DrawableRequestBuilder<?> builder = request(Glide.with(context), url);
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        builder.into(imageView);
    }

    /**
     * Fetches the picture as a Bitmap and hands it to the callback; on failure the callback gets
     * the error drawable.
     */
    public static void loadBitmap(Context context, String url, int error, final OnGetBitmap callback) {
        request(Glide.with(context), url).asBitmap().error(error).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (callback != null) {
                    callback.onBitmapLoaded(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (callback != null) {
                    callback.onLoadFailed(errorDrawable);
                }
            }
        });
    }

    /**
     * Lets the caller add its own options (e.g. a transformation) to the request before it runs.
     */
    public static void loadWithCustom(Context context, ImageView imageView, String url,
                                      OnCustomImage custom) {
        if (imageView == null) {
            return;
        }
        DrawableRequestBuilder<?> builder = request(Glide.with(context), url);
        if (custom != null) {
            custom.onCustom(builder);
        }
        builder.into(imageView);
    }
}
