/*
 * Shows a captured photo, whose file path arrives in the arguments bundle, and reports the user's
 * choice through Callback. The image is decoded downsampled against the screen width, and the
 * bitmap is recycled in onDestroyView. Both buttons do nothing while no callback is set.
 */
package com.zalsaro.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalsaro.R;

/**
 * 拍照结果预览：确认使用照片或者重拍
 */
public class CaptureResultFragment extends Fragment {

    /**
     * onConfirm 使用该照片，onCancel 重拍
     */
    public interface Callback {
        void onConfirm(String path);

        void onCancel();
    }

    private Callback callback;
    private String path;
    private Bitmap bitmap;

    /**
     * The path is kept in the arguments under "path" so it survives fragment recreation. The
     * callback is a plain field and must be set again after recreation.
     */
    public static CaptureResultFragment newInstance(String path) {
        CaptureResultFragment fragment = new CaptureResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture_result, container, false);
        if (getArguments() != null) {
            path = getArguments().getString("path");
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_capture_result);
        // Null for a missing path or an undecodable file, in which case the ImageView stays empty.
        bitmap = decodePreview(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        view.findViewById(R.id.tv_capture_retake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        view.findViewById(R.id.tv_capture_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm(path);
                }
            }
        });
        return view;
    }

    /**
     * 按屏幕宽度缩小采样，避免大图占用过多内存
     */
    private Bitmap decodePreview(String filePath) {
        if (filePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int maxSide = Math.max(options.outWidth, options.outHeight);
        int target = getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        // Doubles the sample while the halved longer side would still reach the screen width, so
        // the decoded size never drops below it. For example, a 4000-pixel side with a 1080 width
        // gives 2000 ≥ 1080, so the sample becomes 2. The next step gives 1000 < 1080, so it stops
        // and decodes 2000 pixels.
        while (target > 0 && maxSide / (sample * 2) >= target) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, options);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
