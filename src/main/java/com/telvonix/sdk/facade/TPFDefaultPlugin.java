package com.telvonix.sdk.facade;

import android.app.Activity;

/**
 * Base of the plug-in types that TPFSdk creates with the game's activity. Each method has a
 * default body; a plug-in overrides what it supports and says so through isSupportMethod.
 */
public abstract class TPFDefaultPlugin {

    protected final Activity context;

    public TPFDefaultPlugin(Activity context) {
        this.context = context;
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
