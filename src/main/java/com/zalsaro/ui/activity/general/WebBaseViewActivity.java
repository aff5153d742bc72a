/*
 * Shows a web page whose address arrives in the launching Intent, with menu items to copy the
 * current page link or open the address in an external browser. onCreate reads the extras, builds
 * a UrlHelper, configures the WebView and its two clients, then calls loadData, which loads
 * urlHelper.getQueryUrl(). Links the WebView reports to shouldOverrideUrlLoading either go to the
 * Alipay PayTask interceptor or are handed to startUriIntent. An AddressEvent adds address_id to
 * the helper and reloads, and the lifecycle callbacks pass pause, resume and destroy on to the
 * WebView.
 */
package com.zalsaro.ui.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalsaro.activity.PayFailActivity;
import com.zalsaro.activity.PaySuccessActivity;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.SystemUtils;
import com.zalsaro.util.ViewUtils;
import com.zalsaro.util.WebViewSettingUtil;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebBaseViewActivity extends CommonActivity {

    /**
     * Stays null when the url extra is empty, because onCreate finishes before looking the view
     * up; onPause, onResume and onDestroy check for that.
     */
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private UrlHelper urlHelper;

    @Override
    public int getLayoutId() {
        return R.layout.common_web_view;
    }

    /**
     * Builds an Intent that carries only the URI as data and lets the system pick a handler. Any
     * exception from startActivity, such as no app accepting a mailto: link, becomes a false
     * return instead of a crash.
     */
    public boolean startUriIntent(String uri) {
        boolean success = true;
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        try {
            startActivity(intent);
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * cleanCache is only passed to the base class; the WebView then loads the helper's query URL,
     * which address events change through put.
     */
    @Override
    public void loadData(boolean cleanCache) {
        super.loadData(cleanCache);
        webView.loadUrl(urlHelper.getQueryUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // jsonStr is copied into PrefHelper before loadData runs, so it is stored before the first
        // page starts loading.
        url = getIntent().getStringExtra("url");
        PrefHelper.putString("jsonStr", getIntent().getStringExtra("jsonStr"));
        urlHelper = new UrlHelper(url);
        // show_title defaults to true. Passing false hides the top bar and disables
        // swipeRefreshLayout; later it also hides the progress bar and stops progress updates.
        boolean showTitle = getIntent().getBooleanExtra("show_title", true);
        if (!showTitle) {
            findViewById(R.id.top_bar).setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(false);
        }
        // The two menu items are added before the empty-url check, so they exist even on the path
        // that finishes at once.
        setTitle(R.string.title_web_view);
        //复制当前网页链接
        addMenuItem(R.string.news_menu_item_copy_uri, R.drawable.ic_shipping_address_edit, new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies webView.getUrl(), the page currently shown, which can differ from the url
                // field that the browser item opens.
                ViewUtils.copyText(getActivity(), webView.getUrl());
            }
        });

        //使用浏览器打开
        addMenuItem(R.string.news_menu_item_open_browser, R.drawable.ic_browser, new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against an empty url, because this item is added before onCreate checks
                // the url.
                if (!TextUtils.isEmpty(url)) {
                    SystemUtils.openUrl(getActivity(), url);
                }
            }
        });

        // An empty or null url ends the activity here and skips all WebView setup, so later
        // callbacks must cope with a null webView.
        if (TextUtils.isEmpty(url)) {
            CustomToast.show("url is empty!");
            finish();
        } else {
            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                url = "http://" + url;
            }
            // The WebView looked up next gets a JavaScriptInterface under the name controller,
            // which page scripts reach as window.controller; zoom without on-screen controls, wide
            // viewport and DOM storage are then enabled.
            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            if (!showTitle)
                progressBar.setVisibility(View.GONE);
            //声明WebView对象
            webView = (WebView) findViewById(R.id.webview);
            //js接口注入
            webView.addJavascriptInterface(new JavaScriptInterface(this), "controller");
            //webview配置
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Runs after the direct settings, so any of the same properties it sets end up with
            // its value.
            WebViewSettingUtil.applySettings(webView);
            //httpWeb Client
            webView.setWebViewClient(new WebViewClient() {
                // Uses the page's own title when it has one, otherwise keeps the loading title set
                // during navigation. It also makes the view visible again after onPageStarted hid
                // it.
                @Override
                public void onPageFinished(WebView view, String url) {
                    String strTitle = view.getTitle();
                    if (!TextUtils.isEmpty(strTitle)) {
                        setTitle(view.getTitle());
                    }
                    view.setVisibility(View.VISIBLE);
                    onRefreshDone();
                }

                // Hides the WebView while a page loads, so the page stays invisible until
                // onPageFinished shows it.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    showLoading();
                    view.setVisibility(View.INVISIBLE);
                }

                // On a load error the title switches to the network error text and the refresh
                // state ends.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    setTitle(getString(R.string.network_loading_error));
                    onRefreshDone();
                }

                // Always returns true, so the WebView never follows a link by itself; this method
                // decides whether to hand the link to the payment interceptor, load it, or send it
                // to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    WebBaseViewActivity.this.url = url;
                    setTitle(R.string.webview_loading);
                    // A link counts as web content whenever it starts with http; anything else,
                    // such as a custom app scheme, goes to startUriIntent and is never loaded
                    // here.
                    if (url.startsWith("http") || url.startsWith("https")) {
                        PayTask alipay = new PayTask(WebBaseViewActivity.this);
                        // payInterceptorWithUrl returns whether PayTask took the URL; the WebView
                        // loads the link itself only when PayTask declines it.
                        boolean isIntercepted = alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
                            @Override
                            public void onPayResult(final H5PayResultModel result) {
                                // A result code of exactly "9000" opens PaySuccessActivity, and
                                // any other non-empty code opens PayFailActivity with that code as
                                // state_code; both branches finish this activity. An empty code
                                // opens neither screen.
                                String resultCode = result.getResultCode();
                                if (!TextUtils.isEmpty(resultCode)) {
                                    if (resultCode.equals("9000")) {
                                        Intent intent = new Intent(WebBaseViewActivity.this, PaySuccessActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent2 = new Intent(WebBaseViewActivity.this, PayFailActivity.class);
                                        intent2.putExtra("state_code", resultCode);
                                        startActivity(intent2);
                                        finish();
                                    }
                                }
                                // A non-empty return URL is still loaded, posted through
                                // runOnUiThread because WebView methods must be called on the UI
                                // thread.
                                final String url = result.getReturnUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.loadUrl(url);
                                        }
                                    });
                                }
                            }
                        });
                        if (!isIntercepted) {
                            view.loadUrl(url);
                        }

                    } else {
                        startUriIntent(url);
                    }
                    return true;
                }
            });
            // Progress is shown only when show_title is true: a value of 40 makes the bar visible
            // at 40, and 100 or more hides it.
            WebChromeClient wvcc = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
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
            loadData(false);
        }
    }

    /**
     * The WebView is taken off its parent and its child views are removed before destroy(), and
     * the field is nulled afterwards. The null check covers the early-finish path, where no
     * WebView was set up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != webView) {
            // Only remove the parent if webview is not null
            ViewGroup parentVG = (ViewGroup) webView.getParent();
            if(parentVG != null) {
                parentVG.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
    }
    /**
     * Receives AddressEvent through EventBus, registered in onCreate and unregistered in
     * onDestroy. It adds the address id as address_id and reloads with cleanCache true.
     */
    @Subscribe
    public void onHandleAddressEvent(AddressEvent event) {
        urlHelper.put("address_id", event.getAddressId());
        loadData(true);
    }


    /**
     * Back first walks the WebView's history: three pages deep, it goes to the second page. The
     * default handling runs only when there is no history.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Pauses the WebView and ends the analytics page named WebBaseViewActivity; onResume starts
     * the same name, so the two calls pair up.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        MobclickAgent.onPageEnd("WebBaseViewActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Mirrors onPause: the WebView resumes before the analytics page is started again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        MobclickAgent.onPageStart("WebBaseViewActivity");
        MobclickAgent.onResume(this);
    }
}
