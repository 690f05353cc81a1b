package com.telvonix.sdk.facade;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * The analytics plug-in type.
 */
public class TPFDefaultAnalytics extends TPFDefaultPlugin {

    public TPFDefaultAnalytics(Activity context) {
        super(context);
    }

    public boolean register(TPFSdkInfo data) {
        return false;
    }

    public boolean login(TPFSdkInfo data) {
        return false;
    }

    /**
     * @param eventValue the event's parameters as JSON object text
     */
    public void customEvent(String eventName, String eventValue) {
    }
}
