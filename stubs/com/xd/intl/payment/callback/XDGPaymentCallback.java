// Stand-in for the XD SDK's XDGPaymentCallback: the result of a payment or a product query.
package com.xd.intl.payment.callback;

import com.xd.intl.payment.wallet.XDGPaymentResult;

public abstract class XDGPaymentCallback<T> {
    public abstract void onPaymentCallback(XDGPaymentResult result, T data);
}
