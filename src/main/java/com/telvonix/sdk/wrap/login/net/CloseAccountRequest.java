/*
 * Sends one close-account call, chosen by method, through the proxy request base, with the app id
 * and bearer token as its single parameter, and turns the reply into one listener call. The reply
 * is parsed in two layers: first the outer code, then, when that code is 0, the msgContent string
 * parsed again as JSON, whose meta and data are passed on. Each callback path calls deliver
 * exactly once, always through the main thread.
 */
package com.telvonix.sdk.wrap.login.net;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.net.BaseNewProxyRequest;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.TPFLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies for closing the logged-in account (APPLY) or revokes the closing (REVOKE). The account
 * is named by the bearer token of the login check. The listener hears the reply's meta errCode,
 * errMsg and data on the main thread; a transport failure gives its code, a reply that is not the
 * expected JSON gives -1.
 */
public class CloseAccountRequest extends BaseNewProxyRequest {
    private static final String TAG = "TPF.Login.Wrap";

    public static final String APPLY = "applyCloseAccount";
    public static final String REVOKE = "revokeCloseAccount";

    public interface Listener {
        void onResult(int errCode, String msg, JSONObject data);
    }

    private final Listener listener;

    public CloseAccountRequest(String method, Listener listener) {
        super(method, "login-server");
        this.listener = listener;
    }

    @Override
    protected void getReqBody(JSONArray params) {
        JSONObject body = new JSONObject();
        try {
            body.put("appId", TPFSdk.getInstance().getAppID());
            body.put("bearerToken", TPFLogin.getInstance().getBearerToken());
        } catch (JSONException e) {
            TPFLog.e(TAG, "close account request:" + e.getMessage());
        }
        // The body is appended even if a put failed, so the call still goes out with the fields
        // added so far.
        params.put(body);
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
                try {
                    JSONObject reply = new JSONObject(result);
                    int code = reply.getInt("code");
                    // A non-zero outer code is passed on as the errCode, with its msg and no data,
                    // and the inner content is never read.
                    if (code != 0) {
                        deliver(code, reply.optString("msg"), null);
                        return;
                    }
                    // msgContent is itself a JSON string, so it is parsed a second time. A missing
                    // meta throws and ends as -1, a missing errCode also gives -1, and missing
                    // data gives null.
                    JSONObject content = new JSONObject(reply.getString("msgContent"));
                    JSONObject meta = content.getJSONObject("meta");
                    deliver(meta.optInt("errCode", -1), meta.optString("errMsg"), content.optJSONObject("data"));
                } catch (JSONException e) {
                    TPFLog.e(TAG, "close account reply:" + e.getMessage());
                    deliver(-1, e.getMessage(), null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                deliver(code, msg, null);
            }
        };
    }

    private void deliver(int errCode, String msg, JSONObject data) {
        // Posting to the main thread lets listeners touch views directly, as the protocol page
        // does.
        TPFSdk.getInstance().runOnMainThread(() -> listener.onResult(errCode, msg, data));
    }
}
