/*
 * Anti-cheat facade whose constructor hooks up Themis through ThemisSDK.init and which reports
 * every method name as supported.
 */
package com.telvonix.sdk.themis;

import android.app.Activity;

import com.telvonix.sdk.facade.TPFDefaultAntiCheat;

public class ThemisAntiCheat extends TPFDefaultAntiCheat {
    public ThemisAntiCheat(Activity context) {
        super(context);

        ThemisSDK.getInstance().init();
    }


    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
