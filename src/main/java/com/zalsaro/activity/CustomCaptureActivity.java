/*
 * Scans QR codes from the live camera, a picked gallery image or a new camera photo, and turns
 * each decoded text into navigation. All three sources end in handleScanResult. Text with action
 * and action_url parameters opens that route. Text whose part after '#' decrypts to a non-empty
 * value goes to the qrcode/scan endpoint, and the reply supplies the route in onSuccess. Any other
 * text opens in the browser route. Gallery and camera picks return through onActivityResult under
 * request codes 1 and 2, which onClick assigns.
 */
package com.zalsaro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.zalsaro.R;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.BitmapDecoder;
import com.zalsaro.util.Encrypter;
import com.zalsaro.util.ImageUtil;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class CustomCaptureActivity extends AppCompatActivity implements View.OnClickListener, HttpHelper.HttpListener {

    private ImageView backButton;
    private ImageView flashlightButton;

    private View chosePictureLayout;
    private View takePhotoLayout;

    private CaptureFragment captureFragment;

    /**
     * Torch state as last set by onClick; false until the first flashlight tap, then flipped on
     * each tap because the library call only sets the light and does not report it.
     */
    public boolean flashOn = false;

    private ProgressDialog progressDialog;

    /**
     * Receives results from the live camera fragment registered in onCreate; decoded text takes
     * the same handleScanResult path as picked images.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            handleScanResult(result);
        }

        @Override
        public void onAnalyzeFailed() {
            CustomToast.show("二维码解析失败，请重试");
        }
    };

    /**
     * Shared decision point for every scan source. Empty text stops with a toast; otherwise the
     * parameters choose one of three outcomes. Only the two routing outcomes finish the activity
     * at once, while the server path finishes in onSuccess.
     */
    private void handleScanResult(String result){
        Logger.d("code  result  ==" + result, new Object[0]);
        if (TextUtils.isEmpty(result)) {
            CustomToast.show("图片解析失败");
            return;
        }

        UrlHelper urlHelper = new UrlHelper(result);
        Map<String, String> params = urlHelper.getAllParams();

        String action = params.get("action");
        String actionUrl = params.get("action_url");
        // Both action and action_url must be non-empty to take the routing branch; if either is
        // missing or empty, the text goes down the token path.
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionUrl)){
            try {
                // action_url arrives URL-encoded inside the scanned text, so it is decoded before
                // routing, for example a%2Fb becomes a/b; if decoding throws, nothing is routed
                // and the activity stays open.
                actionUrl = URLDecoder.decode(actionUrl, "utf-8");
                Utils.openRoute(CustomCaptureActivity.this, action, actionUrl);
                finish();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();;
            }
        } else {
            // Takes the text after the first '#', so abc#XYZ gives the token XYZ; with no '#',
            // indexOf returns -1 and the whole text becomes the token.
            String token = result.substring(result.indexOf("#") + 1);
            String code = Encrypter.decrypt("YOUR_QRCODE_KEY", token);
            Logger.e("code == " + code);
            if (!TextUtils.isEmpty(code)) { // 登录二维码
                UrlHelper uh = new UrlHelper("qrcode/scan");
                // The token itself, not the decrypted value, is what the server receives.
                uh.addParam("qrcode", token);
                // onSuccess acts only when runWhat is 3, the same number passed here, so the
                // reply's action and action_url pick the route.
                HttpHelper helper = new HttpHelper(3, this);
                helper.request(uh, this);
            } else { // 外部二维码
                // Text not recognised by either check above is handed to the browser route
                // unchanged.
                Utils.openRoute(CustomCaptureActivity.this, "browser", result);
                finish();
            }
        }
    }

    /**
     * Must run after setContentView in onCreate, because findViewById looks these ids up in that
     * layout; all four views share onClick as their listener.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        flashlightButton = (ImageView) findViewById(R.id.iv_flashlight);
        chosePictureLayout = findViewById(R.id.ll_chose_picture);
        takePhotoLayout = findViewById(R.id.ll_take_photo);

        backButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        chosePictureLayout.setOnClickListener(this);
        takePhotoLayout.setOnClickListener(this);
    }

    /**
     * Failures are not shown here; both failure callbacks only return false.
     */
    @Override
    public boolean onRequestFailed(JsonObject data, int runWhat, boolean isDBData) {
        return false;
    }

    @Override
    public void onSuccess(JsonObject data, int runWhat) {
        if (runWhat == 3){
            // The reply's action and action_url go to openRoute as received, with no URL-decoding,
            // unlike the scanned action_url above.
            Utils.openRoute(CustomCaptureActivity.this, data.getString("action"), data.getString("action_url"));
            finish();
        }
    }

    @Override
    public boolean onFailure(int runWhat) {
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks or photos are ignored; request code 1 is the gallery chooser and 2 is
        // the camera, both started from onClick.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    Uri internal = data.getData();
                    try {
                        // The content Uri is turned into a file path before the library decodes
                        // it; any exception from the path lookup or the decode is only printed.
                        String path = ImageUtil.getImagePath(this, internal);
                        CodeUtils.analyzeBitmap(path, new CodeUtils.AnalyzeCallback() {
                            @Override
                            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                                handleScanResult(result);
                            }

                            @Override
                            public void onAnalyzeFailed() {
                                CustomToast.show("解析二维码失败");
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    CustomToast.show("图片解析失败");
                }
            } else if (requestCode == 2){
                // A non-cancelable dialog covers the decode, which runs on a separate thread so
                // loading and scanning the photo keep the main thread free.
                progressDialog = new ProgressDialog(CustomCaptureActivity.this);
                progressDialog.setMessage("正在识别...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Gives this worker thread a Looper, which Android requires before code on
                        // the thread creates a Handler or Toast, as the toast branches reached
                        // from here do.
                        Looper.prepare();

                        // Reads the file the camera wrote, using the same capture path and
                        // temp.jpg name that onClick passes as EXTRA_OUTPUT.
                        Bitmap pic = ImageUtil.decodeBitmap(Utils.getCapturePath() + "temp.jpg");
                        BitmapDecoder decoder = new BitmapDecoder(CustomCaptureActivity.this);

                        Result result = decoder.decode(pic);
                        if (result != null) {
                            // ResultParser classifies the raw ZXing result, and its toString text
                            // is what handleScanResult then parses.
                            ParsedResult parsedResult = ResultParser.parseResult(result);
                            String codeOrUrl = parsedResult.toString();
                            handleScanResult(codeOrUrl);
                        } else {
                            CustomToast.show("解析二维码失败");
                        }
                        progressDialog.dismiss();
                        // The loop runs what is already queued and then ends, and the thread with it.
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }).start();
            }


        }

    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity against the fields set in initViews.
        if (v == backButton) {
            finish();
        } else if (v == flashlightButton) {
            if (flashOn) {
                CodeUtils.isLightEnable(false);
                flashOn = false;
            } else {
                CodeUtils.isLightEnable(true);
                flashOn = true;
            }
        } else if (v == chosePictureLayout) {
            Intent choseIntent = new Intent(Intent.ACTION_GET_CONTENT);
            choseIntent.setType("image/*");
            // Request code 1 sends the chosen image to the gallery branch of onActivityResult.
            startActivityForResult(Intent.createChooser(choseIntent, "选择二维码图片"), 1);
        } else if (v == takePhotoLayout) {
            // The camera path needs mounted external storage, because the photo is written under
            // Utils.getCapturePath().
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                CustomToast.show(getString(R.string.chose_pic_toast));
                return;
            }
            File directory = new File(Utils.getCapturePath());
            // Creates the capture folder first so the camera app has somewhere to write temp.jpg.
            if (!directory.exists()) {
                directory.mkdirs();
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra("return-data", false);
            // EXTRA_OUTPUT makes the camera save the full photo to this file instead of returning
            // it in the result Intent, which is why onActivityResult reads the file and ignores
            // data here.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Utils.getCapturePath() + "temp.jpg")));
            cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            cameraIntent.putExtra("noFaceDetection", true);
            // Request code 2 selects the threaded decode branch in onActivityResult.
            startActivityForResult(cameraIntent, 2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用自定义布局
        setContentView(R.layout.custom_capture_layout);

        /*
         * 第一步：实例化CaptureFragment
         * */
        captureFragment = new CaptureFragment();
        /*
         * 第二步：设置fragment的布局，根据需要自定义
         * */
        CodeUtils.setFragmentArgs(captureFragment, R.layout.custom_scanner_layout);
        /*
         * 第三步：设置回调处理
         * */
        captureFragment.setAnalyzeCallback(analyzeCallback);
        /*
         * 第四步：替换我们的fragment
         * */
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        // Runs after the fragment transaction; the views it binds belong to the activity layout
        // set above, not to the scanner fragment.
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and session pause pair with the start calls in onResume under the same page
        // name.
        MobclickAgent.onPageEnd("CustomCaptureActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CustomCaptureActivity");
        MobclickAgent.onResume(this);
    }

}
