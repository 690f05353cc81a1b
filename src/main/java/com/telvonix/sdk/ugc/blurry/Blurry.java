/*
 * Makes a blurred copy of what a view currently draws and shows it in an ImageView. with creates
 * the builder, radius and sampling set its state, capture draws and blurs straight away, and
 * Capture.into only attaches the finished bitmap. The blur is a separable box blur on an int pixel
 * array, run on rows then columns, three times over.
 */
package com.telvonix.sdk.ugc.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Blurs what a view shows into an image view:
 * {@code Blurry.with(context).radius(10).sampling(8).capture(view).into(imageView)}. The view is
 * drawn at 1/sampling of its size, then blurred with three box-blur passes of the given radius
 * (close to a Gaussian blur).
 */
public class Blurry {
    private final Context context;
    /**
     * The radius is measured in pixels of the downscaled bitmap, not of the view. With sampling 8,
     * a radius of 10 reaches about 80 view pixels.
     */
    private int radius = 10;
    private int sampling = 1;

    private Blurry(Context context) {
        this.context = context;
    }

    public static Blurry with(Context context) {
        return new Blurry(context);
    }

    public Blurry radius(int radius) {
        this.radius = radius;
        return this;
    }

    public Blurry sampling(int sampling) {
        // Values below 1 become 1, which also keeps the divisions in capture from dividing by
        // zero.
        this.sampling = Math.max(1, sampling);
        return this;
    }

    public Capture capture(View view) {
        // For example, a 1080 by 600 view with sampling 8 becomes a 135 by 75 bitmap. A side
        // shorter than sampling still gives 1 pixel, since createBitmap needs sizes above zero.
        int width = Math.max(1, view.getWidth() / sampling);
        int height = Math.max(1, view.getHeight() / sampling);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The scale maps the view's own coordinates onto the smaller bitmap. A view not yet laid
        // out has zero size and gives a 1 by 1 bitmap.
        canvas.scale(1f / sampling, 1f / sampling);
        view.draw(canvas);
        return new Capture(blur(bitmap, radius));
    }

    public class Capture {
        private final Bitmap bitmap;

        Capture(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void into(ImageView target) {
            target.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    static Bitmap blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows (length w, lines h, step 1, lineStep w) from pixels into temp, then
        // blurs columns from temp back into pixels, so the result always ends in pixels. A radius
        // of 0 or less skips every pass and leaves the capture unblurred.
        for (int pass = 0; pass < 3 && radius > 0; pass++) {
            boxBlur(pixels, temp, w, h, radius, 1, w);
            boxBlur(temp, pixels, h, w, radius, w, 1);
        }
        // The same bitmap is changed in place and returned.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box-blur pass along lines of the given length: src pixel (line, i) is at
     * line * lineStep + i * step; the result goes to dst at the same place, edges clamped.
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int radius, int step, int lineStep) {
        // size is the window width, and each output is the integer mean of size samples. For
        // example, radius 2 averages 5 samples.
        int size = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Fills the window for position 0, repeating the line's first pixel for the samples
            // before it.
            for (int i = -radius; i <= radius; i++) {
                int p = src[base + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Alpha is read with >>> so that an opaque top byte is not sign-extended into a
                // negative sum.
                dst[base + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | b / size;
                // After writing position i, the window slides by dropping the sample at i - radius
                // and adding the one at i + radius + 1. Each output therefore costs the same work
                // whatever the radius.
                int out = src[base + clamp(i - radius, length) * step];
                int in = src[base + clamp(i + radius + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // Repeats the edge pixel for any index outside the line.
        return i < 0 ? 0 : i >= length ? length - 1 : i;
    }
}
