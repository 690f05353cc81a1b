/*
 * Full-screen activity that shows either the user agreement or the privacy policy in a WebView.
 * start passes a protocol marker through the intent, and getProtocolUrl maps it to a URL from the
 * SDK config. The page stays hidden behind a loading image until onPageFinished shows it, and
 * onDestroy releases the WebView.
 */
package com.telvonix.sdk.xd.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.view.LoadingImageView;
import com.telvonix.sdk.xd.R;

public class PrivateContentActivity extends Activity {

    private static final String INTENT_KEY_PROTOCOL = "protocol";

    private WebView mWebView;

    private LoadingImageView loadingIv;

    public static void start(Activity activity, String protocol) {
        Intent intent = new Intent(activity, PrivateContentActivity.class);
        intent.putExtra(INTENT_KEY_PROTOCOL, protocol);
        activity.startActivity(intent);
        // Zero animation ids suppress the opening transition, and finish does the same on close,
        // so the page appears and leaves without any animation.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // The immersive flags are applied before super.onCreate and setContentView, so the window
        // starts without status or navigation bars.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // On Android 9 and later, content may extend into the display cutout on the short
            // edges, which matches the full-screen flags above.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpf_activity_private_protocol_content);
        initView();
    }

    private String getProtocolUrl() {
        Intent intent = getIntent();
        String protocol = intent.getStringExtra(INTENT_KEY_PROTOCOL);
        String url;
        // Only an exact match on USER_PROTOCOL loads the user agreement URL; any other value,
        // including a missing extra, loads the privacy URL. Calling equals on the constant keeps a
        // null extra from throwing.
        if (XDLoginView.USER_PROTOCOL.equals(protocol)) {
            url = TPFSdk.getInstance().getTpfSdkConfigParam("XD_UserProtocol");
        } else {
            url = TPFSdk.getInstance().getTpfSdkConfigParam("XD_Privacy");
        }
        return url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        loading();
        //设置WebViewClient 新页面上打开
        mWebView = findViewById(R.id.webview_protocol);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The WebView is made visible only once a page finishes loading. onPageFinished
                // can fire again for later navigations, which simply repeats these two steps.
                view.setVisibility(View.VISIBLE);
                stopLoading();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //android 7.x 硬件加速关闭
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0及以上的系统，https和http的混合加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String url = getProtocolUrl();
        mWebView.loadUrl(url);
    }

    private void loading() {
        loadingIv = findViewById(R.id.loading_iv);
    }

    /**
     * Hides the image that loading() looked up, so loading() must run first or loadingIv is still
     * null here.
     */
    private void stopLoading() {
        loadingIv.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the same zero transition on close as start does on open.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // The null check plus the reset to null mean a second pass skips the cleanup. Cache and
        // history are cleared before destroy because the WebView cannot be used after it.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
