/*
 * Forwards product query results to XDSdk.onGameQuerySkuResult: code 0 passes the products through
 * with code 0, and any other code reports -1 with the debug message and no list.
 */
package com.telvonix.sdk.xd;

import com.telvonix.sdk.util.TPFLog;
import com.xd.intl.payment.callback.XDGPaymentCallback;
import com.xd.intl.payment.entities.GoogleProductDetails;
import com.xd.intl.payment.wallet.XDGPaymentResult;

import java.util.List;

public class XDSdkSkuCallback extends XDGPaymentCallback<List<GoogleProductDetails>> {

    private static final String TAG = "TPF.XDLogin";

    @Override
    public void onPaymentCallback(XDGPaymentResult result, List<GoogleProductDetails> products) {
        TPFLog.d(TAG, "querySku=" + result.toString());
        if (result.code == 0) {
            XDSdk.getInstance().onGameQuerySkuResult(0, result.debugMessage, products);
        } else {
            XDSdk.getInstance().onGameQuerySkuResult(-1, result.debugMessage, null);
        }
    }
}
