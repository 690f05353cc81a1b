/*
 * Asks the application's ConnectivityManager for the active network. A missing manager, or a
 * network that is present but not connected, falls through to the same -1.
 */
package com.telvonix.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvonix.sdk.TPFSdk;

public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * The type of the connected network (ConnectivityManager.TYPE_*), -1 when there is none.
     */
    public static int getNetworkInfoType() {
        ConnectivityManager manager = (ConnectivityManager) TPFSdk.getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
