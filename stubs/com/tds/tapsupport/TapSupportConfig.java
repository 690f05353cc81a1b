// Stand-in for TapSDK's TapSupportConfig: server url, product id and the unread-status callback.
package com.tds.tapsupport;

public class TapSupportConfig {
    public final String serverUrl;
    public final String productId;
    public final TapSupportCallback callback;

    public TapSupportConfig(String serverUrl, String productId, TapSupportCallback callback) {
        this.serverUrl = serverUrl;
        this.productId = productId;
        this.callback = callback;
    }
}
