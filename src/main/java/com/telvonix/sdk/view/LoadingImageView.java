/*
 * Keeps an image spinning about its centre while it is both attached and visible. Attaching starts
 * the spin if the view is visible, each visibility change starts or stops it, and detaching stops
 * it. Each start builds a fresh endless rotation, so showing a view that is already spinning
 * restarts it from zero degrees.
 */
package com.telvonix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A loading image that keeps turning while it is shown.
 */
public class LoadingImageView extends ImageView {

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            turn();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animation before the view leaves its window, so it does not keep
        // running while detached.
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            turn();
        } else {
            clearAnimation();
        }
    }

    private void turn() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn takes 1000 ms, and the linear interpolator keeps the speed constant, with
        // no easing at each loop.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }
}
