/*
 * Shows one web page in a WebView, using the address, title text and two optional marker strings
 * passed in the launching Intent. onCreate sets up the window and title, then initWebView
 * configures and loads the WebView and attaches three listeners. A WebViewClient tracks each
 * started page and sends tel: links to the dialer. A WebChromeClient drives the progress bar and
 * window title, and a DownloadListener passes downloads to another app.
 */
package com.daltalin.client.android.nfc.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.utils.ActivityStack;

/**
 * 此类为浏览器类。
 */
public class BrowserActivity extends NFCActivity {

    /**浏览器唯一控件*/
    private WebView webView;

    /**标题文本*/
    private TextView commonBrowserTitle;

    /**底部描述按钮。在关于我们和帮助中隐藏*/
    private TextView desText;

    /** 进度条控件 **/
    private ProgressBar progressBar;

    /** 加载的url地址 **/
    private String url;

    /** 标题 */
    private String title;

    /** 关于我们标记 */
    private String aboutUS;

    /** 帮助标记 */
    private String help;

    /**
     * 初始化组件资源，获取前一个页面传递的值，执行不同的操作
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, or Android throws; this
        // call comes before super.onCreate and setContentView to keep that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);
        commonBrowserTitle = (TextView) findViewById(R.id.common_browser_title);
        desText = (TextView) findViewById(R.id.des_browser_btn);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title_text");

        // Both markers are only compared with the literal strings "help" and "aboutUS" in
        // initWebView; a missing extra leaves the field null, which those checks allow for.
        help = intent.getStringExtra("help");
        aboutUS = intent.getStringExtra("aboutUS");

        commonBrowserTitle.setText(title);
        initWebView();
        ActivityStack.addActivity(BrowserActivity.this, this.getClass().getSimpleName());
    }

    /**
     * 初始化浏览器，加载url。并且添加监听
     */
    private void initWebView() {
        // bringToFront raises the bar in its parent's drawing order so it stays visible over
        // sibling views such as the page.
        progressBar = (ProgressBar) findViewById(R.id.loadbar);
        progressBar.bringToFront();
        // Either marker on its own hides both the progress bar and the description text; progress
        // callbacks still update the hidden bar.
        if (aboutUS != null && aboutUS.equals("aboutUS")) {
            progressBar.setVisibility(View.GONE);
            desText.setVisibility(View.GONE);
        }

        if (help != null && help.equals("help")) {
            progressBar.setVisibility(View.GONE);
            desText.setVisibility(View.GONE);
        }

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);// 不支持缩放
        webView.getSettings().setSaveFormData(false);// 永不储存表单数据，关闭自动完成填充表单功能
        // The value is a percentage, so pages open at 55 percent; with zoom support turned off the
        // user cannot change it.
        webView.setInitialScale(55);// 设置缩放比例
        webView.setHorizontalScrollBarEnabled(false);// 取消滚动条

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.setWebViewClient(new WebViewClient() {
            // Only the window's indeterminate spinner is cleared here; the layout's bar is hidden
            // in onProgressChanged at 100.
            public void onPageFinished(WebView view, String url) {
                setProgressBarIndeterminateVisibility(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every started page, including followed links and redirects, overwrites url, so
                // the field holds the latest address rather than the Intent's.
                BrowserActivity.this.url = url;
                super.onPageStarted(view, BrowserActivity.this.url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tel: link opens the dialer with the number filled in, then this WebView is
                // torn down, the browser screen closes and true keeps the link from loading. Other
                // schemes return false, so the WebView loads them itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    BrowserActivity.this.startActivity(intent);
                    webView.clearView();
                    webView.destroy();
                    finish();
                    return true;
                }
                return false;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports progress as 0 to 100 while the window progress feature spans 0
                // to 10000, so 40 becomes 4000.
                getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
                progressBar.setProgress(newProgress);
                // Once hidden, the bar is never shown again here, so later pages in this WebView
                // load without it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title goes to the activity's window title, not to commonBrowserTitle,
                // which keeps the Intent's title_text.
                BrowserActivity.this.setTitle(title);
                super.onReceivedTitle(view, title);
            }

        });
    }

    /**
     * 自定义下载监听，交给系统打开下载地址
     * 
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        /**
         * The URL goes to whatever app handles ACTION_VIEW; if none exists the exception is caught
         * and nothing further happens.
         */
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }
}
