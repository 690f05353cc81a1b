/*
 * Common base for the share requests. It keeps the info bag that each subclass's getReqBody reads
 * and the callback that subclasses assign after construction. It also points every share call at
 * the proxy's jsonMsgCheckSign endpoint.
 */
package com.telvonix.sdk.fusion.platform.share.net;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.net.BaseNewProxyRequest;
import com.telvonix.sdk.net.TPFHttpCallback;

public abstract class ShareBaseRequest extends BaseNewProxyRequest {

    protected TPFSdkInfo info;
    protected TPFHttpCallback mTPFHttpCallback;

    public ShareBaseRequest(String method, String mMoudle, TPFSdkInfo info) {
        super(method, mMoudle);
        this.info = info;
    }

    /**
     * 分享请求使用的接口url
     */
    @Override
    protected String url() {
        return TPFUrl.Host.NEW_TPF_PROXY + "/jsonMsgCheckSign";
    }

    /**
     * 分享请求的回调 TPFHttpCallback
     */
    @Override
    public TPFHttpCallback callback() {
        return mTPFHttpCallback;
    }
}
