/*
 * Offers a Google Play in-app review. showRateTips checks availability and shows a localized
 * confirm dialog. Its positive button calls reviewApp, which first requests a ReviewInfo and only
 * then launches the review flow. Both steps use the SDK's current activity, and the other two
 * buttons do nothing.
 */
package com.telvonix.sdk.xd;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.util.LocaleUtils;
import com.telvonix.sdk.util.TPFLog;
import com.telvonix.sdk.xd.ui.XDTipsDialog;

/**
 * InApp评价
 */
public class InAppReview {

    private static final String TAG = "TPF.Review";
    private InAppReview() {}

    /**
     * Only the positive button acts; dismissing or declining leaves no trace.
     */
    private static final XDTipsDialog.OnTipsBtnClickListener listener = new XDTipsDialog.OnTipsBtnClickListener() {
        @Override
        public void onPositiveBtnClick() {
            reviewApp();
        }

        @Override
        public void onNegativeBtnClick() {
        }

        @Override
        public void onCancel() {
        }
    };

    static void showRateTips() {
        Activity activity = TPFSdk.getInstance().getContext();
        if (checkAvailable(activity)) {
            String quit = LocaleUtils.localized("tpf_google_play_cancel");
            String confirm = LocaleUtils.localized("tpf_google_play_confirm");
            XDTipsDialog.showTips(activity,
                    LocaleUtils.localized("tpf_rate_app_tips"),
                    quit, confirm, listener, true);
        } else {
            TPFLog.w(TAG, "not available");
        }
    }

    private static void reviewApp() {
        Activity activity = TPFSdk.getInstance().getContext();
        ReviewManager manager = ReviewManagerFactory.create(activity);
        // The request runs asynchronously, and launchReviewFlow needs the ReviewInfo it yields, so
        // the launch is chained inside the completion listener.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                // Completion is only logged; it does not tell whether the user actually left a
                // review.
                manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(task2 ->
                        TPFLog.d(TAG,"review finish"));
            } else {
                Exception e = task.getException();
                // A failed task without an exception logs nothing.
                if (e != null) {
                    TPFLog.w(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Returns true only when the configured XD_Platform is exactly "Google" (case-sensitive, so
     * null fails) and the package manager knows the Play Store package.
     */
    public static boolean checkAvailable(Context context) {
        String channel = TPFSdk.getInstance().getTpfConfig().getString("XD_Platform");
        try {
            // Throws NameNotFoundException when the Play Store is not installed, which leads to
            // false. The lookup runs even when the channel check would fail.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", PackageManager.GET_SIGNATURES);
            return "Google".equals(channel) && packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            TPFLog.e(TAG, e.getMessage());
            return false;
        }
    }
    
}
