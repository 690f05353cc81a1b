// Stand-in for TapSDK's TapSupportCallback: unread-status notifications of customer service.
package com.tds.tapsupport;

public interface TapSupportCallback {
    void onUnreadStatusChanged(boolean hasUnread);

    void onGetUnreadStatusError(Throwable error);
}
