/*
 * Asks a proxy service for customer-service settings and publishes the outcome as an SDK common
 * result. The base request class runs the request, and this class supplies three things: a JSON
 * body holding the app and channel IDs, the sign-checking endpoint, and a callback. The callback
 * unwraps three nested JSON strings in turn: msgContent, then result, then data. On code 0 it
 * stores the URL and active flag in GameCompSDK and reports result 10180 with that data under
 * Extra; every other path reports 10181 with no info.
 */
package com.telvonix.sdk.web.net;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.net.BaseNewProxyRequest;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.web.GameCompSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigRequest extends BaseNewProxyRequest {

    public GetConfigRequest() {
        super("getCustomerServiceInfoForClient", "srv-server");
    }

    @Override
    protected void getReqBody(JSONArray params) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("appId", TPFSdk.getInstance().getAppID());
            jo.put("channelId", TPFSdk.getInstance().getChannelID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put(jo);
    }

    @Override
    protected String url() {
        return TPFUrl.Host.NEW_TPF_PROXY + "/jsonMsgCheckSign";
    }

    @Override
    protected TPFHttpCallback callback() {
        return new Callback();
    }

    private static class Callback implements TPFHttpCallback {

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject obj = new JSONObject(result);
                String msgContent = obj.optString("msgContent");
                JSONObject entity = new JSONObject(msgContent);
                String checkResult = entity.optString("result");
                JSONObject resultData = new JSONObject(checkResult);
                // A missing or unreadable code defaults to -1, so a reply without it counts as a
                // failure.
                int code = resultData.optInt("code", -1);
                String msg = resultData.optString("msg", "");
                if (code == 0) {
                    getConfigSuccess(entity);
                } else {
                    getConfigFail(code, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                getConfigFail(-1, e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, String error) {
            getConfigFail(statusCode, error);
        }

        private void getConfigFail(int code, String msg) {
            TPFSdk.getInstance().onCommonResult(10181, "get config fail", "CommonEventKey_Customer_Service", null);
        }
    }

    private static void getConfigSuccess(JSONObject entity) throws JSONException {
        String data = entity.optString("data");
        JSONObject dataObj = new JSONObject(data);
        String customerServiceUrl = dataObj.optString("customerServiceUrl");
        // An absent or non-boolean active value defaults to false.
        boolean active = dataObj.optBoolean("active", false);

        TPFSdkInfo info = new TPFSdkInfo();

        JSONObject extra = new JSONObject();
        extra.put("customerServiceUrl", customerServiceUrl);
        extra.put("active", active);

        saveCustomerServiceUrl(extra);

        info.put("Extra", extra);
        TPFSdk.getInstance().onCommonResult(10180, "get config success", "CommonEventKey_Customer_Service", info);
    }

    private static void saveCustomerServiceUrl(JSONObject obj) {
        GameCompSDK.getInstance().setCustomerServiceData(obj);
    }
}
