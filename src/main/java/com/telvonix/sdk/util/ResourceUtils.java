/*
 * Screen and resource helpers. The size and dp conversions read the given context's current
 * metrics, while name lookups always use the SDK application's resources and package.
 */
package com.telvonix.sdk.util;

import android.content.Context;

import com.telvonix.sdk.TPFSdk;

public class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel. Example: 3 dp at density
        // 2.75 is 8.25, and 8.75 truncates to 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The view id of that name, 0 when there is none.
     */
    public static int getIdByName(String name) {
        return getResIdByName("id", name);
    }

    /**
     * The resource of that type ("mipmap", "string", ...) and name, 0 when there is none.
     */
    public static int getResIdByName(String type, String name) {
        Context context = TPFSdk.getInstance().getApplication();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
