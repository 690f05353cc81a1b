/*
 * Routes the payment facade calls to XDSdk. isSupportMethod checks the requested name against
 * supportedMethods.
 */
package com.telvonix.sdk.xd;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultPay;
import com.telvonix.sdk.util.TPFUtil;

public class XDPay extends TPFDefaultPay {

    private final String[] supportedMethods = new String[]{
            "doQueryProductDetail",
            "payInfo",
            "pay"
    };

    public XDPay(Activity context) {
        super(context);
    }

    @Override
    public boolean pay(TPFSdkInfo info) {
        XDSdk.getInstance().pay(info);
        return true;
    }

    @Override
    public void doQueryProductDetails(String params) {
        XDSdk.getInstance().queryProductDetails(params);
    }

    @Override
    public String getPrePayInfo() {
        return XDSdk.getInstance().getPrePayInfo();
    }

    @Override
    public boolean isSupportMethod(String method) {
        // The answer is whatever TPFUtil.contain reports for supportedMethods.
        return TPFUtil.contain(supportedMethods, method);
    }

}
