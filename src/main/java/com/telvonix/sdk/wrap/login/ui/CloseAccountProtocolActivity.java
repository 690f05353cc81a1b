/*
 * Shows the localized protocol HTML in a WebView with a spinner until the page has loaded, and on
 * confirm posts the APPLY close request. While the request runs, the button is disabled and the
 * spinner is shown again. The reply arrives on the main thread: success stores the new closing
 * state, toasts the delete date and finishes the page, while failure toasts the error and
 * re-enables the button.
 */
package com.telvonix.sdk.wrap.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvonix.sdk.util.LocaleUtils;
import com.telvonix.sdk.view.LoadingImageView;
import com.telvonix.sdk.wrap.R;
import com.telvonix.sdk.wrap.login.TipsUtils;
import com.telvonix.sdk.wrap.login.Utils;
import com.telvonix.sdk.wrap.login.helper.CloseAccountHelper;
import com.telvonix.sdk.wrap.login.net.CloseAccountRequest;

/**
 * The closing protocol of the account. Its confirmation sends the close-account request; on
 * success the account enters its calm period and the page closes, else the error is shown and the
 * player may try again.
 */
public class CloseAccountProtocolActivity extends Activity {

    private LoadingImageView loadingIv;
    private View confirmBtn;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CloseAccountProtocolActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpf_activity_close_account_protocol);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        loadingIv = findViewById(R.id.loading_iv);
        WebView webView = findViewById(R.id.wv_protocol);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hiding the spinner also stops its rotation, through LoadingImageView's
                // visibility override.
                loadingIv.setVisibility(View.GONE);
            }
        });
        // The HTML comes from the localized text rather than from a URL, and there is no base URL.
        webView.loadDataWithBaseURL(null, LocaleUtils.localized("login_wrap_close_account_protocol"),
                "text/html", "utf-8", null);
        confirmBtn = findViewById(R.id.btn_positive);
        confirmBtn.setOnClickListener(v -> applyCloseAccount());
    }

    private void applyCloseAccount() {
        // Disabled first, so repeated taps cannot send a second request while one is pending.
        confirmBtn.setEnabled(false);
        loadingIv.setVisibility(View.VISIBLE);
        new CloseAccountRequest(CloseAccountRequest.APPLY, (errCode, msg, data) -> {
            loadingIv.setVisibility(View.GONE);
            if (errCode == 0) {
                // Stored before the toast, so the toast reads the new delete time.
                CloseAccountHelper.INSTANCE.updateCloseAccountData(data);
                Utils.showToast(String.format(LocaleUtils.localized("login_wrap_close_account_applied"),
                        TipsUtils.formatTime(CloseAccountHelper.INSTANCE.getDeleteTimeMillis())));
                finish();
            } else {
                Utils.showToast(Utils.getLocaleMsg(msg));
                confirmBtn.setEnabled(true);
            }
        }).post();
    }
}
