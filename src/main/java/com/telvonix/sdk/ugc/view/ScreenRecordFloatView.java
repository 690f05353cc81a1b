/*
 * Text view styled entirely in code: padding derived from dp, a fixed background colour, white
 * text, the album font, and a click handler that only runs the action the caller passes in.
 */
package com.telvonix.sdk.ugc.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.album.AlbumManager;
import com.telvonix.sdk.util.ResourceUtils;

/**
 * The stop button that floats over the game while it is recorded; a tap runs the stop action.
 */
public class ScreenRecordFloatView extends TextView {

    public ScreenRecordFloatView(Activity activity, Runnable stopAction) {
        super(activity);
        // 8 dp is converted with the activity's density, and the horizontal padding is twice the
        // vertical.
        int padding = ResourceUtils.dip2px(activity, 8);
        setPadding(2 * padding, padding, 2 * padding, padding);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xD3, 0x2F, 0x2F));
        setTextColor(Color.WHITE);
        setText(R.string.ugc_stop_record);
        setTypeface(AlbumManager.getAlbumFont());
        setOnClickListener(v -> stopAction.run());
    }
}
