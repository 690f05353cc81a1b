/*
 * Shows short text messages in the SDK's toast layout and font, switching to the main thread when
 * called from another thread. showToast uses a system Toast on the application context and keeps
 * only one on screen at a time. showAlbumToast instead adds the view to an activity's window so it
 * can take clicks, then removes it after two seconds.
 */
package com.telvonix.sdk.ugc.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.album.AlbumManager;

public class ToastUtils {

    /**
     * Holds the last toast shown; it is cancelled before a new one is built, so messages replace
     * each other instead of queueing.
     */
    private static Toast sToast;

    public static void showToast(int resId) {
        Context context = TPFSdk.getInstance().getApplication().getApplicationContext();
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showToast(resId, context);
        } else {
            TPFSdk.getInstance().runOnMainThread(() -> showToast(resId, context));
        }
    }

    private static void showToast(int resId, Context context) {
        if (sToast != null) sToast.cancel();
        sToast = new Toast(context);
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.tpf_ugc_toast_layout, null);
        view.setText(resId);
        view.setTypeface(AlbumManager.getAlbumFont());
        sToast.setView(view);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sToast.setGravity(Gravity.TOP, 0, 0);
        sToast.show();
    }

    public static void showAlbumToast(Activity activity, String text, View.OnClickListener clickListener) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showToast(activity, text, clickListener);
        } else {
            TPFSdk.getInstance().runOnMainThread(() -> showToast(activity, text, clickListener));
        }
    }

    private static void showToast(Activity activity, String text, View.OnClickListener clickListener) {
        // The decor view is cast to FrameLayout so the text can be overlaid on the activity's
        // content without changing its layout.
        FrameLayout root = (FrameLayout) activity.getWindow().getDecorView();
        TextView textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.tpf_ugc_toast_layout, root, false);
        textView.setText(text);
        textView.setTypeface(AlbumManager.getAlbumFont());
        if (clickListener != null) {
            textView.setOnClickListener(clickListener);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // This margin is in raw pixels, so its visible size varies with screen density.
        lp.topMargin = 30;
        root.addView(textView, lp);
        // Removes the view after 2000 ms. A click does not remove it, so the listener can fire
        // more than once before then.
        textView.postDelayed(() -> {
            ViewGroup vg = (ViewGroup) textView.getParent();
            vg.removeView(textView);
        }, 2000L);
    }
}
