// Stand-in for the XD SDK's XDGShare: shares a url (and text) to LINE (platform 1). The outcome is
// posted to the main looper: a failure when LINE (jp.naver.line.android) is not installed or the
// platform is not LINE, else success.
package com.xd.share;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.xd.share.callback.XDGShareCallback;

public class XDGShare {
    public static final int PLATFORM_LINE = 1;
    private static String lastUrl;
    private static String lastText;

    public static void share(Activity activity, int platform, String url, XDGShareCallback callback) {
        share(activity, platform, url, null, callback);
    }

    public static void share(Activity activity, int platform, String url, String text, XDGShareCallback callback) {
        String failure = null;
        if (platform != PLATFORM_LINE) {
            failure = "platform " + platform + " not supported";
        } else {
            try {
                activity.getPackageManager().getPackageInfo("jp.naver.line.android", 0);
            } catch (PackageManager.NameNotFoundException e) {
                failure = "LINE not installed";
            }
        }
        if (failure == null) {
            synchronized (XDGShare.class) {
                lastUrl = url;
                lastText = text;
            }
        }
        final String f = failure;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (f == null) callback.shareSuccess();
            else callback.shareFailed(f);
        });
    }

    // For tests: url and text of the last successful share (text null for a url-only share).
    public static synchronized String getLastUrl() { return lastUrl; }
    public static synchronized String getLastText() { return lastText; }
}
