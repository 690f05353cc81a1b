// Stand-in for the XD SDK's XDGPaymentResult: code (0 = success) and a debug message.
package com.xd.intl.payment.wallet;

public class XDGPaymentResult {
    public final int code;
    public final String debugMessage;

    public XDGPaymentResult(int code, String debugMessage) {
        this.code = code;
        this.debugMessage = debugMessage;
    }

    @Override
    public String toString() {
        return "XDGPaymentResult{code=" + code + ", debugMessage='" + debugMessage + "'}";
    }
}
