/*
 * Requests the recommended video platform list from the UGC server through the SDK's signed proxy
 * endpoint and passes the result to a caller-supplied callback. getVideoRecommendList builds a
 * one-off request and posts it; the base class then uses getReqBody, url and callback. The body is
 * one JSON object holding app, channel, tag, user and region ids. The response is mapped to either
 * onGetVideoSuccess or onGetVideoFail.
 */
package com.telvonix.sdk.ugc.service;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.net.BaseNewProxyRequest;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.ugc.entity.VideoMediaPlatform;
import com.telvonix.sdk.ugc.entity.VideoRecommendData;
import com.telvonix.sdk.ugc.utils.GsonUtils;
import com.telvonix.sdk.util.TPFLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecommendReq extends BaseNewProxyRequest {

    private static final String TAG = "TPF.VideoReq";

    private final VideoRecommendCallback callback;

    private VideoRecommendReq(VideoRecommendCallback callback) {
        super("getVideoRecommend", "tpf-ugc-server");
        this.callback = callback;
    }

    public static void getVideoRecommendList(VideoRecommendCallback callback) {
        new VideoRecommendReq(callback).post();
    }

    @Override
    protected void getReqBody(JSONArray serviceArgs) {
        JSONObject param = new JSONObject();
        try {
            param.put("appId", TPFSdk.getInstance().getAppIDEx());
            param.put("channelId", TPFSdk.getInstance().getChannelIDEx());
            param.put("tagId", TPFSdk.getInstance().getAdId());
            param.put("userId", TPFLogin.getInstance().getUserId());
            param.put("regionId", TPFLogin.getInstance().getGameInfo().zoneId);
        } catch (JSONException e) {
            TPFLog.e(TAG, e.getMessage());
        }
        serviceArgs.put(param);
    }

    @Override
    protected String url() {
        return TPFUrl.Host.NEW_TPF_PROXY + "/jsonMsgCheckSign";
    }

    @Override
    protected TPFHttpCallback callback() {
        return httpCallback;
    }

    /**
     * With a null caller callback, both branches do nothing, and a successful body is not even
     * parsed.
     */
    private final TPFHttpCallback httpCallback = new TPFHttpCallback() {
        @Override
        public void onSuccess(String body) {
            if (VideoRecommendReq.this.callback != null) {
                VideoRecommendData responseData = GsonUtils.parseSeverProxyData(body, VideoRecommendData.class);
                if (responseData != null) {
                    // Only errorCode 0 counts as success. Any other server code and message go to
                    // onGetVideoFail unchanged, and a body that does not parse gives code -1 with
                    // a fixed message.
                    if (responseData.meta.errorCode == 0) {
                        VideoRecommendReq.this.callback.onGetVideoSuccess(responseData.mediaPlatformList);
                    } else {
                        VideoRecommendReq.this.callback.onGetVideoFail(responseData.meta.errorCode, responseData.meta.errorMsg);
                    }

                } else {
                    VideoRecommendReq.this.callback.onGetVideoFail(-1, "数据异常");
                }
            }
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            if (VideoRecommendReq.this.callback != null) {
                // Transport failures pass the HTTP layer's code and message through unchanged.
                VideoRecommendReq.this.callback.onGetVideoFail(errCode, errMsg);
            }
        }
    };

    public interface VideoRecommendCallback {
        void onGetVideoSuccess(List<VideoMediaPlatform> videoMediaPlatformList);

        void onGetVideoFail(int code, String msg);
    }
}
