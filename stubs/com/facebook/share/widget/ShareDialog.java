// Stand-in for the Facebook SDK's ShareDialog: show() reports to the registered callback on the
// main looper: an error when the Facebook app (com.facebook.katana) is not installed or a photo has
// no bitmap, else success. The last content shown is kept for tests.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private static ShareContent<?, ?> lastShown;
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) { this.activity = activity; }
    /**
     * The manager is ignored here, while the SDK's dialog registers its result handling with it.
     */
    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> cb) { callback = cb; }

    /**
     * Fails whenever the Facebook app is missing, while the SDK's dialog can fall back to a web
     * dialog for link content.
     */
    public void show(ShareContent<?, ?> content) {
        String error = null;
        try {
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            error = "Facebook app not installed";
        }
        if (error == null && content instanceof SharePhotoContent) {
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                if (photo.getBitmap() == null) {
                    error = "photo has no bitmap";
                }
            }
        }
        if (error == null) {
            synchronized (ShareDialog.class) {
                lastShown = content;
            }
        }
        final FacebookCallback<Sharer.Result> cb = callback;
        if (cb == null) {
            return;
        }
        final String err = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (err != null) cb.onError(new FacebookException(err));
            else cb.onSuccess(new Sharer.Result());
        });
    }

    // For tests: the content of the last successful share.
    public static synchronized ShareContent<?, ?> getLastShown() { return lastShown; }
}
