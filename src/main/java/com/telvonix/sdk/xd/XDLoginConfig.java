/*
 * Requests the channel configuration and, when the response arrives, turns it into the
 * XDLoginConfig stored on XDSdk before showing login on the main thread. Because of this order,
 * showLogin always runs after mConfig is set.
 */
package com.telvonix.sdk.xd;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.xd.service.GetChannelConfigReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XDLoginConfig {

    public final boolean showTourist;

    public XDLoginConfig(boolean showTourist) {
        this.showTourist = showTourist;
    }

    static void getConfig() {
        GetChannelConfigReq.sendReq();
    }

    public static void onChannelConfig(String info) {
        parseConfigInfo(info);
        TPFSdk.getInstance().runOnMainThread(() -> XDSdk.getInstance().showLogin());
    }

    /**
     * Expects an outer object whose msgContent string holds JSON with result.code and, when that
     * code is 0, a data.props array of name/value pairs. For example,
     * {"name":"xd_tourist","value":true} becomes sdkInfo key xd_tourist.
     */
    private static void parseConfigInfo(String info) {
        try {
            TPFSdkInfo sdkInfo = new TPFSdkInfo();
            JSONObject jsonObject = new JSONObject(info);
            // optString gives "" when msgContent is absent, and parsing "" throws, which lands in
            // the catch.
            String msgContent = jsonObject.optString("msgContent");
            JSONObject msgObject = new JSONObject(msgContent);
            int code = msgObject.getJSONObject("result").getInt("code");
            if (code == 0) {
                JSONObject dataObject = msgObject.getJSONObject("data");
                JSONArray props = dataObject.getJSONArray("props");
                for (int i = 0; i < props.length(); i++) {
                    JSONObject property = props.getJSONObject(i);
                    sdkInfo.put(property.getString("name"), property.get("value"));
                }
            }
            // Also reached when the code is non-zero, with sdkInfo left empty.
            XDSdk.getInstance().mConfig = new XDLoginConfig(sdkInfo.getBoolean("xd_tourist"));
        } catch (JSONException e) {
            // Any malformed or missing field disables the tourist option.
            XDSdk.getInstance().mConfig = new XDLoginConfig(false);
        }
    }

}
