/*
 * Manages the storage permission for saving to the album. Requests from an activity or a fragment
 * share one request code, so results can be matched in onRequestPermissionsResult. A persisted
 * flag starts true and is set to false once showPermissionDialog actually displays its dialog;
 * shouldShowRequestPermissionRationale reads it back.
 */
package com.telvonix.sdk.ugc.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.util.LocaleUtils;
import com.telvonix.sdk.util.SPUtils;

public class PermissionUtils {

  /**
   * Request code to match in the permission-result callback.
   */
  public static final int REQUEST_CODE_SAVE_PERMISSIONS = 9110;
  private static final String SP_REQUEST_SAVE_ALBUM = "tpf_ugc_save_album_permission";

  public static void requestPermission(Activity activity){
    // Below API 23 the permission is granted at install, so no runtime request is made.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
      activity.requestPermissions(new String[]{
          Manifest.permission.WRITE_EXTERNAL_STORAGE
      },REQUEST_CODE_SAVE_PERMISSIONS);
    }
  }

  public static void requestPermission(Fragment fragment){
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
      fragment.requestPermissions(new String[]{
          Manifest.permission.WRITE_EXTERNAL_STORAGE
      },REQUEST_CODE_SAVE_PERMISSIONS);
    }
  }

  public static boolean hasPermission(Activity activity){
    // Below API 23 and from API 29 up, this returns true without a runtime check; in between, the
    // granted state decides.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * @return 是否首次请求保存相册权限
   */
  public static boolean shouldShowRequestPermissionRationale(){
    // Defaults to true while the key has never been written.
    return SPUtils.getInstance().getBoolean(SP_REQUEST_SAVE_ALBUM,true);
  }

  public interface TipDialogListener {
    void onConfirm();
  }

  public static void showPermissionDialog(Activity activity, final TipDialogListener listener){
     // The only button sits in the negative slot, and setCancelable(false) means that button is
     // the only way to close the dialog, so the listener runs whenever the dialog closes.
     AlertDialog dialog=new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
        .setMessage(R.string.ugc_save_to_album_tips)
        .setNegativeButton(LocaleUtils.localized("login_wrap_confirm"), (dialogInterface, i) -> {
          dialogInterface.dismiss();
          if(listener != null){
            listener.onConfirm();
          }
        })
        .setCancelable(false)
        .create();
    // Nothing is shown for a finishing activity, and the flag is cleared only when the dialog is
    // really displayed.
    if (!activity.isFinishing()) {
      dialog.show();
      SPUtils.getInstance().putBoolean(SP_REQUEST_SAVE_ALBUM,false,false);
    }
  }

}
