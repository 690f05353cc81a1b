/*
 * Adjusts a context's DisplayMetrics in place. The system's original metrics are copied once, on
 * first use, and serve as the reference both for scaling and for restoring.
 */
package com.telvonix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen adaptation of the SDK's pages: their layouts are drawn for a screen whose shorter side is
 * DESIGN_WIDTH_DP wide, whatever the device's density.
 */
public class DensityUtils {
    private static final float DESIGN_WIDTH_DP = 360f;
    private static DisplayMetrics systemMetrics;

    private DensityUtils() {
    }

    /**
     * Scales the context's density so that the shorter side of the screen is DESIGN_WIDTH_DP wide.
     */
    public static void setDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        keepSystemMetrics();
        float density = Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH_DP;
        // Font scaling keeps the user's ratio. Example: a 1080-pixel short side gives density 3.0,
        // and a system scaledDensity/density ratio of 1.15 makes scaledDensity 3.45.
        apply(metrics, density, density * (systemMetrics.scaledDensity / systemMetrics.density));
    }

    /**
     * Gives the activity back the system's density.
     */
    public static void resetDensity(Activity activity) {
        keepSystemMetrics();
        apply(activity.getResources().getDisplayMetrics(), systemMetrics.density, systemMetrics.scaledDensity);
    }

    private static synchronized void keepSystemMetrics() {
        if (systemMetrics == null) {
            systemMetrics = new DisplayMetrics();
            // A copy, because apply changes live metrics objects and the original values must
            // survive that.
            systemMetrics.setTo(Resources.getSystem().getDisplayMetrics());
        }
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        // densityDpi follows density at 160 dpi per unit, so 3.0 becomes 480.
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
