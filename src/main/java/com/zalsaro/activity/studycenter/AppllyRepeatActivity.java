/*
 * Form screen for applying to repeat a course. It loads the course header and any earlier
 * application from a URL passed in the intent. The user fills in name, phone, account, password
 * and reason, attaches exactly two pictures, and the form is submitted to course/renewAct. Picked
 * pictures go through uploadPhoto, which compresses files above 1536 KB, to uploadListener, which
 * records each returned URL. selectedPhotos and uploadedUrls are kept index-aligned: the first
 * drives the grid and delete lookups, the second is joined with "||" for submission. initPicGrid
 * must create both lists before bindData or the upload listener fill them.
 */
package com.zalsaro.activity.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.R;
import com.zalsaro.activity.FullImageViewActivity;
import com.zalsaro.adapter.PicShowAdapter;
import com.zalsaro.bean.SelectPicBean;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PhoneUtils;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.picasso.gallery.GalleryFinal;
import com.picasso.gallery.model.PhotoInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class
AppllyRepeatActivity extends CommonActivity implements View.OnFocusChangeListener {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.tv_repeat_title)
    TextView mTvRepeatTitle;
    @BindView(R.id.iv_setting_avatar)
    RoundedImageView mIvSettingAvatar;
    @BindView(R.id.tv_course_content)
    TextView mTvCourseContent;
    @BindView(R.id.tv_course_main)
    TextView mTvCourseMain;
    @BindView(R.id.tv_course_include)
    TextView mTvCourseInclude;
    @BindView(R.id.tv_course_price_show)
    TextView mTvCoursePriceShow;
    @BindView(R.id.et_repeat_name)
    EditText mEtRepeatName;
    @BindView(R.id.et_repeat_phone)
    EditText mEtRepeatPhone;
    @BindView(R.id.et_repeat_user_id)
    EditText mEtRepeatUserId;
    @BindView(R.id.et_repeat_user_pwd)
    EditText mEtRepeatUserPwd;
    @BindView(R.id.rv_repeat_pic_show)
    RecyclerView mRvRepeatPicShow;
    @BindView(R.id.et_repeat_reason)
    EditText mEtRepeatReason;
    @BindView(R.id.tv_repeat_reason_length)
    TextView mTvRepeatReasonLength;
    @BindView(R.id.tv_study_task_save)
    TextView mTvStudyTaskSave;
    @BindView(R.id.ll_reason_area)
    LinearLayout mLlReasonArea;

    /**
     * Set from goods_info.uid in bindData and sent as goods_id; it stays null if the detail
     * response has no goods_info.
     */
    private String goodsId;
    public int maxPicCount = 2;
    /**
     * Pictures currently held, at most two in normal use; entry i belongs with uploadedUrls entry
     * i. Local paths for new uploads, full URLs for pictures loaded in bindData.
     */
    private List<PhotoInfo> selectedPhotos;
    /**
     * Batch returned by the latest gallery pick; uploadPhoto reads index 0 and then index 1 from
     * it.
     */
    private List<PhotoInfo> pickedPhotos;
    /**
     * Server-side values for the held pictures, joined with "||" into the images parameter on
     * submit.
     */
    private List<String> uploadedUrls;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private PicShowAdapter picShowAdapter;
    private Unbinder unbinder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_applly_repeat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the init calls below, since every one of them uses the bound
        // view fields.
        unbinder = ButterKnife.bind(this);
        //标题栏
        initTitleBar();
        //初始化图片展示
        initPicGrid();
        //请求头部的数据
        requestDetail();
        //初始化申请重读的原因
        initReasonInput();

    }

    /**
     * 原因输入功能
     */
    private void initReasonInput() {
        mEtRepeatReason.setOnFocusChangeListener(this);
        mEtRepeatReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length against the fixed limit, e.g. 37 characters
                // gives "37/200".
                mTvRepeatReasonLength.setText(String.valueOf(s.length() + "/200"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        View content = getHostActivity().findViewById(android.R.id.content);
        if (globalLayoutListener != null) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        // Unbinding sets every bound view field to null, so a callback that runs after this and
        // touches views would hit null.
        unbinder.unbind();
    }

    @OnClick({R.id.tv_study_task_save})
    void saveSetting(View v) {
        if (v == mTvStudyTaskSave) {
            // The checks chain with &= rather than &&, so every check runs and shows its own toast
            // even after an earlier one fails. Submission happens only when all six pass.
            boolean valid = checkName();
            valid &= checkPhone();
            valid &= checkUserId();
            valid &= checkPassword();
            valid &= checkReason();
            valid &= checkPicCount();
            if (valid) {
                submitRenew();
            }
        }
    }

    private boolean checkPicCount() {
        // Two pictures are required; zero or one blocks submission with a toast.
        if (selectedPhotos.size() < 2) {
            CustomToast.show("请上传两张图片哦");
            return false;
        }
        return true;
    }

    private boolean checkReason() {
        if (TextUtils.isEmpty(mEtRepeatReason.getText().toString().trim())) {
            CustomToast.show("申请原因为空");
            return false;
        }
        return true;
    }

    private boolean checkPassword() {
        if (TextUtils.isEmpty(mEtRepeatUserPwd.getText().toString().trim())) {
            CustomToast.show("学信网密码为空");
            return false;
        }
        return true;
    }

    private boolean checkUserId() {
        if (TextUtils.isEmpty(mEtRepeatUserId.getText().toString().trim())) {
            CustomToast.show("学信网账号为空");
            return false;
        }
        return true;
    }

    private boolean checkName() {
        if (TextUtils.isEmpty(mEtRepeatName.getText().toString().trim())) {
            CustomToast.show("姓名为空");
            return false;
        }
        return true;
    }

    private boolean checkPhone() {
        String phone = mEtRepeatPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            CustomToast.show("手机号为空");
            return false;
        }

        // The format check runs only after the emptiness check, so a blank field gets the
        // empty-field message rather than the invalid one.
        if (!PhoneUtils.isMobileNumber(phone)) {
            CustomToast.show("手机号无效");
            return false;
        }
        return true;
    }

    private void submitRenew() {
        showProgress(true);
        UrlHelper url = new UrlHelper("course/renewAct");
        // Values are trimmed the same way as in the checks, so what was validated is what is sent.
        url.addParam("name", mEtRepeatName.getText().toString().trim());
        url.addParam("user_tel", mEtRepeatPhone.getText().toString().trim());
        url.addParam("xxw_count", mEtRepeatUserId.getText().toString().trim());
        url.addParam("xxw_password", mEtRepeatUserPwd.getText().toString().trim());
        url.addParam("reason", mEtRepeatReason.getText().toString().trim());
        url.addParam("goods_id", goodsId);
        // Joined to match the split in bindData, e.g. [a.jpg, b.jpg] becomes "a.jpg||b.jpg".
        url.addParam("images", TextUtils.join("||", uploadedUrls));

        HttpHelper httpHelper = new HttpHelper(getContext());
        httpHelper.request(url, new HttpHelper.HttpListener() {
            @Override
            public boolean onRequestFailed(JsonObject result, int errCode, boolean fromCache) {
                // Both failure paths only hide the progress indicator so the form stays open for
                // another try; success leaves the screen through finish().
                dismissProgress();
                return false;
            }

            @Override
            public void onSuccess(JsonObject result, int flag) {
                // The returned action is stored in preferences and then used with action_url to
                // open the next screen before this one closes.
                PrefHelper.putString("action", result.getString("action"));
                Utils.openRoute(getContext(), result.getString("action"), result.getString("action_url"));
                finish();
            }

            @Override
            public boolean onFailure(int errorCode) {
                dismissProgress();
                return false;
            }
        });
    }

    private void initPicGrid() {
        selectedPhotos = new ArrayList<>();
        uploadedUrls = new ArrayList<>();
        // Three columns, so the two pictures plus the extra SelectPicBean(100) item fit on one
        // row.
        mRvRepeatPicShow.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRvRepeatPicShow.setHasFixedSize(true);
        picShowAdapter = new PicShowAdapter(null);
        // The grid starts with a single SelectPicBean(100) and no picture. Items of this kind are
        // appended whenever fewer than two pictures are held, while picture items are built with
        // 200 and carry a path.
        SelectPicBean selectPicBean = new SelectPicBean(100);
        picShowAdapter.addData(selectPicBean);

        mRvRepeatPicShow.setAdapter(picShowAdapter);
        picShowAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                SelectPicBean item = (SelectPicBean) adapter.getItem(position);
                if (id == R.id.iv_item_pic) {
                    ArrayList<String> urls = new ArrayList<>();
                    if (item != null && !TextUtils.isEmpty(item.getPath())) {
                        urls.add(item.getPath());
                        Intent intent = new Intent(getHostActivity(), FullImageViewActivity.class);
                        intent.putExtra("has_large_image",
                                false);
                        // Paths that do not start with http are local files from the picker; the
                        // viewer receives this as a flag.
                        intent.putExtra("image_from_camera_or_gallery",
                                !item.getPath().startsWith("http"));
                        intent.putStringArrayListExtra("image_urls", urls);
                        getHostActivity().startActivity(intent);
                    }
                } else if (id == R.id.ll_pic_foot) {
                    pickPhotos();
                } else if (id == R.id.iv_delete_select_pic) {
                    if (item == null) {
                        return;
                    }
                    // The tapped item is matched by path, and the same index is removed from
                    // uploadedUrls so the lists stay aligned. Example: with two pictures, deleting
                    // one leaves one, so a SelectPicBean(100) is appended again. Going from one to
                    // zero adds nothing, since that item is already present.
                    for (int i = selectedPhotos.size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(selectedPhotos.get(i).getPhotoPath(), item.getPath())) {
                            selectedPhotos.remove(i);
                            if (uploadedUrls.size() > 0) {
                                uploadedUrls.remove(i);
                            }
                            adapter.remove(position);
                            //删除之后,图片数量少于上限,所以之前被隐藏的加号需要继续显示
                            if (selectedPhotos.size() == 1) {
                                adapter.addData(new SelectPicBean(100));
                            }
                            return;
                        }
                    }
                }
            }
        });

    }

    private void initTitleBar() {
        mTvTitleCommon.setText("申请重读");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        //监听一下返回的点击事件
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 请求界面头部内容
     */
    private void requestDetail() {
        // The detail URL comes from the intent extra "url"; its response fills the header and any
        // previous application.
        String url = getIntent().getStringExtra("url");
        UrlHelper urlHelper = new UrlHelper(url);
        HttpHelper httpHelper = new HttpHelper(getContext());
        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onRequestFailed(JsonObject result, int errCode, boolean fromCache) {
                return false;
            }

            @Override
            public void onSuccess(JsonObject result, int flag) {
                // Binding is skipped once the activity is finishing, so views are not updated
                // during teardown.
                if (!getHostActivity().isFinishing()) {
                    bindData(result);
                }
            }

            @Override
            public boolean onFailure(int errorCode) {
                return false;
            }
        });
    }

    /**
     * 数据绑定
     * @param result
     */
    private void bindData(JsonObject result) {
        JsonObject goodsInfo = result.getJsonObject("goods_info");
        if (goodsInfo != null) {
            // Kept for submitRenew, which sends it as goods_id.
            goodsId = goodsInfo.getString("uid");

            String name = goodsInfo.getString("name");
            mTvCourseContent.setText(name);

            String teamName = goodsInfo.getString("team_name");
            mTvCourseMain.setText("主讲老师:" + teamName);

            String contain = goodsInfo.getString("contain");
            mTvCourseInclude.setText(contain);

            String price = goodsInfo.getString("price");
            mTvCoursePriceShow.setText(price);

            String image = goodsInfo.getString("image");
            AppImageLoader.load(mIvSettingAvatar, image, R.drawable.default_image);

        }

        JsonObject renew = result.getJsonObject("renew");
        String images = "";
        // Earlier application values prefill the form, and each setSelection puts the cursor at
        // the end of its text.
        if (renew != null) {
            String name = renew.getString("name");
            mEtRepeatName.setText(name);
            mEtRepeatName.setSelection(name.length());

            String phone = renew.getString("user_tel");
            mEtRepeatPhone.setText(phone);
            mEtRepeatPhone.setSelection(phone.length());

            String userId = renew.getString("xxw_count");
            mEtRepeatUserId.setText(userId);
            mEtRepeatUserId.setSelection(userId.length());


            String userPwd = renew.getString("xxw_password");
            mEtRepeatUserPwd.setText(userPwd);
            mEtRepeatUserPwd.setSelection(userPwd.length());


            String reason = renew.getString("reason");
            mEtRepeatReason.setText(reason);
            mEtRepeatReason.setSelection(reason.length());

            images = renew.getString("images");
        }
        // TextUtils.split takes a regex, so the pipes are escaped; an empty string yields no
        // parts. Example: "a.jpg||b.jpg" gives two picture items and no extra item, while "" gives
        // only the SelectPicBean(100).
        List<String> uploadedPics = Arrays.asList(TextUtils.split(images,"\\|\\|"));
        // More than two stored images leaves the grid and both lists unchanged.
        if (uploadedPics.size() <= 2) {
            List<SelectPicBean> uploadedPicsData = new ArrayList<>();
            for (int i = 0; i < uploadedPics.size(); i++) {
                PhotoInfo photoInfo = new PhotoInfo();
                // The grid and selectedPhotos get the full URL, while uploadedUrls keeps the
                // stored value, so a resubmission sends back the same form.
                photoInfo.setPhotoPath(Utils.toFullUrl(uploadedPics.get(i)));
                selectedPhotos.add(photoInfo);
                uploadedUrls.add(uploadedPics.get(i));

                SelectPicBean bean = new SelectPicBean(200);
                bean.setPath(Utils.toFullUrl(uploadedPics.get(i)));
                uploadedPicsData.add(bean);
            }

            if ((uploadedPics.size() == 0) || (uploadedPics.size() == 1)) {
                uploadedPicsData.add(new SelectPicBean(100));
            }
            picShowAdapter.setNewData(uploadedPicsData);

        }
    }

    public void pickPhotos() {
        // The pick is capped at the free slots: with one picture already held, at most one more
        // can be chosen.
        int remainCount = 2 - selectedPhotos.size();
        GalleryFinal.openGalleryMuti(1,
                remainCount, new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                        pickedPhotos = resultList;
                        //选择完图片之后,可以上传图片了
                        showProgress(false);
                        // Uploads run one at a time: index 0 starts here, and index 1 is started
                        // by uploadListener after the first succeeds.
                        uploadPhoto(0);
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {
                        CustomToast.show(errorMsg);
                    }
                });
    }

    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HttpQueueHelper.getInstance().cancelAll(this);
        dismissProgress();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }


    private void uploadPhoto(int index) {
        UrlHelper url = new UrlHelper("file/upload");
        HttpHelper httpHelper = new HttpHelper(11, getContext());
        long spaceSize = Utils.toLong(new File(pickedPhotos.get(index).getPhotoPath()).length());
        // The compare is in whole KB, so anything above 1536 KB is compressed first. Example: a
        // 2,000 KB photo is rewritten into the cache dir and that copy is uploaded, while a file
        // of 1,536 KB or less goes up as is.
        if (spaceSize / 1024 > 1024 + 512) {
            if (compressImage(pickedPhotos.get(index).getPhotoPath())) {
                httpHelper.upload(url, compressedFile(pickedPhotos.get(index).getPhotoPath()).getPath(),
                        uploadListener);
            } else {
                dismissProgress();
                CustomToast.show("图片处理失败");
            }
        } else {
            httpHelper.upload(url, pickedPhotos.get(index).getPhotoPath(),
                    uploadListener);
        }
    }

    private File compressedFile(String pathName) {
        // compressImage and uploadPhoto both call this, so they resolve the same file: the cache
        // dir plus "compress_" and the original file name.
        return new File(getCacheDir(), "compress_" + new File(pathName).getName());
    }

    /**
     * 压缩图片
     * @param pathName 图片路径
     */
    private boolean compressImage(String pathName) {

        Bitmap bmp = Utils.decodeSampledBitmap(pathName, -1, 1280, 1920);

        // A null bitmap ends with a toast and false, which uploadPhoto answers by dismissing the
        // progress indicator.
        if (bmp == null) {
            CustomToast.show("图片压缩错误");
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality starts at 100 and drops by 5 while the in-memory result is over 1536 KB,
        // stopping at 0 at worst. E.g. if quality 85 is the first to fit, the loop re-encodes at
        // 95, 90 and 85.
        int options = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while ((baos.toByteArray().length / 1024) > (1024 + 512) && options > 0) {
            baos.reset();
            options -= 5;
            MyLog.debug("test", "options==" + options);
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        File imgDir = compressedFile(pathName);
        try {

            // The bitmap is encoded once more at the final quality straight into the file. The
            // result is true only if that file is 1536 KB or less; an IO error also yields false.
            FileOutputStream fos = new FileOutputStream(imgDir);
            bmp.compress(Bitmap.CompressFormat.JPEG, options, fos);
            fos.flush();
            fos.close();
            MyLog.debug("test", "   最终大小比较  ==" + (imgDir.length())
                    / 1024 + "KB");
            return !((imgDir.length()) / 1024 > (1024 + 512));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Handles each finished upload: it records the picture, chains the second upload when needed
     * and rebuilds the grid.
     */
    private HttpHelper.UploadListener uploadListener = new HttpHelper.UploadListener() {
        @Override
        public void onUploadSuccess(String url, int requestCode, String localFilePath) {
            List<SelectPicBean> uploadedData = new ArrayList<>();

            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setPhotoPath(localFilePath);

            // The URL and the path are appended together so index i in both lists refers to the
            // same picture.
            uploadedUrls.add(url);
            selectedPhotos.add(photoInfo);

            // Trace for a two-picture pick on an empty grid: the first success leaves one held, so
            // index 1 is uploaded, and the second success reaches two and hides the progress. A
            // one-picture pick hides it right away.
            if (pickedPhotos.size() >= 2) {
                if (selectedPhotos.size() < 2) {
                    uploadPhoto(1);
                }
                if (selectedPhotos.size() >= 2) {
                    dismissProgress();
                }
            } else if (pickedPhotos.size() < 2) {
                dismissProgress();
            }

            // The grid is rebuilt from selectedPhotos, with a SelectPicBean(100) appended while
            // fewer than two are held.
            for (int i = 0; i < selectedPhotos.size(); i++) {
                SelectPicBean selectPicBean = new SelectPicBean(200);
                selectPicBean.setPath(selectedPhotos.get(i).getPhotoPath());
                uploadedData.add(selectPicBean);
            }

            if (selectedPhotos.size() < 2) {
                uploadedData.add(new SelectPicBean(100));
            }

            picShowAdapter.setNewData(uploadedData);
        }

        @Override
        public boolean onUploadFailure(int errorCode, String errorMsg) {
            // The remaining pictures of the batch are not uploaded, because only a success starts
            // the next upload.
            dismissProgress();
            CustomToast.show("上传失败");
            return false;
        }
    };
}
