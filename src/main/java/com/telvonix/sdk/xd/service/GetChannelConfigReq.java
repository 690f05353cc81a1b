/*
 * Fetches the app's channel configuration from the proxy host and hands the reply to
 * XDLoginConfig.onChannelConfig. sendReq builds one request and posts it, and the base class draws
 * on getReqBody, url and callback to form it. The config handler also runs when the request fails,
 * receiving an empty string instead of a reply body.
 */
package com.telvonix.sdk.xd.service;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.net.BaseNewProxyRequest;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.util.TPFUtil;
import com.telvonix.sdk.xd.XDLoginConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetChannelConfigReq extends BaseNewProxyRequest {

    public static void sendReq() {
        new GetChannelConfigReq().post();
    }

    public GetChannelConfigReq() {
        super("getSdkConfig", "srv-server");
    }

    @Override
    protected void getReqBody(JSONArray bodyList) {
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("appId", TPFSdk.getInstance().getAppID());
            bodyObj.put("channelId", TPFSdk.getInstance().getChannelID());
            bodyObj.put("version", TPFUtil.getAppVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bodyList.put(bodyObj);
    }

    @Override
    protected String url() {
        return TPFUrl.Host.NEW_TPF_PROXY + "/jsonMsgCheckSign";
    }

    @Override
    protected TPFHttpCallback callback() {
        return new TPFHttpCallback() {
            @Override
            public void onSuccess(String result) {
                XDLoginConfig.onChannelConfig(result);
            }

            @Override
            public void onFailure(int i, String s) {
                // An empty string marks failure; the status code and message are dropped.
                XDLoginConfig.onChannelConfig("");
            }
        };
    }
}
