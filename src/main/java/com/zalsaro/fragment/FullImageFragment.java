/*
 * Shows one image full screen with an optional summary. It first displays a quick version from a
 * local file or the URL. It then resolves the large image URL and loads it from an MD5-named file
 * in the app temp directory, or downloads it with NoHttp and shows the file when it arrives. A tap
 * that is not a drag finishes the host activity, while touches on the summary area are swallowed.
 * Summary visibility is held in textVisible. It may be set before or after the view exists and is
 * applied once textLayout has been found.
 */
package com.zalsaro.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.common.wrapper.Md5FileNameGenerator;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTouchView;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;

public class FullImageFragment extends CommonFragment {

    private ProgressBar progressBar;
    private Bitmap bitmap;
    /**
     * Position of the last ACTION_DOWN, which ACTION_UP uses to tell a tap from a drag.
     */
    private float touchDownX = 0, touchDownY = 0;
    /**
     * Applied last in onCreateView, so it overrides the summary-based visibility set there. With
     * the default false, the summary stays hidden until setTextVisible(true) is called.
     */
    private boolean textVisible = false;
    private View textLayout;

    /**
     * The bundle keys written here are the ones onCreateView reads. The url is stored under
     * "image_urls".
     */
    public static FullImageFragment newInstance(String url, String summary, boolean hasLargePhoto, boolean largePhotoInSd, boolean imageFromCameraOrGallery) {
        FullImageFragment fragment = new FullImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image_urls", url);
        bundle.putString("image_summary", summary);
        bundle.putBoolean("has_large_image", hasLargePhoto);
        bundle.putBoolean("image_in_sd", largePhotoInSd);
        bundle.putBoolean("image_from_camera_or_gallery", imageFromCameraOrGallery);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * textLayout is null before onCreateView, and also when the url was empty. In those cases only
     * the flag is kept.
     */
    private void updateTextVisibility() {
        if (textLayout != null) {
            textLayout.setVisibility(textVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTextVisible(boolean visible) {
        textVisible = visible;
        updateTextVisibility();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.full_image_fragment, container, false);
        Bundle bundle = getArguments();
        final boolean hasLargePhoto = bundle.getBoolean("has_large_image", false);
        boolean largePhotoInSd = bundle.getBoolean("image_in_sd", false);
        boolean imageFromCamerOrGallery = bundle.getBoolean("image_from_camera_or_gallery", false);
        TextView summaryText = (TextView) view.findViewById(R.id.summary);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        summaryText.setText(bundle.getString("image_summary"));
        final ImageTouchView imageText = (ImageTouchView) view.findViewById(R.id.image);
        String url = bundle.getString("image_urls");
        // With an empty url nothing is loaded, no touch listener is set and textLayout stays null.
        if (!TextUtils.isEmpty(url)) {
            File latexFile = null;
            // For a large photo already on storage, the quick image is the temp-dir file named
            // after the URL with ".latex" appended. For camera or gallery images, the url itself
            // is a local path.
            if (largePhotoInSd) {
                latexFile = new File(Utils.getAppTempPath() + Utils.getFileName(url) + ".latex");
            } else if (imageFromCamerOrGallery) {
                latexFile = new File(url);
            }

            // Falls back to loading the url when neither case applies or the file is missing.
            if (latexFile != null && latexFile.exists()) {
                AppImageLoader.load(getContext(), imageText, latexFile);
            } else {
                AppImageLoader.load(getContext(), imageText, url);
            }

            String realUrl = "";
            if (!TextUtils.isEmpty(url)) {
                realUrl = Utils.toLargeImageUrl(url);
            }
            // When there is no large photo, the "large" source is the original url. For example,
            // hasLargePhoto false with url "a.jpg" makes realUrl "a.jpg", so the same image is
            // cached or downloaded again.
            if (!hasLargePhoto) {
                realUrl = url;
            }

            // Naming the cache file by the MD5 of realUrl makes the same URL map to the same file,
            // so a later open finds it through exists().
            Md5FileNameGenerator generator = new Md5FileNameGenerator();
            String fileName = generator.generate(realUrl);
            final File file = new File(Utils.getAppTempPath(), fileName);
            if (file.exists()) {
                // This second load replaces the quick image shown above.
                AppImageLoader.load(getContext(), imageText, file);
            } else {
                DownloadRequest downloadRequest = NoHttp.createDownloadRequest(realUrl, file.getParent(), fileName, true, false);
                // The value 1 is the request's "what" code, which is passed back to each callback.
                NoHttp.getDownloadQueueInstance().add(1, downloadRequest, new DownloadListener() {
                    @Override
                    public void onDownloadError(int what, Exception exception) {
                        hideProgress();
                        // The toast is shown only when a large image was expected. The quick image
                        // already on screen stays.
                        if (hasLargePhoto) {
                            CustomToast.show("大图片加载失败！");
                        }
                    }

                    @Override
                    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                        showProgress();
                    }

                    @Override
                    public void onProgress(int what, int progress, long fileCount) {

                    }

                    @Override
                    public void onFinish(int what, String filePath) {
                        hideProgress();
                        // The download can finish after the fragment is detached, when
                        // getContext() would no longer give a context. The result is then left
                        // unshown, but the file stays cached.
                        if (isAdded()) {
                            AppImageLoader.load(getContext(), imageText, new File(filePath));
                        }
                    }

                    @Override
                    public void onCancel(int what) {
                        hideProgress();
                    }
                });
            }

            imageText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            break;

                        case MotionEvent.ACTION_UP:
                            // Distances are in pixels relative to the view. For example, down at
                            // (100,100) and up at (110,115) gives 10 and 15, both under 20, so the
                            // page closes. Up at (130,100) gives 30 and is treated as a drag.
                            float xAns = Math.abs(touchDownX - event.getX());
                            float yAns = Math.abs(touchDownY - event.getY());

                            // 点击（非拖动）时关闭页面
                            if (xAns < 20 && yAns < 20) {
                                // textLayout is assigned further down, before any touch can
                                // arrive, so it is set by the time this runs.
                                textLayout.playSoundEffect(SoundEffectConstants.CLICK);
                                getActivity().finish();
                            }
                            break;

                        default:
                            break;
                    }
                    // Returning false lets the image view's own touch handling still receive every
                    // event, so dragging keeps working.
                    return false;
                }
            });

            textLayout = view.findViewById(R.id.text_layout);
            textLayout.setVisibility(TextUtils.isEmpty(bundle.getString("image_summary")) ? View.GONE : View.VISIBLE);
            textLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consumes every touch on the summary area, so it never passes on to other
                    // handlers.
                    return true;
                }
            });
            updateTextVisibility();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bitmap is released only when it was set and is not already recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FullImageFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FullImageFragment");
    }
}
