/*
 * Shows a screenshot share page with Facebook, LINE, save-to-local and close buttons, and hides
 * those the SDK does not list. Tapping a platform records it in ScreenshotPageUtils, sets the
 * invoked flag and gets the screenshot scene's position info from the memory cache or the server.
 * Any tap, or five seconds without one, closes the page. closePage reports 12 success when the
 * flag is set and 13 cancel otherwise.
 */
package com.telvonix.sdk.fusion.platform.share.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.fusion.platform.R;
import com.telvonix.sdk.fusion.platform.share.Constant;
import com.telvonix.sdk.fusion.platform.share.ShareSdk;
import com.telvonix.sdk.fusion.platform.share.net.RequestUtils;
import com.telvonix.sdk.fusion.platform.share.util.CallbackUtils;
import com.telvonix.sdk.fusion.platform.share.util.LruCacheUtils;
import com.telvonix.sdk.util.DensityUtils;
import com.telvonix.sdk.util.LocaleUtils;
import com.telvonix.sdk.util.TPFLog;

import java.util.List;

/**
 * 截屏分享页面，记录点击的分享渠道并回调分享结果
 */
public class ScreenshotActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "TPF.Screenshot";
    public static final int DELAY_TIME_IN_MS = 5000;// 截屏分享页面保持5s

    /**
     * Fixed screenshot scene, used for ShareSdk's scene, the position-info cache key and the
     * request.
     */
    private final int mScene = Constant.SHARE_SCENE_SCREENSHOT;
    /**
     * Main-looper handler that runs the auto-close timer and is also handed to the cached-result
     * message and the position-info callback.
     */
    private final CallbackUtils.MyHandler mHandler = new CallbackUtils().new MyHandler(Looper.getMainLooper());
    private final Runnable mAutoCloseRunnable = () -> {
        closePage();
    };

    public static void start() {
        Activity context = TPFSdk.getInstance().getContext();
        context.startActivity(new Intent(context, ScreenshotActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtils.setDensity(this);
        setContentView(R.layout.layout_share_screenshot);
        // Clears a flag left by an earlier page, so this page reports cancel unless a platform is
        // tapped.
        ScreenshotPageUtils.getInstance().setInvoke(false);
        initViews();
        mHandler.postDelayed(mAutoCloseRunnable, DELAY_TIME_IN_MS);
        // scene
        ShareSdk.getInstance().setScene(mScene);
        // track
        ShareSdk.getInstance().shareTrack(ShareSdk.EVENT_SHOW_SHARE_PAGE, null, null);
    }

    private void initViews() {
        List<Integer> platforms = ShareSdk.getInstance().getSupportPlatform();
        TextView tvScreenshot = findViewById(R.id.tv_screenshot_success);
        tvScreenshot.setText(LocaleUtils.localized("tpf_share_screenshot"));
        ImageView ivFacebook = findViewById(R.id.iv_facebook);
        ImageView ivLine = findViewById(R.id.iv_line);
        ImageView ivSaveToLocal = findViewById(R.id.iv_save_to_local);
        ImageView ivClose = findViewById(R.id.iv_close);
        ivFacebook.setOnClickListener(this);
        ivLine.setOnClickListener(this);
        ivSaveToLocal.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // Hides the button of each unsupported id: 6 is save-to-local, 8 is Facebook and 9 is
        // LINE, while other ids have no button. E.g. a supported list of [8] hides save-to-local
        // and LINE.
        for (int i = 1; i <= 9; i++) {
            if (!platforms.contains(i)) {
                switch (String.valueOf(i)) {
                    case "6":
                        ivSaveToLocal.setVisibility(View.GONE);
                        break;
                    case "8":
                        ivFacebook.setVisibility(View.GONE);
                        break;
                    case "9":
                        ivLine.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        setSharePlatform(id);
        // Close skips the share work and leaves the flag false, so closePage reports cancel.
        if (id != R.id.iv_close) {
            ScreenshotPageUtils.getInstance().setInvoke(true);
            // Non-empty cached position info for this scene is reused through a
            // GET_POSITION_INFO_SUCCESS message; otherwise it is requested from the server.
            if (!TextUtils.isEmpty(LruCacheUtils.getInstance().getJsonFromMemCache("scene_position_info_cache_" + mScene))) {
                TPFLog.d(TAG, "截屏分享位置信息已有缓存");
                CallbackUtils.getInstance().sendMsg(mHandler, CallbackUtils.GET_POSITION_INFO_SUCCESS, mScene);
            } else {
                TPFLog.d(TAG, "网络请求截屏分享位置信息");
                RequestUtils.getPositionInfo(mScene, new CallbackUtils().new GetPositionInfoRequestCallback(mHandler, mScene));
            }
        }
        // The page closes on every tap without waiting for the server, so success means only that
        // a platform was chosen.
        closePage();
    }

    private void setSharePlatform(int viewId) {
        // Uses the same ids as initViews; close or any other view gives an empty string.
        String platform = viewId == R.id.iv_line ? "9" :
                viewId == R.id.iv_facebook ? "8" :
                        viewId == R.id.iv_save_to_local ? "6" : "";
        ScreenshotPageUtils.getInstance().setSharePlatform(platform);
    }

    private void closePage() {
        finish();
        // The flag is false here for the close button and for the auto-close timer.
        if (!ScreenshotPageUtils.getInstance().getInvoke()) {
            // track
            ShareSdk.getInstance().shareTrack(ShareSdk.EVENT_CLOSE_PAGE, null, null);
            // callback fail
            ShareSdk.getInstance().onShareCallback(true, 13, "cancel");
        } else {
            // callback success
            ShareSdk.getInstance().onShareCallback(true, 12, "success");
        }
        ScreenshotPageUtils.getInstance().setInvoke(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending timer so it cannot run closePage again after finish.
        mHandler.removeCallbacks(mAutoCloseRunnable);
    }
}
