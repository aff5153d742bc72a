/*
 * Shows a swipeable full-screen gallery of the images passed in the Intent, one FullImageFragment
 * per URL, with optional captions, an orientation toggle and a save action. onCreate builds the
 * fragment list from the extras and hands it to the pager adapter. onClick later walks the same
 * list to show or hide captions, and reads the pager's current page to pick the image to save. A
 * save either copies an existing file in the images folder on an IO thread or downloads the image
 * there through the NoHttp queue, and reports the outcome with a toast.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.zalsaro.R;
import com.zalsaro.adapter.CustomFragmentAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.Md5FileNameGenerator;
import com.zalsaro.fragment.FullImageFragment;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FullImageViewActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Read from the Intent and passed to every fragment; when true, a save uses the large variant
     * of the URL.
     */
    private boolean hasLargeImage;

    private ImageTextView expandText;
    private ImageView rotateButton;
    private ImageView saveButton;

    private ViewPager pager;
    /**
     * Replaced in onCreate by the "image_urls" extra, which the fragment loop iterates, so that
     * extra must be present.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Optional captions matched to imageUrls by index; a missing or shorter list means blank
     * captions.
     */
    private ArrayList<String> imageSummaries = new ArrayList<>();
    private List<FullImageFragment> fragments = new ArrayList<>();
    private CustomFragmentAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.full_image_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        imageUrls = intent.getStringArrayListExtra("image_urls");
        imageSummaries = intent.getStringArrayListExtra("image_summary");
        hasLargeImage = intent.getBooleanExtra("has_large_image", false);
        boolean imageInSd = intent.getBooleanExtra("image_in_sd", false);
        boolean imageFromCameraOrGallery = intent.getBooleanExtra("image_from_camera_or_gallery", false);

        if (imageSummaries == null) {
            imageSummaries = new ArrayList<>();
        }

        boolean hasSummary = false;

        // Builds one fragment per URL; any index past the end of the summaries gets an empty
        // caption, and hasSummary records whether any caption has text.
        for (int i = 0; i < imageUrls.size(); i++) {
            String summary = "";

            if ((imageSummaries != null) && (imageSummaries.size() > i)) {
                summary = imageSummaries.get(i);
            }

            if (!TextUtils.isEmpty(summary)) {
                hasSummary = true;
            }

            FullImageFragment f = FullImageFragment.newInstance(imageUrls.get(i), summary, hasLargeImage, imageInSd, imageFromCameraOrGallery);
            fragments.add(f);
        }

        expandText = findViewById(R.id.expand);
        expandText.setNormalState(R.drawable.full_image_expand_text, getString(R.string.full_image_text_expand), R.color.text_color_note, 2);
        expandText.setFocusedState(R.drawable.full_image_expand_text, getString(R.string.full_image_text_close), R.color.text_color_note);
        // Starts in the focused state, the one labelled with the close text; the first click flips
        // it and passes false to every fragment.
        expandText.setFocused(true);
        // The caption toggle is hidden when no image has a caption.
        expandText.setVisibility((!hasSummary) ? View.GONE : View.VISIBLE);

        expandText.setOnClickListener(this);

        rotateButton = findViewById(R.id.rotate);
        rotateButton.setOnClickListener(this);

        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        pager = findViewById(R.id.viewPager);

        pagerAdapter = new CustomFragmentAdapter(getSupportFragmentManager(), fragments);

        pager.setAdapter(pagerAdapter);

        // Opens on the image named by "image_name"; indexOf gives -1 when it is absent or not in
        // the list, and the check below turns that into the first page.
        int index = imageUrls.indexOf(getIntent().getStringExtra("image_name"));
        if (index <= 0) {
            index = 0;
        }

        pager.setCurrentItem(index);

        // Asks the ancestors not to intercept this gesture so it stays with the pager; returning
        // false still lets the pager handle the event itself.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 请求父View不要拦截本View及其子View的触摸事件
                ViewParent p = v.getParent();

                p.requestDisallowInterceptTouchEvent(true);

                return false;
            }
        });

        // The icon reflects the orientation requested when the screen is created.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            rotateButton.setImageResource(R.drawable.image_view_rotate_right);
        } else {
            rotateButton.setImageResource(R.drawable.image_view_rotate_left);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("FullImageViewActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FullImageViewActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Flips the focused state and passes the new value to every fragment's setTextVisible, so
        // all captions follow one switch.
        if (v.getId() == expandText.getId()) {
            boolean focused = expandText.getFocused();
            focused = !focused;
            expandText.setFocused(focused);

            for (FullImageFragment f: fragments) {
                f.setTextVisible(focused);
            }
        } else if (v.getId() == rotateButton.getId()) {
            // Portrait goes to landscape; any other requested value, landscape or unspecified
            // alike, goes to portrait.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (v.getId() == saveButton.getId()) {
            int index = pager.getCurrentItem();

            // The stored entry becomes a full URL, then optionally its large variant; this final
            // URL decides both the file name and the download source.
            String imageUrl = Utils.toFullUrl(imageUrls.get(index));

            if (hasLargeImage) {
                imageUrl = Utils.toLargeImageUrl(imageUrl);
            }

            final String finalUrl = imageUrl;
            Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
            // The MD5-based name of the final URL is looked up in the images folder; if that file
            // exists it is reused instead of downloading again.
            String fileName = md5FileNameGenerator.generate(imageUrl);
            final File img_file = new File(Utils.getImagesPath(), fileName);

            if (img_file.exists()) {
                CustomToast.show("正在保存中...");

                //保存图片
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        subscriber.onStart();
                        subscriber.onNext(Utils.saveBitmap(Utils.getImagesPath()
                                + Utils.getFileName(finalUrl), BitmapFactory.decodeFile(img_file.getAbsolutePath())));
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                // Any exception thrown while decoding or saving ends up here and
                                // is reported as a failed save.
                                CustomToast.show("保存失败，请稍后重试！");
                            }

                            @Override
                            public void onNext(String path) {
                                CustomToast.show(getString(R.string.toast_have_save) + path);
                            }
                        });
            } else {
                // Downloads into the images folder under the MD5 name, so a later save of the same
                // URL takes the branch above.
                DownloadRequest downloadRequest = NoHttp.createDownloadRequest(finalUrl, Utils.getImagesPath(), fileName, true, false);
                // Queued with what = 0; the loading indicator is shown in onStart and hidden in
                // onFinish or onDownloadError.
                NoHttp.getDownloadQueueInstance().add(0, downloadRequest, new DownloadListener() {
                    @Override
                    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                        showLoading();
                    }

                    @Override
                    public void onProgress(int what, int progress, long fileCount) {}

                    @Override
                    public void onFinish(int what, String filePath) {
                        hideLoading();
                        CustomToast.show(getString(R.string.toast_have_save) + filePath);
                    }

                    @Override
                    public void onDownloadError(int what, Exception exception) {
                        hideLoading();
                        CustomToast.show("保存失败，请稍后重试！");
                    }

                    @Override
                    public void onCancel(int what) {}
                });
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
