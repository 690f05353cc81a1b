/*
 * Provides a toast helper that keeps one instance and a check for whether a package is installed,
 * both used by the share code; the static toast is shared, so each new message cancels the one
 * still showing.
 */
package com.telvonix.sdk.fusion.platform.share.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Toast;

import com.telvonix.sdk.TPFSdk;

public class Utils {
	private static Toast mToast;

	public static void showToast(final String msg) {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
		Application application = TPFSdk.getInstance().getApplication();
		final Context context = application.getApplicationContext();
		// Off the main thread the toast is created inside a Runnable posted to the main thread,
		// because a Toast needs a Looper; the earlier cancel still runs on the calling thread.
		if(Looper.getMainLooper() == Looper.myLooper()){
			mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			mToast.show();
		}else{
			TPFSdk.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
					mToast.show();
				}
			});
		}
	}

	public static boolean isAppInstalled(Context context, String pkg) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
			if (packageInfo != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
}
