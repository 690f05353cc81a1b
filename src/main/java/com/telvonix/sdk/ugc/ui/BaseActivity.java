/*
 * Activity template that restores the system density and then inflates the layout the subclass
 * names.
 */
package com.telvonix.sdk.ugc.ui;

import android.app.Activity;
import android.os.Bundle;

import com.telvonix.sdk.util.DensityUtils;

/**
 * Base of the video pages: adapts the density, then sets the layout that the subclass names.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because inflation reads the density.
        DensityUtils.resetDensity(this);
        setContentView(getContentViewId());
    }

    public abstract int getContentViewId();
}
