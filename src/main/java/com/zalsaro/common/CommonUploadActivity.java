/*
 * Adds a picture picking and uploading strip to a post screen and tracks the results for the
 * subclass's send step. onCreate finds upload_view and, only when it is a ViewGroup, fills it with
 * a horizontal row that ends in an add button. The add button opens the system content picker;
 * onActivityResult copies the chosen content into a cache file, and upload puts a thumbnail before
 * the add button and sends the file, counting it in uploading until the listener answers. A
 * successful upload adds its returned address to images, and a failed one removes its thumbnail.
 */
package com.zalsaro.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A post screen with pictures: inside the layout's upload_view it shows the picked pictures and a
 * button to pick one more from the gallery. Each picked picture is uploaded at once (file/upload);
 * getImages gives the addresses of the uploaded ones, comma separated, for the post request, and
 * isUploading tells whether one is still on its way. The subclass sets its draft prefix in
 * initData; clearDraft empties the drafts kept under it.
 */
public abstract class CommonUploadActivity extends CommonActivity {

    /**
     * Lets onActivityResult tell the picker's reply apart from results of the subclass's own
     * requests.
     */
    private static final int REQUEST_PICK_IMAGE = 0x5101;

    private View uploadView;
    private LinearLayout imagesLayout;
    private ImageView addButton;
    private final List<String> images = new ArrayList<String>();
    /**
     * Incremented when an upload starts and decremented on either outcome. For example, two picks
     * with one finished leave 1, so isUploading is still true.
     */
    private int uploading = 0;
    private String draftPrefix = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadView = findViewById(R.id.upload_view);
        // findViewById gives null when the layout has no upload_view, and null is not a ViewGroup,
        // so such screens build no strip.
        if (uploadView instanceof ViewGroup) {
            buildUploadViews((ViewGroup) uploadView);
        }
        // Runs after super.onCreate and after the strip is built.
        initData();
    }

    /**
     * Subclass set-up that must come before its own onCreate code, such as its draft prefix.
     */
    public void initData() {
    }

    private void buildUploadViews(ViewGroup parent) {
        // Thumbnail side of 64 dp and padding of 8 dp, converted to pixels for this screen's
        // density.
        int size = Utils.dpToPx(this, 64);
        int margin = Utils.dpToPx(this, 8);
        HorizontalScrollView scrollView = new HorizontalScrollView(this);
        imagesLayout = new LinearLayout(this);
        imagesLayout.setOrientation(LinearLayout.HORIZONTAL);
        imagesLayout.setPadding(margin, margin, margin, margin);
        scrollView.addView(imagesLayout);
        parent.addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addButton = new ImageView(this);
        addButton.setScaleType(ImageView.ScaleType.CENTER);
        addButton.setImageResource(R.drawable.ic_add_icon);
        addButton.setBackgroundColor(getResources().getColor(R.color.common_bottom_divider));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        // At first the add button is the row's only child; upload inserts each picture before it.
        imagesLayout.addView(addButton, new LinearLayout.LayoutParams(size, size));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and replies without a Uri are ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            File file = copyToCache(data.getData());
            if (file == null) {
                CustomToast.show(R.string.toast_image_upload_size);
            } else {
                upload(file);
            }
        }
    }

    private File copyToCache(Uri uri) {
        // The file name carries the current time in milliseconds, and the .jpg suffix is used
        // whatever the picked type is.
        File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // ContentResolver.openInputStream can return null for some providers; that is treated
            // as a failed copy.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns no more bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The finally block still closes both streams after this return.
            return file;
        } catch (IOException e) {
            // Any read or write error gives null, and the caller shows the toast instead of
            // uploading.
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private void upload(File file) {
        int size = Utils.dpToPx(this, 64);
        int margin = Utils.dpToPx(this, 8);
        final ImageView thumb = new ImageView(this);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = margin;
        // Pictures go before the add button, in the order they were picked.
        imagesLayout.addView(thumb, imagesLayout.getChildCount() - 1, lp);
        AppImageLoader.load(this, thumb, file);
        // Counted before the request is sent, so isUploading is already true while the request is
        // being made.
        uploading++;
        new HttpHelper(this).upload(new UrlHelper("file/upload"), file.getAbsolutePath(),
                new HttpHelper.UploadListener() {
                    @Override
                    public void onUploadSuccess(String url, int what, String localFilePath) {
                        uploading--;
                        // Addresses are added as uploads finish, so images is in completion order,
                        // which can differ from pick order.
                        images.add(url);
                    }

                    @Override
                    public boolean onUploadFailure(int errorCode, String errorMsg) {
                        uploading--;
                        // The thumbnail is removed so the row shows only pictures whose upload has
                        // not failed.
                        imagesLayout.removeView(thumb);
                        return false;
                    }
                });
    }

    public String getImages() {
        // Joined with commas, for example two addresses a and b give "a,b"; with none the result
        // is empty.
        return TextUtils.join(",", images);
    }

    public boolean isUploading() {
        return uploading > 0;
    }

    public void clearImages() {
        images.clear();
        if (imagesLayout != null) {
            // All thumbnails are removed and the add button is put back as the only child.
            imagesLayout.removeAllViews();
            int size = Utils.dpToPx(this, 64);
            imagesLayout.addView(addButton, new LinearLayout.LayoutParams(size, size));
        }
    }

    public void setUploadEnabled(boolean enabled) {
        if (uploadView != null) {
            // GONE hides the whole area, but the picked pictures and addresses are kept.
            uploadView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The key prefix of this screen's drafts ("title" and "content" in DraftCache).
     */
    public void setDraftPrefix(String prefix) {
        draftPrefix = prefix;
    }

    public void clearDraft() {
        // Both keys are overwritten with empty text; DraftCache.get returns empty text for a
        // missing key as well.
        DraftCache.put(draftPrefix + "title", "");
        DraftCache.put(draftPrefix + "content", "");
    }
}
