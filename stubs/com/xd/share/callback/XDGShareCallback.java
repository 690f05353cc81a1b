// Stand-in for the XD SDK's XDGShareCallback: the outcome of a share.
package com.xd.share.callback;

public interface XDGShareCallback {
    void shareSuccess();

    void shareCancel();

    void shareFailed(String message);
}
