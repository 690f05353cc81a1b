/*
 * Fetches the Google Play advertising id on the executor thread and reports it to GAIDSDK. If the
 * lookup yields no info, it reports the empty string instead, so queued listeners still get an
 * answer.
 */
package com.telvonix.sdk.oaid;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.util.TPFLog;

import java.io.IOException;

public class GAIDTask implements Runnable {
    private final static String TAG = "TPF.GAIDTask";

    @Override
    public void run() {
        String gaid = "";
        AdvertisingIdClient.Info adInfo = null;
        try {
            // This is a blocking call that the library refuses on the main thread, which is why it
            // runs as a Runnable on the executor.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(TPFSdk.getInstance().getContext());
        } catch (IOException e) {
            TPFLog.e(TAG, "IOException:" + e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            TPFLog.e(TAG, "GooglePlayServicesNotAvailableException:" + e.getMessage());

        } catch (Exception e) {
            TPFLog.e(TAG, "Exception:" + e.getMessage());
        }
        if (adInfo != null) {
            gaid = adInfo.getId();
            TPFLog.d(TAG, "gaid:" + gaid);
            onGetGAID(gaid);
        } else {
            onGetGAID("");
        }

    }

    private void onGetGAID(String s) {
        GAIDSDK.getInstance().onGetGAID(s);
    }
}
