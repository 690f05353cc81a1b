/*
 * Unwraps a share response whose msgContent field holds a second JSON string, and returns that
 * inner object's data, code and msg in a map that always has these three keys.
 */
package com.telvonix.sdk.fusion.platform.share.net;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseHelper {

    /**
     * 解析返回的分享数据
     */
    public static Map<String, Object> parseShareResult(String msgContent) {
        String data = "";
        int code = -1;
        String msg = "unknown";
        Map<String, Object> params = new HashMap<>();
        try {
            // Any parse failure, including a missing msgContent read as "", keeps the defaults:
            // data "", code -1 and msg "unknown". E.g. a msgContent of
            // {"code":0,"msg":"ok","data":"x"} yields x, 0 and ok.
            JSONObject jsonObject = new JSONObject(msgContent);
            String msgContentToJson = jsonObject.optString("msgContent");//字符串转json 先取一层
            JSONObject jsonObject1 = new JSONObject(msgContentToJson);
            data = jsonObject1.optString("data");
            code = jsonObject1.optInt("code", -1);
            msg = jsonObject1.optString("msg", "unknown");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", data);
        params.put("code", code);
        params.put("msg", msg);
        return params;
    }

}
