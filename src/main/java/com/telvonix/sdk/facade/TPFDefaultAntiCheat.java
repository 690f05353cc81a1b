package com.telvonix.sdk.facade;

import android.app.Activity;

/**
 * The anti-cheat plug-in type; it works through the SDK's listeners once created.
 */
public class TPFDefaultAntiCheat extends TPFDefaultPlugin {

    public TPFDefaultAntiCheat(Activity context) {
        super(context);
    }
}
