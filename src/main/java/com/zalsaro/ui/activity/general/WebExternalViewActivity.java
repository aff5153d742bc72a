/*
 * Loads the url extra unchanged in a WebView, only adding an http scheme when none is given, and
 * keeps every followed link inside the same WebView. The title tracks the load: loading text
 * first, then the page's own title, or an error text. A progress bar follows the WebChromeClient
 * progress. The back key walks the WebView history before leaving the activity, and onDestroy
 * releases the WebView.
 */
package com.zalsaro.ui.activity.general;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.widget.CustomToast;

/**
 * 外部web页面（路由 external）：原样打开路由 url，不附加应用的请求参数（token、设备信息）。
 */
public class WebExternalViewActivity extends CommonActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_external;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // An empty url shows a toast and finishes before any view is set up, leaving webView null;
        // that is why onKeyDown and onDestroy check it.
        if (TextUtils.isEmpty(url)) {
            CustomToast.show("url is empty!");
            finish();
            return;
        }
        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
            url = "http://" + url;
        }
        setTitle(R.string.webview_loading);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.webview);
        // Script and DOM storage are switched on so pages that rely on them run; the wide viewport
        // setting makes the WebView honour the page's viewport meta tag.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this page.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page with an empty title leaves the previous title in place, such as the
                // loading text.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    setTitle(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only the title shows the failure; no toast is shown and the activity stays open.
                setTitle(R.string.network_loading_error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // INVISIBLE rather than GONE keeps the bar's layout space, so the page does not
                // shift when loading completes.
                progressBar.setVisibility(newProgress >= 100 ? View.INVISIBLE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is history; on the first page it falls through and the
        // activity closes normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroyed after super.onDestroy and then nulled, so any later onKeyDown sees null
            // and does not touch a destroyed WebView.
            webView.destroy();
            webView = null;
        }
    }
}
