/*
 * Gives the Light and Dark buttons a background drawn by BgDrawable. BgDrawable tiles a base
 * bitmap over its bounds, then erases that tile wherever a nine-patch edge image is opaque, so the
 * base shows only through the edge image's transparent parts. Light and Dark differ only in which
 * base resource they pass in.
 */
package com.telvonix.sdk.wrap.login.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.telvonix.sdk.wrap.R;

public class CustomButton {

    /**
     * Each of the four constructors calls the matching Button constructor and then replaces the
     * background, so any background set through XML attributes or a style is overridden.
     */
    public static class Light extends Button {
        public Light(Context context) {
            super(context);
            setBackground(new BgDrawable(context, R.drawable.tpf_btn_light_bg_base));
        }

        public Light(Context context, AttributeSet attrs) {
            super(context, attrs);
            setBackground(new BgDrawable(context, R.drawable.tpf_btn_light_bg_base));
        }

        public Light(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setBackground(new BgDrawable(context, R.drawable.tpf_btn_light_bg_base));
        }

        public Light(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            setBackground(new BgDrawable(context, R.drawable.tpf_btn_light_bg_base));
        }
    }

    /**
     * Dark mirrors Light; only the base resource differs.
     */
    public static class Dark extends Button {
        public Dark(Context context) {
            super(context);
            setBackground(new BgDrawable(context, R.drawable.tpf_btn_dark_bg_base));
        }

        public Dark(Context context, AttributeSet attrs) {
            super(context, attrs);
            setBackground(new BgDrawable(context, R.drawable.tpf_btn_dark_bg_base));
        }

        public Dark(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setBackground(new BgDrawable(context, R.drawable.tpf_btn_dark_bg_base));
        }

        public Dark(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            setBackground(new BgDrawable(context, R.drawable.tpf_btn_dark_bg_base));
        }
    }

    /**
     * Holds the context used to look up resources and the id of the base tile. Both bitmaps are
     * decoded again on every draw call.
     */
    public static class BgDrawable extends Drawable {

        BgDrawable(Context context, int baseRes) {
            this.mContext = context;
            this.baseRes = baseRes;
        }

        Context mContext;
        int baseRes;

        @Override
        public void draw(Canvas canvas) {
            Paint paint = new Paint();
            // The offscreen layer makes the later DST_OUT erase only this drawable's pixels and
            // not whatever the view has already drawn beneath it; restoreToCount(id) at the end
            // composites the layer and pops it.
            int id = canvas.saveLayer(0, 0, getBounds().width(), getBounds().height(), paint, Canvas.ALL_SAVE_FLAG);
            Shader shader;
            Bitmap src = BitmapFactory.decodeResource(mContext.getResources(), baseRes);
            // REPEAT on both axes tiles the base image from the canvas origin. For example, a
            // 20x20 tile over a 200x48 bounds gives 10 tiles across and 2.4 down, and the last row
            // is clipped.
            shader = new BitmapShader(src, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shader);
            canvas.drawRect(0, 0, getBounds().width(), getBounds().height(), paint);
            // Cut the nine-patch edge shape out of the tiled base layer
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tpf_btn_edge);
            // The chunk read from the decoded bitmap lets the edge image stretch to getBounds() by
            // its nine-patch rules rather than being scaled uniformly.
            NinePatch patch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
            // With DST_OUT, the layer's alpha is multiplied by one minus the edge pixel's alpha.
            // An opaque edge pixel removes the tile, a transparent one keeps it, and a
            // half-transparent one halves it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            patch.draw(canvas, getBounds(), paint);
            canvas.restoreToCount(id);
        }

        /**
         * Alpha and colour-filter requests are ignored, because draw always starts from a fresh
         * Paint.
         */
        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 1;
        }
    }

}
