/*
 * Works out which storage permissions the share flow needs on the running Android version, checks
 * them, asks for them, and shows an explaining dialog on the main thread. hasPermission,
 * shouldShowRequestPermissionRationale and requestSharePermission all use the list from
 * permissions(), so the check, the rationale and the request always cover the same set. The answer
 * to the request comes back under REQUEST_CODE_SHARE.
 */
package com.telvonix.sdk.fusion.platform.share.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telvonix.sdk.util.LocaleUtils;

/**
 * The storage permission that screenshot sharing and save-to-local need: reading the media store
 * (the screenshots) and writing the composed image to the gallery.
 */
public class PermissionUtils {
    /**
     * The request code that ShareSdk and ShareActivity handle in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_SHARE = 55421;

    private PermissionUtils() {
    }

    /**
     * From Android 13 (TIRAMISU) only image reads are asked for. Below it, both read and write of
     * external storage are needed.
     */
    private static String[] permissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean hasPermission(Activity activity) {
        // Before M, permissions are granted at install, so there is nothing to check. From M on, a
        // single permission that is not granted makes the result false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the user denied the permission before and the system asks to explain it.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity) {
        // Below M there is no runtime request and so no rationale. Otherwise one permission that
        // wants a rationale is enough to return true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : permissions()) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Explains why the permission is needed; confirming runs onConfirm (which asks for it).
     * Callers may be off the main thread: the dialog is shown on it.
     */
    public static void showPermissionDialog(Activity activity, String message, Runnable onConfirm) {
        // Back and outside taps cannot dismiss the dialog. Cancel only closes it, so onConfirm
        // runs only from the positive button.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(LocaleUtils.localized("tpf_share_permission_confirm"), (dialog, which) -> onConfirm.run())
                .setNegativeButton(LocaleUtils.localized("tpf_share_permission_cancel"), null)
                .show());
    }

    public static void requestSharePermission(Activity activity) {
        // Below M nothing is requested, so no onRequestPermissionsResult with REQUEST_CODE_SHARE
        // follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions(), REQUEST_CODE_SHARE);
        }
    }
}
