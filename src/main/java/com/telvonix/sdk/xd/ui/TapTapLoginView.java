/*
 * Centered container that inflates the TapTap login button layout into itself and gives its label
 * the bundled medium font. The constructors chain into the three-argument form, which runs
 * initView once after the CustomBgContainer constructor.
 */
package com.telvonix.sdk.xd.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.telvonix.sdk.xd.R;
import com.telvonix.sdk.xd.widget.CustomBgContainer;

public class TapTapLoginView extends CustomBgContainer {

    public TapTapLoginView(Context context) {
        this(context, null);
    }

    public TapTapLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapTapLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Gravity is set before inflating so the inflated content is centered in this container.
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.layout_taptap_login, this, true);
        TextView loginTv = findViewById(R.id.tv_taptap_login);
        Typeface fontType = Typeface.createFromAsset(context.getAssets(), "tpf_roboto-medium.ttf");
        loginTv.setTypeface(fontType);
    }

}
