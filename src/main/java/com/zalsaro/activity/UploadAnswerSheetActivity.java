/*
 * Shows a four-column grid of answer-sheet image slots loaded from a server URL, lets the user
 * take a photo for each slot, uploads each photo as soon as it returns, then submits the uploaded
 * file names. onDataLoaded fills imageList, which the adapter, click handler, camera result and
 * upload callbacks all read and change by position. Every HTTP call reports back with a flag: 0
 * for the page load, 1 for the submit, and 100 plus the slot index for an upload. The commit
 * button stays grey until an upload succeeds and every required slot has a server image or an
 * uploaded file name.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class UploadAnswerSheetActivity
        extends CommonActivity
        implements HttpHelper.HttpListener
{
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edit_picture)
    LinearLayout editPicture;
    @BindView(R.id.tv_edit_status)
    TextView tvEditStatus;
    @BindView(R.id.commit)
    Button commit;
    /**
     * Slots in server order; null until onDataLoaded runs. Each index is also the upload flag
     * offset and the position sent back from the camera.
     */
    private List<ImageInfo> imageList;
    private Adapter adapter;
    /**
     * Passed to CameraActivity as the "msg" and "hint" extras on every capture; both come from the
     * load response.
     */
    private String message;
    private String hint;
    /**
     * Count of uploads started by uploadImage; onFailure lowers it for upload flags, and any
     * positive value blocks the commit click.
     */
    private int pendingUploads;
    /**
     * When true, tapping any slot reopens the camera even if it already has an image, and every
     * cell shows its edit overlay.
     */
    private boolean editMode;
    /**
     * Set only from the first slot's image URL; picks the resubmit label for the commit button.
     */
    private boolean hasExistingImages;
    /**
     * Endpoint for the final submit, taken from the "post_url" field of the load response.
     */
    private String postUrl;
    /**
     * Built from the "url" intent extra; loadData(boolean) reuses it, so it must be set before any
     * reload.
     */
    private UrlHelper urlHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_answer_sheet;
    }

    /**
     * Disables and greys the commit button, then uploads the file with flag position + 100 so the
     * callbacks can find the slot again, e.g. slot 2 uploads with flag 102. Callers set the slot's
     * uploadState to 0 first so the cell shows progress.
     */
    private void uploadImage(int position, String imagePath) {
        commit.setEnabled(false);

        commit.setBackgroundResource(R.drawable.stroke_corner_gray_bg);
        commit.setTextColor(Color.GRAY);

        UrlHelper urlHelper = new UrlHelper("file/upload");
        new HttpHelper(position + 100, this).upload(urlHelper, imagePath, this);
        pendingUploads++;
    }

    /**
     * Greys the commit button before any data exists and wires the grid click handler; the adapter
     * has no items until onDataLoaded calls setItems.
     */
    private void initRecyclerView() {
        commit.setBackgroundResource(R.drawable.stroke_corner_gray_bg);
        commit.setTextColor(Color.GRAY);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ImageInfo info = imageList.get(position);

                // && binds tighter than ||, so this reads (no local path and no server URL) or
                // edit mode: an empty slot, or any slot while editing, opens the camera with its
                // position.
                if (TextUtils.isEmpty(info.localPath) &&
                        TextUtils.isEmpty(info.imageUrl) || editMode) {

                    Intent intent = new Intent(UploadAnswerSheetActivity.this, CameraActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("msg", message);
                    intent.putExtra("hint", hint);
                    UploadAnswerSheetActivity.this.startForResult(intent);
                    UploadAnswerSheetActivity.this.overridePendingTransition(R.anim.alpha_in, 0);
                } else if (info.uploadState == -1) {
                    info.uploadState = 0;
                    uploadImage(position, info.localPath);
                    adapter.setItems(imageList);
                } else {
                    // Any other slot opens full screen with its one image, preferring the local
                    // file over the server URL.
                    ArrayList<String> list = new ArrayList<>(1);
                    list.add(TextUtils.isEmpty(info.localPath) ? info.imageUrl : info.localPath);

                    Intent intent = new Intent(getContext(), FullImageViewActivity.class);
                    intent.putStringArrayListExtra("image_urls", list);
                    // has_large_image is true only for a server image with no local file;
                    // image_from_camera_or_gallery is true whenever there is no server URL.
                    intent.putExtra("has_large_image", TextUtils.isEmpty(info.localPath) && !TextUtils.isEmpty(info.imageUrl));
                    intent.putExtra("image_from_camera_or_gallery", TextUtils.isEmpty(info.imageUrl));
                    UploadAnswerSheetActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Loads only when the caller passed a "url" extra; without it urlHelper stays null and the
     * grid stays empty.
     */
    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("url")) {
            String url = intent.getStringExtra("url");
            urlHelper = new UrlHelper(url);
            loadData(urlHelper);
        }
    }

    /**
     * Handles the camera result. A null intent, such as a cancelled capture, leaves the slot as it
     * was. Otherwise the server URL and file name are dropped so the new local file wins in
     * onBindViewHolder, and the upload starts at once. A missing position extra falls back to slot
     * 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String imagePath = data.getStringExtra("url");
        int position = data.getIntExtra("position", 0);

        imageList.get(position).localPath = imagePath;
        imageList.get(position).imageUrl = null;
        imageList.get(position).fileName = null;
        imageList.get(position).uploadState = 0;

        adapter.setItems(imageList);

        uploadImage(position, imagePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initRecyclerView, which uses the bound commit button,
        // and the grid must exist before loadUrlFromIntent, whose response calls adapter.setItems.
        super.onCreate(savedInstanceState);
        setTitle("上传答题卡");
        ButterKnife.bind(this);
        initRecyclerView();
        loadUrlFromIntent();
    }

    @Override
    public void onDataLoaded(JsonObject rootData) {
        super.onDataLoaded(rootData);
        message = rootData.getString("message");
        hint = rootData.getString("hint");
        tvTitle.setText(rootData.getString("title"));
        postUrl = rootData.getString("post_url");

        imageList = new ArrayList<>();
        List<JsonObject> list = rootData.getList();
        for (int i = 0; i < list.size(); i++) {
            JsonObject jobj = list.get(i);
            ImageInfo info = new ImageInfo();
            info.title = jobj.getString("title");
            info.required = jobj.getBoolean("is_required");
            info.imageUrl = jobj.getString("image");
            imageList.add(info);

            // Only slot 0 decides whether the sheet counts as already submitted; an empty list
            // keeps the previous value.
            if (i == 0) {
                hasExistingImages = !TextUtils.isEmpty(info.imageUrl);
            }
        }
        commit.setText(hasExistingImages ? "重新提交答题卡" : "提交答题卡");
        adapter.setItems(imageList);
    }

    @Override
    public void onSuccess(JsonObject rootData, int flag) {
        if (flag == 0) {
            onDataLoaded(rootData);
        } else if (flag >= 100) {
            // flag - 100 recovers the slot index, e.g. 103 gives slot 3; the returned file_name is
            // what the submit sends.
            ImageInfo info = imageList.get(flag - 100);
            info.fileName = rootData.getString("file_name");
            info.uploadState = 1;
            adapter.setItems(imageList);

            // Ends true only if the list is non-empty and no required slot lacks both a server URL
            // and an uploaded file name; the first such slot stops the scan with false.
            boolean isEnable = false;

            for (int i = 0; i < imageList.size(); i++) {
                ImageInfo ii = imageList.get(i);
                //如果图片没有任何信息并且条目是必须的  禁用按钮
                if (TextUtils.isEmpty(ii.imageUrl) &&
                        TextUtils.isEmpty(ii.fileName) &&
                        ii.required) {
                    isEnable = false;
                    break;
                } else {
                    isEnable = true;
                }
            }

            commit.setEnabled(isEnable);
            commit.setBackgroundResource(isEnable ? R.drawable.blue_border_selector :
                    R.drawable.stroke_corner_gray_bg);
            commit.setTextColor(isEnable ? getResources().
                    getColor(R.color.tab_talk_blue) : Color.GRAY);

        } else if (flag == 1) {
            CustomToast.show("上传成功！");
            finish();
        }
    }

    @Override
    public boolean onRequestFailed(JsonObject exception, int flag, boolean isShouldHideLoadingDialog) {
        // A failed upload becomes state -1, so the cell shows the retry view and a tap re-uploads
        // it; true is returned only for upload flags.
        if (flag >= 100) {
            imageList.get(flag - 100).uploadState = -1;
            adapter.setItems(imageList);
            return true;
        }
        return false;
    }

    @Override
    public void loadData(boolean manual) {
        super.loadData(manual);
        // A manual reload adds data_ver=0 to the shared urlHelper; every load uses flag 0 so
        // onSuccess routes it to onDataLoaded.
        if (manual) {
            urlHelper.addParam("data_ver", 0);
        }
        new HttpHelper(0, this).request(urlHelper, this);
    }

    @Override
    public boolean onFailure(int flag) {
        // Flag 0 hides the page loading view, flag 1 dismisses the submit progress dialog, upload
        // flags lower pendingUploads; false is returned in every case.
        boolean isShouldHideLoadingDialog = false;
        if (flag == 0) {
            hideLoading();
        } else if (flag == 1) {
            dismissProgress();
        } else if (flag >= 100) {
            pendingUploads--;
        }
        return isShouldHideLoadingDialog;
    }

    @OnClick({
            R.id.edit_picture,
            R.id.commit})
    public void onViewClicked(View view) {
        // The edit toggle only redraws the cells so their overlay follows editMode; commit is
        // refused with a toast while pendingUploads is above zero.
        switch (view.getId()) {
            case R.id.edit_picture:
                editMode = !editMode;
                tvEditStatus.setText(editMode ? "取消编辑" : "编辑");
                adapter.notifyDataSetChanged();
                break;
            case R.id.commit:
                if (pendingUploads > 0) {
                    CustomToast.show("图片正在上传中，请稍后");
                } else {
                    submitAnswerSheet();
                }
                break;
        }
    }

    /**
     * Sends only slots in state 1, as two "||"-joined strings: their file names and their indices.
     * Edit mode is switched off right after the request starts, before any reply.
     */
    private void submitAnswerSheet() {
        //调用提交答题卡接口
        showProgress(false);
        UrlHelper urlHelper = new UrlHelper(postUrl);
        urlHelper.addParam("images", getAttachImageNames());
        urlHelper.addParam("image_order", getImageOrder());
        new HttpHelper(1, this).request(urlHelper, this);
        editMode = false;
        tvEditStatus.setText("编辑");
        adapter.notifyDataSetChanged();
    }

    /**
     * Joins the indices of uploaded slots with "||" and no trailing separator, e.g. slots 0 and 2
     * uploaded out of three give "0||2"; no uploads give an empty string.
     */
    private String getImageOrder() {
        StringBuilder sb = new StringBuilder();
        int orderVal = 0;
        for (int i = 0; i < imageList.size(); i++) {
            ImageInfo info = imageList.get(i);
            if (info.uploadState == 1) {
                if (orderVal > 0) {
                    sb.append("||");
                }
                sb.append(String.valueOf(i));
                orderVal++;
            }
        }
        Log.e(simpleName, "getImageOrder: " + sb.toString());

        return sb.toString();
    }

    /**
     * Appends each uploaded slot's file name followed by "||", so names a and b give "a||b||"; the
     * order matches getImageOrder.
     */
    public String getAttachImageNames() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < imageList.size(); i++) {
            ImageInfo info = imageList.get(i);
            if (info.uploadState == 1) {
                sb.append(info.fileName);
                sb.append("||");
            }
        }
        Log.e(simpleName, "getAttachImageNames: " + sb.toString());
        return sb.toString();
    }

    private interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * State of one slot, shared by the grid, the click handler and the upload callbacks;
     * uploadState starts at 0.
     */
    private class ImageInfo {
        //标题名字
        String title;
        //图片本地路径
        String localPath;
        //上传服务器 返回的图片path
        String fileName;
        //服务器图片链接
        String imageUrl;
        //是否必须上传
        boolean required;

        int uploadState; //1:上传成功    0：上传中   -1:上传失败
    }

    /**
     * Holds the activity's own list, not a copy, so setItems after an in-place change just
     * redraws.
     */
    private class Adapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ImageInfo> items;

        private OnItemClickListener itemClickListener;

        public Adapter() {
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public void setItems(List<ImageInfo> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // imageList is null until the first load, so the grid has zero items until then.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) viewHolder;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });

                ImageInfo info = items.get(position);


                // Display priority: server URL, then uploaded file name (shown from the local
                // file), then local file by upload state, then an empty slot with its title.
                if (!TextUtils.isEmpty(info.imageUrl)) {
                    AppImageLoader.load(getContext(), holder.imageView, info.imageUrl);
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.emptyView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.retryView.setVisibility(View.GONE);
                    holder.editView.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(info.fileName)) {

                        holder.emptyView.setVisibility(View.GONE);

                        holder.progressBar.setVisibility(View.GONE);
                        holder.imageView.setVisibility(View.VISIBLE);
                        holder.retryView.setVisibility(View.GONE);
                        holder.editView.setVisibility(View.GONE);
                        // Decoded from localPath, because a slot with a file name and no server
                        // URL got that name from uploading this local file.
                        Bitmap bitmap = Utils.decodeBitmapFile(info.localPath);
                        holder.imageView.setImageBitmap(bitmap);
                    } else if (!TextUtils.isEmpty(info.localPath)) {

                        if (info.uploadState == 1) {
                            holder.emptyView.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.imageView.setVisibility(View.GONE);
                            holder.retryView.setVisibility(View.GONE);
                            holder.editView.setVisibility(View.GONE);
                        } else if (info.uploadState == 0) {
                            holder.emptyView.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.imageView.setVisibility(View.GONE);
                            holder.retryView.setVisibility(View.GONE);
                            holder.editView.setVisibility(View.GONE);
                        } else if (info.uploadState == -1) {
                            holder.emptyView.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.imageView.setVisibility(View.GONE);
                            holder.retryView.setVisibility(View.VISIBLE);
                            holder.editView.setVisibility(View.GONE);
                        }
                    }
                    // 全新，新添加
                    else {
                        holder.titleView.setText(info.title);
                        holder.emptyView.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.imageView.setVisibility(View.GONE);
                        holder.retryView.setVisibility(View.GONE);
                        holder.editView.setVisibility(View.GONE);
                    }

                }

                // Applied after the state branches so edit mode puts its overlay on every cell,
                // including those with server images.
                if (editMode) {
                    holder.editView.setVisibility(View.VISIBLE);
                } else {
                    holder.editView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_exam_page, viewGroup, false));
        }

        private class ViewHolder
                extends RecyclerView.ViewHolder {

            private View emptyView;
            private ImageView imageView;
            private TextView titleView;
            private ProgressBar progressBar;
            private TextView retryView;
            private ImageView editView;

            public ViewHolder(View itemView) {
                super(itemView);
                emptyView = itemView.findViewById(R.id.empty_view);
                imageView = (ImageView) itemView.findViewById(R.id.image_view);
                titleView = (TextView) itemView.findViewById(R.id.textView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
                retryView = (TextView) itemView.findViewById(R.id.retry_upload);
                editView = (ImageView) itemView.findViewById(R.id.edit_view);
            }
        }
    }
}
