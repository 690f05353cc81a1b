/*
 * Compound view that inflates the Google sign-in button layout into itself and sets its label font
 * from a bundled asset. The shorter constructors chain into the three-argument one, so initView
 * runs exactly once whichever constructor is used.
 */
package com.telvonix.sdk.xd.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvonix.sdk.xd.R;

public class GoogleLoginView extends FrameLayout {

    public GoogleLoginView(Context context) {
        this(context, null);
    }

    public GoogleLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_google_login, this, true);
        TextView loginTv = findViewById(R.id.tv_google_login);
        // The typeface is loaded from the asset file anew each time one of these views is built.
        Typeface fontType = Typeface.createFromAsset(context.getAssets(), "tpf_roboto-medium.ttf");
        loginTv.setTypeface(fontType);
    }
}
