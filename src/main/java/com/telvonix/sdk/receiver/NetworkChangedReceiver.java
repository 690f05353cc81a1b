/*
 * Listens for connectivity broadcasts on the application context. It forwards a network-state
 * event to the SDK only when the type read from NetworkUtils differs from the last one seen.
 * register and unregister always pass the shared INSTANCE to the platform, whichever object they
 * are called on. So the last-seen type lives in that one object, and unregister must follow a
 * matching register.
 */
package com.telvonix.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络变化receiver
 *
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

    public static final NetworkChangedReceiver INSTANCE = new NetworkChangedReceiver();

    /**
     * Starts at -1, so the first broadcast sends an event unless the type read is also -1.
     */
    private int networkType = -1;

    private void sendNetworkChangeEvent() {
        TPFSdkInfo sdkInfo = new TPFSdkInfo();
        JSONObject extra = new JSONObject();
        try {
            extra.put("NetworkType", networkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event carries Extra = {"NetworkType": type} under key
        // CommonEventKey_Network_State_Change, with code 0.
        sdkInfo.put("Extra", extra);
        TPFSdk.getInstance().onCommonResult(0, "success", "CommonEventKey_Network_State_Change", sdkInfo);
    }

    public void register() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        TPFSdk.getInstance().getApplication().registerReceiver(INSTANCE, filter);
    }

    public void unregister() {
        TPFSdk.getInstance().getApplication().unregisterReceiver(INSTANCE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int type = NetworkUtils.getNetworkInfoType();
            // Repeated broadcasts for the same type are dropped, so listeners see only real
            // changes.
            if (networkType == type) {
                return;
            }
            networkType = type;
            sendNetworkChangeEvent();
        }
    }
}
