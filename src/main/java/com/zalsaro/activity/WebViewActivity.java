/*
 * Shows a web page in a WebView whose address comes from the "url" intent extra, and routes
 * in-page navigation through the Alipay SDK's H5 pay interceptor. onCreate reads the extras, adds
 * a scheme to the address if it lacks one, sets up the WebView and its two clients, then calls
 * reload. reload loads from urlHelper rather than from the url field. The url field tracks the
 * last page navigated to and backs the open-in-browser menu item. An AddressEvent posted on the
 * default EventBus adds an address_id parameter and reloads, and pay results send the user to a
 * success or failure screen.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.JavaScriptInterface;
import com.zalsaro.event.AddressEvent;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebViewActivity extends CommonActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    /**
     * Holds the address reload() loads. It is rebuilt only when the start URL gets its scheme
     * prefix, so later navigation does not change it, and onHandleAddressEvent adds parameters to
     * it.
     */
    private UrlHelper urlHelper;

    @Override
    public int getLayoutId() {
        return R.layout.common_web_view;
    }

    @Override
    public void reload(boolean manualRefresh) {
        super.reload(manualRefresh);
        // Loads urlHelper's address, not the url field, so a refresh returns to the start page
        // plus any parameters added since, not to the page last navigated to.
        webView.loadUrl(urlHelper.getUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        url = getIntent().getStringExtra("url");
        // Runs before the URL check, so the extra is stored even when the activity then finishes
        // for an empty URL.
        PrefHelper.putString("jsonStr",getIntent().getStringExtra("jsonStr"));
        // Built here from the raw extra and rebuilt below if a scheme has to be added.
        urlHelper = new UrlHelper(url);
        final boolean showTitle = getIntent().getBooleanExtra("show_title", true);
        // With the title hidden, the top bar is removed and pull-to-refresh is disabled. The
        // progress bar is hidden further down, and onProgressChanged stops updating it.
        if (!showTitle) {
            findViewById(R.id.top_bar).setVisibility(View.GONE);
            refreshLayout.setEnabled(false);
        }
        setTitle(R.string.title_web_view);
        setMenu(R.string.news_menu_item_open_browser, R.drawable.browser, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = WebViewActivity.this.url;
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    WebViewActivity.this.startActivity(intent);
                }
            }
        });
        // An empty or missing URL ends the activity before the WebView is looked up, leaving
        // webView null; the null checks in onPause, onResume and onDestroy cover that case.
        if (TextUtils.isEmpty(url)) {
            CustomToast.show("url is empty!");
            finish();
            return;
        } else {
            if (!(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
                url = "http://" + url;
                urlHelper = new UrlHelper(url);
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        if (!showTitle) {
            progressBar.setVisibility(View.GONE);
        }
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages can call the methods JavaScriptInterface exposes through the JavaScript object
        // named "controller".
        webView.addJavascriptInterface(new JavaScriptInterface(this), "controller");
        webView.getSettings().setDefaultTextEncodingName("utf8");
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);// 适应可视区
        webView.getSettings().setDomStorageEnabled(true);// localstorage
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Records the target so the browser menu item opens the current page.
                WebViewActivity.this.url = url;
                WebViewActivity.this.setTitle(R.string.webview_loading);
                // 支付宝支付
                if (url.startsWith("http") || url.startsWith("https")) {
                    // payInterceptorWithUrl returns whether the SDK took the URL over as a
                    // payment. If it did not, the WebView loads the URL itself. In both cases,
                    // returning true keeps the WebView from doing its own load.
                    boolean pay = new PayTask(WebViewActivity.this).payInterceptorWithUrl(
                            url, true, new H5PayCallback() {
                                @Override
                                public void onPayResult(final H5PayResultModel result) {
                                    final String resultCode = result.getResultCode();
                                    // An empty result code starts no screen. "9000" opens the
                                    // success screen, and any other code opens the failure screen
                                    // with the code passed as "state_code"; both close this
                                    // activity.
                                    if (!TextUtils.isEmpty(resultCode)) {
                                        if (resultCode.equals("9000")) {
                                            //支付成功
                                            Intent intent = new Intent(WebViewActivity.this, PaySuccessActivity.class);
                                            WebViewActivity.this.startActivity(intent);
                                            WebViewActivity.this.finish();
                                        } else {
                                            //支付失败
                                            Intent intent = new Intent(WebViewActivity.this, PayFailActivity.class);
                                            intent.putExtra("state_code", resultCode);
                                            WebViewActivity.this.startActivity(intent);
                                            WebViewActivity.this.finish();


                                        }
                                    }

                                    // 加载返回的地址，刷新view
                                    final String url = result.getReturnUrl();
                                    // Posting to the UI thread keeps the WebView call on the main
                                    // thread, whatever thread the SDK delivers the result on.
                                    if (!TextUtils.isEmpty(url)) {
                                        WebViewActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.loadUrl(url);
                                            }
                                        });
                                    }
                                }
                            });
                    if (!pay) {
                        view.loadUrl(url);
                    }
                    return true;
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebViewActivity.this.showLoading();
                // The page stays invisible while it loads; onPageFinished shows it again.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // An empty page title leaves the loading title set in shouldOverrideUrlLoading on
                // screen.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    WebViewActivity.this.setTitle(view.getTitle());
                }
                view.setVisibility(View.VISIBLE);
                WebViewActivity.this.hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error string replaces the title and the loading indicator is hidden.
                WebViewActivity.this.setTitle(WebViewActivity.this.getString(R.string.network_loading_error));
                WebViewActivity.this.hideLoading();
            }
        });
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: progress 40 shows the bar filled to 40, and progress 100 hides it.
                if (showTitle) {
                    if (newProgress >= 100) {
                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(wvcc);

        // Loads the first page; false marks this as not a manual refresh.
        reload(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // webView is null if onCreate ended early on an empty URL. Clearing the reference
        // afterwards stops later lifecycle callbacks from using a destroyed view.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onHandleAddressEvent(AddressEvent event) {
        // The parameter stays on urlHelper, so this reload and every later one request the page
        // with it.
        urlHelper.putParam("address_id", event.getAddressId());
        reload(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        // Back steps through the WebView's history first; only when there is no history does the
        // key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            isHandle = true;
        } else {
            isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // Reports the page end and the pause to Umeng analytics, paired with the calls in
        // onResume.
        MobclickAgent.onPageEnd("WebViewActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        MobclickAgent.onPageStart("WebViewActivity");
        MobclickAgent.onResume(this);
    }

}
