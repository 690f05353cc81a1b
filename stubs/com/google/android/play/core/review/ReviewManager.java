// Stand-in for Play's ReviewManager: a review flow can be had when the Play Store
// (com.android.vending) is installed; launching one needs its ReviewInfo and a live activity.
// The count of launched flows is kept for tests.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    private static int launches;
    private final Context context;

    ReviewManager(Context context) { this.context = context; }

    public Task<ReviewInfo> requestReviewFlow() {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return Task.forResult(new ReviewInfo());
        } catch (PackageManager.NameNotFoundException e) {
            return Task.forException(new IllegalStateException("Play Store not installed"));
        }
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        if (info == null || activity == null || activity.isFinishing()) {
            return Task.forException(new IllegalArgumentException("no review info or activity"));
        }
        synchronized (ReviewManager.class) {
            // Every launch with a ReviewInfo and a live activity is counted, while Play may show
            // no dialog for a launch and still report success.
            launches++;
        }
        return Task.forResult(null);
    }

    public static synchronized int getLaunchCount() { return launches; }
}
