/*
 * Replaces the background of a LinearLayout with a fixed drawable in its three-argument
 * constructor, so this drawable overrides any background given in the layout attributes.
 */
package com.telvonix.sdk.xd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telvonix.sdk.xd.R;

/**
 * A horizontal container drawn on the rounded login-button background; the TapTap login button is
 * built on it.
 */
public class CustomBgContainer extends LinearLayout {

    public CustomBgContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.tpf_xd_taptap_bg);
    }
}
