/*
 * Analytics adapter that reports framework events as XD tracking events. Register and login send
 * fixed event names and return true, while custom events pass their JSON value as parameters.
 */
package com.telvonix.sdk.xd;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultAnalytics;
import com.xd.intl.common.XDGSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分析模块埋点
 *
 */
public class XDTrack extends TPFDefaultAnalytics {
    public XDTrack(Activity activity) {
        super(activity);
    }

    @Override
    public boolean register(TPFSdkInfo data) {
        XDGSDK.trackEvent("register");//注册事件
        return true;
    }

    @Override
    public boolean login(TPFSdkInfo data) {
        XDGSDK.trackEvent("login");//登录事件
        return true;
    }

    @Override
    public void customEvent(String eventName, String eventValue) {
        Map<String, Object> params = new HashMap<>();
        try {
            // Each top-level key is copied with its parsed value, so {"level":3} becomes level=3;
            // invalid JSON fails in this constructor and the event is tracked with no parameters.
            JSONObject jsonObject = new JSONObject(eventValue);
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                params.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XDGSDK.trackEvent(eventName, params);
    }

    @Override
    public boolean isSupportMethod(String eventName) {
        // Returns true for every name, so the framework sends all analytics events here.
        return true;
    }
}
