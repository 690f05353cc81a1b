// Stand-in for the XD SDK's Callback: a result or an error.
package com.xd.intl.common.callback;

import com.xd.intl.common.base.XDGError;

public interface Callback<T> {
    void onCallback(T result, XDGError error);
}
