/*
 * Glide transformation that scales and crops to the target size while anchoring the top edge. It
 * has no parameters, so equals, hashCode and the disk-cache key are the same for every instance.
 */
package com.telvonix.sdk.ugc.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Fills the target size like a centre crop, but keeps the top of the image: it is scaled until it
 * covers the target, centred across and cut off at the bottom.
 */
public class HalfTopTransformation extends BitmapTransformation {
    private static final String ID = "com.telvonix.sdk.ugc.view.HalfTopTransformation";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Takes the larger of the two ratios so both sides cover the target. Example: 1000x2000
        // into 500x500 gives max(0.5, 0.25) = 0.5, so the image becomes 500x1000 and its lower 500
        // rows fall outside.
        float scale = Math.max((float) outWidth / toTransform.getWidth(), (float) outHeight / toTransform.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((outWidth - toTransform.getWidth() * scale) / 2f, 0);
        // Reused from Glide's pool; because the scaled image covers the whole target, every pixel
        // is drawn over.
        Bitmap bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(toTransform, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HalfTopTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
