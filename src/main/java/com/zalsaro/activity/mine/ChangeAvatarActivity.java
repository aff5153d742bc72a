/*
 * Lets the user set an avatar, either by choosing one of the server's default avatars or by
 * uploading a photo from the gallery or camera. On create it requests the default list (request
 * code 0), and the returned file names feed a grid adapter. Tapping a grid item sends
 * user/changeAvatar with default_name (code 2). A picked photo is decoded at reduced size, written
 * as JPEG to a fixed temp file, then uploaded to file/upload (code 1), and the upload's file_name
 * is then sent to user/changeAvatar (code 2). onSuccess routes on these codes, and a code 2
 * response refreshes the stored user info and closes the screen.
 */
package com.zalsaro.activity.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.DefaultAvatarAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.picasso.gallery.GalleryFinal;
import com.picasso.gallery.model.PhotoInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置头像
 */

public class ChangeAvatarActivity extends CommonActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, HttpHelper.HttpListener {

    /**
     * Fixed temp file; each compression writes to this same path, overwriting the previous photo.
     */
    private static final String avatarPath = Utils.getAppTempPath()
            + "avatar.jpg";

    private Button chooseButton;
    private Button takePhotoButton;
    private GridView avatarGrid;
    private ArrayList<String> defaultAvatarNames;
    private DefaultAvatarAdapter avatarAdapter;
    /**
     * Result of compressImage for the current pick: avatarPath on success, null when compression
     * failed. deleteTempAvatar removes the file it names.
     */
    private String selectedAvatarPath;

    // 压缩图片
    private String compressImage(String path) {
        String imagePath = null;
        // Decodes with 1000 by 1000 as the requested size limits. A null bitmap means decoding
        // failed, so the method shows a toast and returns null.
        Bitmap bitmap = Utils.decodeSampledBitmap(path, -1, 1000, 1000);
        if (bitmap == null) {
            CustomToast.show("图片压缩错误");
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            String status = Environment.getExternalStorageState();
            // Writes the file only when external storage is mounted; otherwise it shows a toast
            // and returns null.
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(avatarPath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    // Set only after the write, flush and close all succeed, so any exception
                    // leaves null and onImagePicked treats the pick as failed.
                    imagePath = avatarPath;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream again if an exception skipped the close inside the try
                    // block.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {
                CustomToast.show(getString(R.string.no_sdcard_toast));
            }
        }

        return imagePath;
    }

    private void uploadAvatar(String path) {
        UrlHelper urlHelper = new UrlHelper("file/upload");
        // Request code 1 tags the upload so that onSuccess can chain the user/changeAvatar call
        // from its response.
        HttpHelper httpHelper = new HttpHelper(1, this);
        httpHelper.upload(urlHelper, path, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_avatar_view;
    }

    @Override
    public void onDataLoaded(JsonObject data) {
        // A null or empty response sets no adapter or item listener, so the grid has nothing to
        // click until default names exist.
        if (data != null && data.length() != 0) {
            defaultAvatarNames = new ArrayList<>();
            List<JsonObject> jsonObjects = data.getList();
            // Each entry adds its file_name in order, so grid position i matches
            // defaultAvatarNames index i, which onItemClick relies on.
            for (JsonObject json : jsonObjects) {
                defaultAvatarNames.add(json.getString("file_name"));
            }
            avatarAdapter = new DefaultAvatarAdapter(getActivity(),
                    defaultAvatarNames);
            avatarGrid.setAdapter(avatarAdapter);
            avatarGrid.setOnItemClickListener(this);
        }
    }

    @Override
    public void onSuccess(JsonObject data, int requestCode) {
        // Request codes: 0 is the default avatar list, 1 is the photo upload, 2 is the avatar
        // change.
        if (requestCode == 0) {
            CustomToast.show(data.getString("msg"));
            onDataLoaded(data);
        } else if (requestCode == 1) {
            CustomToast.show(data.getString("msg"));
            // Second step of the photo path: the file name the server gave the upload becomes the
            // new avatar.
            UrlHelper urlHelper = new UrlHelper("user/changeAvatar");
            urlHelper.addParam("file_name", data.getString("file_name"));
            HttpHelper httpHelper = new HttpHelper(2, this);
            httpHelper.request(urlHelper, this);
        } else if (requestCode == 2) {
            // Refreshes the cached user info from the change response before the screen closes.
            HSApplication.updateUserInfo(data);
            CustomToast.show(data.getString("msg"));
            finish();
        }
    }

    private void requestDefaultAvatars() {
        UrlHelper urlHelper = new UrlHelper("user/defaultAvatar");
        HttpHelper httpHelper = new HttpHelper(0, this);
        httpHelper.request(urlHelper, this);
    }

    public void onImagePicked(String imagePicked) {
        // A null path is ignored silently, with no toast.
        if (imagePicked != null) {
            selectedAvatarPath = compressImage(imagePicked);
            if (selectedAvatarPath != null) {
                // Loading is shown here and hidden in onFailure if the upload fails.
                showLoading();
                uploadAvatar(selectedAvatarPath);
            } else {
                deleteTempAvatar();
                CustomToast.show(R.string.toast_image_upload_size);
            }
        }
    }

    @Override
    public void loadData(boolean initData) {
        super.loadData(initData);
        // A reload asks for the default avatar list again.
        requestDefaultAvatars();
    }

    @Override
    public boolean onFailure(int requestId) {
        // Any network failure removes the temp photo and clears the loading state.
        deleteTempAvatar();
        hideLoading();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject data, int requestCode,
                                boolean haveRead) {
        return false;
    }

    private void deleteTempAvatar() {
        // A null or empty path skips deletion entirely.
        if (!TextUtils.isEmpty(selectedAvatarPath)) {
            File file = new File(selectedAvatarPath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    public void openGalleryForAvatar() {
        // Single-image gallery pick with request code 1; only the first entry of the result list
        // is used.
        GalleryFinal.openGallerySingle(1, new GalleryFinal.OnHanlderResultCallback() {

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                CustomToast.show(errorMsg);
            }

            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                PhotoInfo photoInfo = resultList.get(0);
                onImagePicked(photoInfo.getPhotoPath());
            }
        });
    }

    public void openCameraForAvatar() {
        // Camera capture with request code 0, handled the same way as a gallery pick.
        GalleryFinal.openCamera(0, new GalleryFinal.OnHanlderResultCallback() {

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                CustomToast.show(errorMsg);
            }

            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                PhotoInfo photoInfo = resultList.get(0);
                onImagePicked(photoInfo.getPhotoPath());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Routes the click by comparing view identity with the two buttons.
        if (view == chooseButton) {
            openGalleryForAvatar();
        } else if (view == takePhotoButton) {
            openCameraForAvatar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_set_avatar);
        // The grid must be bound before requestDefaultAvatars, because the response handler sets
        // its adapter.
        avatarGrid = (GridView) findViewById(R.id.default_avatar);
        chooseButton = (Button) findViewById(R.id.btn_chose_picture);
        chooseButton.setOnClickListener(this);
        takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
        takePhotoButton.setOnClickListener(this);
        requestDefaultAvatars();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long resId) {
        UrlHelper urlHelper = new UrlHelper("user/changeAvatar");
        // The clicked position indexes defaultAvatarNames directly and sends default_name instead
        // of an uploaded file_name.
        urlHelper.addParam("default_name", defaultAvatarNames.get(position));
        HttpHelper httpHelper = new HttpHelper(2, this);
        httpHelper.request(urlHelper, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing that onResume starts.
        MobclickAgent.onPageEnd("ChangeAvatarActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChangeAvatarActivity");
        MobclickAgent.onResume(this);
    }
}
