/*
 * Assorted static helpers: reading an asset's text, array membership, the app's version name and a
 * main-process check. Each falls back to null, false or an empty string instead of throwing a
 * checked exception.
 */
package com.telvonix.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.telvonix.sdk.TPFSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TPFUtil {
    private static final String TAG = "TPF.Util";

    private TPFUtil() {
    }

    /**
     * The text of an asset file, or null when it cannot be read.
     */
    public static String readFileFromAssets(Context context, String fileName) {
        // try-with-resources closes the asset stream even when reading fails.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns -1. Decoding waits until the end, so UTF-8
            // characters split across chunks stay whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            TPFLog.e(TAG, "readFileFromAssets " + fileName + ":" + e.getMessage());
            return null;
        }
    }

    public static boolean contain(String[] values, String value) {
        // Linear scan using each item's equals, so values must not contain null.
        for (String item : values) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The game's version name; "" when unknown.
     */
    public static String getAppVersion() {
        Context context = TPFSdk.getInstance().getApplication();
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether this process is the app's main one (named as its package).
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Having no manager or no process list counts as not the main process.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // Finds this process by pid and compares its name with the package name; any other
            // process name gives false.
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
