/*
 * Watches the internal and external image stores on a private background thread. When the newest
 * image's path looks like a screenshot, it opens the share page for that path once. startListen
 * registers both observers only when the Share_Screen_Switch config is on. Each change then runs a
 * permission check in MediaContentObserver, a one-row query in handleMediaContentChange, and
 * keyword and duplicate checks in handleMediaRowData. stopListen unregisters the observers, and
 * release also ends the thread.
 */
package com.telvonix.sdk.fusion.platform.share.screenshot;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.fusion.platform.share.ShareSdk;
import com.telvonix.sdk.fusion.platform.share.util.PermissionUtils;
import com.telvonix.sdk.fusion.platform.share.util.Utils;
import com.telvonix.sdk.util.LocaleUtils;
import com.telvonix.sdk.util.SPUtils;
import com.telvonix.sdk.util.TPFLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 截屏分享功能类
 */
public class ScreenshotDetector {
    private static final String TAG = "TPF.Screenshot";
    /**
     * Preference key marking that the permission explanation dialog has already been shown once.
     */
    private static final String SP_SCREEN_SHOT_TIPS = "tpf_sp_screen_shot_tip";

    /**
     * Columns read from the newest row: path, time taken, width and height.
     */
    private static final String[] MEDIA_PROJECTIONS_API = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };
    /**
     * Substrings matched against the lower-cased file path; any match counts as a screenshot.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    /**
     * Paths already sent to the share page. The list is static, so every detector shares it, and
     * it only grows. It keeps one screenshot from opening the page twice when both observers or
     * repeated change events report it.
     */
    private static final List<String> S_HAS_CALLBACK_PATHS = new ArrayList<String>();

    private final Context mContext;
    private final Handler mDetectorHandler;
    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;

    private ScreenshotDetector(Context context) {
        this.mContext = context;
        // Each detector owns its own HandlerThread, so observer callbacks and media queries run
        // off the main thread until release quits it.
        HandlerThread thread = new HandlerThread("observe");
        thread.start();
        mDetectorHandler = new Handler(thread.getLooper());
    }

    public static ScreenshotDetector newInstance(Context context) {
        return new ScreenshotDetector(context);
    }

    public void startListen() {
        // When the switch is off no observer is registered, and stopListen has nothing to undo.
        boolean isScreenshotShareEnable = TPFSdk.getInstance().getTpfConfig().getBoolean("Share_Screen_Switch");
        TPFLog.d(TAG, "isScreenshotShareEnable: " + isScreenshotShareEnable);
        if (isScreenshotShareEnable) {
            mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mDetectorHandler);
            mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mDetectorHandler);
            // notifyForDescendants is true, so changes to single image rows under the collection
            // URI are reported.
            mContext.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver
            );
            mContext.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver
            );
        }
    }

    public void stopListen() {
        if (mInternalObserver != null) {

            // A failure is logged and the field is still cleared, so stopListen can be called
            // repeatedly.
            try {
                mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            } catch (Exception e) {
                TPFLog.e(TAG, "unregister mInternal", e);
            }
            mInternalObserver = null;
        }

        if (mExternalObserver != null) {

            try {
                mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            } catch (Exception e) {
                TPFLog.e(TAG, "unregister external", e);
            }

            mExternalObserver = null;
        }
    }

    /**
     * Stops listening and ends the background thread, for a detector that a new one replaces.
     */
    public void release() {
        stopListen();
        // quitSafely lets change handling already queued finish before the thread stops.
        mDetectorHandler.getLooper().quitSafely();
    }

    public void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // From API 26 the limit and sort go in a query Bundle; older versions append " limit
            // 1" to the sort order string instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Bundle queryArgs = new Bundle();
                //查询参数：取最新修改的一条
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.MediaColumns.DATE_MODIFIED + " desc");
                //开始查询
                cursor = mContext.getContentResolver().query(contentUri, MEDIA_PROJECTIONS_API, queryArgs, null);
            } else {
                cursor = mContext.getContentResolver().query(contentUri, MEDIA_PROJECTIONS_API, null, null,
                        MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc" + " limit 1");

            }
            // A null cursor or an empty result ends handling with only a log entry.
            if (cursor == null) {
                TPFLog.e(TAG, "get cursor fail");
                return;
            }
            if (!cursor.moveToFirst()) {
                TPFLog.e(TAG, "cursor no data");
                return;
            }


            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            int widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
            int heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);

            String data = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateIndex);
            // Width and height stay 0 when either column is missing.
            int width = 0, height = 0;
            if (widthIndex >= 0 && heightIndex >= 0) {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            }

            handleMediaRowData(data, dateTaken, width, height);
        } catch (Exception e) {
            TPFLog.e(TAG, "getPic from DCIM error", e);
        } finally {
            // The cursor is closed on every path, including the early returns and the catch above.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void handleMediaRowData(String data, long dateTaken, int width, int height) {
        TPFLog.d(TAG, "ScreenShot: path = " + data + "; size = " + width + " * "
                + height + "; date = " + dateTaken);
        // Only screenshot paths not seen before open the page; a repeated path is only logged.
        if (checkScreenShot(data)) {
            if (!checkCallback(data)) {
                ScreenshotPageUtils.getInstance().launchSharePage(data);
            } else {
                TPFLog.w(TAG, "checkCallback 重复回调");
            }
        } else {
            // 如果非截图，可以继续其他处理
            TPFLog.d(TAG, "Media content changed, but not screenshot: "
                    + "path = " + data + "; size = " + width + " * " + height
                    + "; date = " + dateTaken);
        }
    }

    /**
     * 判断指定的路径是否已完成回调
     *
     * @return true：已回调 false：未回调
     */
    private boolean checkCallback(String imagePath) {
        // Checks and records in one step: the first call for a path adds it and returns false, and
        // any later call returns true.
        if (S_HAS_CALLBACK_PATHS.contains(imagePath)) {
            TPFLog.d(TAG, "ScreenShot: imgPath has done; imagePath = " + imagePath);
            return true;
        }

        S_HAS_CALLBACK_PATHS.add(imagePath);
        return false;
    }

    /**
     * 判断指定路径是否为本地截图
     */
    private boolean checkScreenShot(String data) {
        // Null or empty paths are never screenshots.
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // Lower-casing lets e.g. /Pictures/Screenshots/Screenshot_1.png match "screenshot".
        data = data.toLowerCase();
        // 判断图片路径是否含有指定关键字之一, 如果有, 则认为当前截屏了
        for (String keyWord : KEYWORDS) {
            if (data.contains(keyWord)) {
                return true;
            }
        }
        return false;
    }

    // 监听类
    private class MediaContentObserver extends ContentObserver {

        /**
         * The image store this observer watches; it is passed to handleMediaContentChange and,
         * when permission is asked for, to ShareSdk.
         */
        private final Uri mContentUri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            // onChange runs on the detector thread, and the activity is taken from the SDK at each
            // change.
            Activity activity = TPFSdk.getInstance().getContext();
            // Below API 23 permissions are granted at install, so the media query runs directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (PermissionUtils.hasPermission(activity)) {
                    handleMediaContentChange(mContentUri);
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity)) {
                    Utils.showToast(LocaleUtils.localized("tpf_share_screenshot_fail"));
                    ShareSdk.getInstance().onShareCallback(true, 13, "缺少必要权限");
                } else {
                    // Without a rationale, the explanation dialog is shown only the first time, as
                    // tracked by the preference. Confirming it stores the content URI in ShareSdk
                    // and requests the permission. Later denials get the toast and code 13.
                    if (!SPUtils.getInstance().getBoolean(SP_SCREEN_SHOT_TIPS)) {
                        SPUtils.getInstance().putBoolean(SP_SCREEN_SHOT_TIPS, true, false);
                        PermissionUtils.showPermissionDialog(activity,
                                LocaleUtils.localized("tpf_share_screenshot_request_permission_tip"),
                                () -> {
                                    ShareSdk.getInstance().setContentUri(mContentUri);
                                    PermissionUtils.requestSharePermission(activity);
                                });
                    } else {
                        Utils.showToast(LocaleUtils.localized("tpf_share_screenshot_fail"));
                        ShareSdk.getInstance().onShareCallback(true, 13, "lack permissions");
                    }
                }
            } else {
                handleMediaContentChange(mContentUri);
            }
        }
    }
}
