package com.zalsaro.ui.activity.question;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.io.IOException;

/**
 * PDF 查看（路由 pdfView）：下载 url 指向的 PDF 到临时目录，再用 PdfRenderer 逐页显示。
 */
public class PdfDisplayActivity extends CommonActivity {

    private ListView listView;
    private ProgressBar progressBar;
    private TextView stateView;
    private DownloadQueue downloadQueue;
    /**
     * The renderer reads through this descriptor, so it must stay open as long as the renderer
     * does; both are closed only in onDestroy.
     */
    private ParcelFileDescriptor descriptor;
    /**
     * Null until showPdf succeeds; the adapter is attached only after that, so getCount never sees
     * null.
     */
    private PdfRenderer renderer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_display;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle("PDF");
        }
        listView = (ListView) findViewById(R.id.lv_pdf_pages);
        progressBar = (ProgressBar) findViewById(R.id.pb_pdf_download);
        stateView = (TextView) findViewById(R.id.tv_pdf_state);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            CustomToast.show("url is empty!");
            finish();
            return;
        }
        // A path on the app's server gets the base url and the common request parameters.
        String pdfUrl = url.startsWith("http://") || url.startsWith("https://") ? url : new UrlHelper(url).getQueryUrl();
        // The name is the md5 of the full url, so the same url always maps to the same file name
        // in the temp directory.
        String fileName = Utils.md5(pdfUrl) + ".pdf";
        // The last two flags are NoHttp's range and delete-old options: the download does not
        // resume, and an existing file with this name is replaced.
        DownloadRequest request = NoHttp.createDownloadRequest(pdfUrl, Utils.getAppTempPath(), fileName, false, true);
        request.setCancelSign(this);
        downloadQueue = NoHttp.newDownloadQueue();
        // The queue holds this single request under what 0, so the callbacks ignore what.
        downloadQueue.add(0, request, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                showState("加载失败，请检查网络后重试");
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onFinish(int what, String filePath) {
                // filePath is where the file was saved: the temp directory plus the md5 name.
                showPdf(filePath);
            }

            @Override
            public void onCancel(int what) {
            }
        });
    }

    private void showPdf(String filePath) {
        try {
            descriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            showState("无法打开该PDF文件");
            return;
        }
        // The list appears only once both the descriptor and the renderer are open.
        progressBar.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
        listView.setAdapter(new PageAdapter());
    }

    /**
     * Shared by the download error and the open error: the bar is hidden and the text takes its
     * place.
     */
    private void showState(String text) {
        progressBar.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(text);
    }

    /**
     * Renders each page when its row is shown, scaled to the list's width.
     */
    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return renderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when it is an ImageView, but its page is rendered again;
            // bitmaps are not cached.
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            // PdfRenderer allows only one page open at a time, so the page is closed before
            // getView returns.
            PdfRenderer.Page page = renderer.openPage(position);
            // Before the first layout the parent's width is 0, so the screen width is used
            // instead.
            int width = parent.getWidth() > 0 ? parent.getWidth() : Utils.getScreenWidth(getContext());
            // Keeps the page's aspect ratio in integer math: width 1080 and a 612 by 792 page give
            // 1080 * 792 / 612 = 1397; the max guards against 0 for very wide pages.
            int height = Math.max(1, width * page.getHeight() / page.getWidth());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Areas the page does not paint stay transparent after rendering, so the bitmap is
            // filled with white first.
            bitmap.eraseColor(Color.WHITE);
            // With a null clip and a null transform, the whole page is scaled to fill the bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            imageView.setImageBitmap(bitmap);
            return imageView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadQueue != null) {
            // Cancelling first keeps a download that is still running from calling onFinish after
            // the activity is gone; stop then ends the queue.
            downloadQueue.cancelAll();
            downloadQueue.stop();
        }
        try {
            // The renderer is closed before the descriptor it reads from.
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
