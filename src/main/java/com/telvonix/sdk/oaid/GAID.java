/*
 * Adapts the IOaid facade to the advertising-id lookup: every method name reports as supported,
 * and getOAID hands the callback to the shared GAIDSDK singleton.
 */
package com.telvonix.sdk.oaid;

import android.app.Activity;

import com.telvonix.sdk.facade.IOaid;
import com.telvonix.sdk.listen.IOaidUpdater;

public class GAID implements IOaid {

    public GAID(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void getOAID(IOaidUpdater callback) {
        GAIDSDK.getInstance().getGaid(callback);
    }
}
