/*
 * Forwards a named event, with its info turned into JSON, to the analytics plug-in when the SDK
 * has one.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultAnalytics;

/**
 * Hands the SDK's own events to the analytics plug-in.
 */
public class TPFEventAgent {

    private TPFEventAgent() {
    }

    public static void eventReport(String eventName, TPFSdkInfo info) {
        TPFDefaultAnalytics analytics = TPFSdk.getInstance().getPlugin(TPFDefaultAnalytics.class);
        // With no analytics plug-in the event is dropped silently. When the plug-in exists, info
        // must not be null because toJson is called on it.
        if (analytics != null) {
            analytics.customEvent(eventName, info.toJson());
        }
    }
}
