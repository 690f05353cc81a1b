/*
 * Static helpers for the screenshot flow, keeping no state. screenshot takes a JSON string
 * describing a captured image and opens the preview only when the album precondition holds and the
 * image file exists; otherwise it reports failure or deletes the image. The three on* methods
 * report the outcome to the SDK under one event key with different codes, and failure also shows a
 * toast. playAnimator runs a short slide animation on two views, and
 * addBorderWithRoundedCornerToBitmap returns a framed copy of a bitmap and consumes the input.
 */
package com.telvonix.sdk.ugc.screenshot;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.album.AlbumManager;
import com.telvonix.sdk.ugc.entity.ShareGameInfo;
import com.telvonix.sdk.ugc.ui.PreviewActivity;
import com.telvonix.sdk.ugc.utils.GsonUtils;
import com.telvonix.sdk.ugc.utils.ToastUtils;
import com.telvonix.sdk.util.FileUtils;
import com.telvonix.sdk.util.ResourceUtils;

public class ScreenshotManager {

    private ScreenshotManager() {
    }

    public static void screenshot(String shareInfo) {
        // When the precondition fails, the image is discarded instead of previewed, so a rejected
        // screenshot leaves no file behind. A null parse result leaves the file in place.
        if (AlbumManager.precondition(AlbumManager.SCREENSHOT)) {
            ShareGameInfo shareGameInfo = GsonUtils.parseData(shareInfo, ShareGameInfo.class);
            // A missing image file is handled the same way as an unparsable description: both end
            // in onScreenshotFail.
            if (shareGameInfo != null && FileUtils.isFileExists(shareGameInfo.imgFile)) {
                PreviewActivity.startAfterScreenshot(shareInfo);
            } else {
                onScreenshotFail();
            }
        } else {
            ShareGameInfo shareGameInfo = GsonUtils.parseData(shareInfo, ShareGameInfo.class);
            if (shareGameInfo != null) {
                FileUtils.deleteFile(shareGameInfo.imgFile);
            }
        }
    }

    public static void onScreenshotSuccess() {
        TPFSdk.getInstance().onCommonResult(0, "", "CommonEventKey_UGC_ScreenShot", null);
    }

    public static void onScreenshotFail() {
        ToastUtils.showToast(R.string.ugc_screenshot_fail);
        TPFSdk.getInstance().onCommonResult(-1, "fail", "CommonEventKey_UGC_ScreenShot", null);
    }

    public static void onCloseScreenshot() {
        // Closing is reported with code 11400 and message "success", separate from the 0 and -1
        // codes used for success and failure.
        TPFSdk.getInstance().onCommonResult(11400, "success", "CommonEventKey_UGC_ScreenShot", null);
    }

    public static void playAnimator(View topView, View bottomView, Animator.AnimatorListener animatorListener) {
        final int screenHeight = AlbumManager.getScreenSize(topView.getContext())[1];
        // The single REVERSE repeat makes each animator run forward and then back. With a 1920 px
        // screen, the top view goes from -960 to 0 and back to -960, ending where it started.
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topView, "translationY", -screenHeight / 2f, 0f);
        topAnimator.setRepeatCount(1);
        topAnimator.setRepeatMode(ValueAnimator.REVERSE);
        //下面按钮从屏幕下方滑入的动画
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", screenHeight / 2f, 0f);
        bottomAnimator.setRepeatCount(1);
        bottomAnimator.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        // setDuration on the set applies 250 ms to each child, so each pass takes 250 ms. The full
        // in-and-out run takes about 500 ms before the listener sees the end.
        animatorSet.setDuration(250).playTogether(topAnimator, bottomAnimator);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    /**
     * Draws a filled rounded rectangle as the border and places the original bitmap in its centre.
     * The result is 2 × border px larger in each dimension: a 4 dp border at density 3 is 12 px,
     * so 1080×1920 becomes 1104×1944. color goes straight to Paint.setColor, so it must be an
     * ARGB value, not a resource id.
     */
    public static Bitmap addBorderWithRoundedCornerToBitmap(Bitmap originBitmap, float border, int color, float rx) {
        int borderSize = ResourceUtils.dip2px(TPFSdk.getInstance().getContext(), border);
        int rxSize = ResourceUtils.dip2px(TPFSdk.getInstance().getContext(), rx);
        Bitmap result = Bitmap.createBitmap(originBitmap.getWidth() + 2 * borderSize, originBitmap.getHeight() + 2 * borderSize,
                originBitmap.getConfig());
        Canvas canvas = new Canvas(result);
        RectF rect = new RectF(0, 0, originBitmap.getWidth() + 2 * borderSize, originBitmap.getHeight() + 2 * borderSize);
        Paint paint = new Paint();
        paint.setColor(color);
        //设置为实心矩形
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, rxSize, rxSize, paint);

        // 把原始图片画到中央
        canvas.drawBitmap(originBitmap, borderSize, borderSize, null);

        // The input bitmap is recycled here, so callers must use only the returned bitmap from
        // this point on.
        if (!originBitmap.isRecycled()) {
            originBitmap.recycle();
        }
        return result;
    }

}
