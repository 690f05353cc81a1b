package com.telvonix.sdk.facade;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * The payment plug-in type.
 */
public class TPFDefaultPay extends TPFDefaultPlugin {

    public TPFDefaultPay(Activity context) {
        super(context);
    }

    public boolean pay(TPFSdkInfo info) {
        return false;
    }

    /**
     * Results arrive as CommonEventKey_Query_Product_Details.
     */
    public void doQueryProductDetails(String productIds) {
    }

    public String getPrePayInfo() {
        return null;
    }
}
