/*
 * Builds a VIEW intent for a video URL, preferring the app that belongs to the platform id. When
 * that app is installed and can open the URL, the intent is pinned to it. Otherwise it falls back
 * to any activity that resolves the URL, or returns null if none does.
 */
package com.telvonix.sdk.ugc.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.telvonix.sdk.TPFSdk;

public class PackageUtil {

  public static final String BILI = "bilibili";
  public static final String TIKTOK = "douyin";
  public static final String YOUTUBE = "youtube";
  public static final String TWITCH = "twitch";

  public static Intent getLaunchIntent(String mediaId, String url) {
    Uri uri = Uri.parse(url);
    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    String pkgName = getPackageName(mediaId);
    if (pkgName != null) {
      if (isAppInstall(pkgName)) {
        intent.setPackage(pkgName);
        if (canResolve(intent)) {
          return intent;
        }
        // Clears the package so the fallback can match any handler, such as a browser.
        intent.setPackage(null);
      }
    }
    if (canResolve(intent)) {
      return intent;
    }
    return null;
  }

  private static boolean canResolve(Intent intent) {
    // MATCH_DEFAULT_ONLY limits the check to activities declaring CATEGORY_DEFAULT, the ones an
    // implicit startActivity can reach.
    return TPFSdk.getInstance().getApplication().getApplicationContext().getPackageManager().resolveActivity(intent,
        PackageManager.MATCH_DEFAULT_ONLY) != null;
  }

  private static String getPackageName(String mediaId) {
    // A switch on a null String throws, so null is answered here.
    if (mediaId == null) {
      return null;
    }
    switch (mediaId) {
      case BILI:
        return "tv.danmaku.bili";
      case TIKTOK:
        return "com.ss.android.ugc.aweme";
      case YOUTUBE:
        return "com.google.android.youtube";
      case TWITCH:
        return "tv.twitch.android.app";
      default:
        return null;
    }
  }

  static boolean isAppInstall(String packageName) {
    PackageManager packageManager = TPFSdk.getInstance().getApplication().getApplicationContext().getPackageManager();
    try {
      // Only whether the package exists matters; NameNotFoundException means it is not installed.
      packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
    return true;
  }
}
