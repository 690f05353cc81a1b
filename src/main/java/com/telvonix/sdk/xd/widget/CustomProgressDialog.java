/*
 * Keeps at most one non-cancelable spinner dialog in a static field. Showing closes any previous
 * dialog first, and closing dismisses the dialog and forgets it; closing has no effect when no
 * dialog is shown.
 */
package com.telvonix.sdk.xd.widget;

import android.app.Activity;
import android.app.Dialog;

import com.telvonix.sdk.view.LoadingImageView;
import com.telvonix.sdk.xd.R;

/**
 * The turning loading image shown while a login is checked; one at a time.
 */
public class CustomProgressDialog extends Dialog {

    private static CustomProgressDialog sDialog;

    private CustomProgressDialog(Activity activity) {
        super(activity, R.style.TPFTipsDialogStyle);
        // The spinner starts when the image is attached to the dialog's window, through
        // LoadingImageView's attach hook.
        LoadingImageView loadingIv = new LoadingImageView(activity, null);
        loadingIv.setImageResource(R.drawable.tpf_xd_loading);
        setContentView(loadingIv);
        // Not cancelable, so neither back nor an outside tap dismisses it; closeDialog does.
        setCancelable(false);
    }

    /**
     * Shows the dialog over the activity, in place of one still showing.
     */
    public static void showDialog(Activity activity) {
        closeDialog();
        sDialog = new CustomProgressDialog(activity);
        sDialog.show();
    }

    public static void closeDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
