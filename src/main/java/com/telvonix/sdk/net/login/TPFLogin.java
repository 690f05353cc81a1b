/*
 * Holds the player's login state in one shared instance and runs the server's check of a channel
 * login. The check is a BaseNewProxyRequest whose params hold a single object with app, channel,
 * device and the channel's login detail. Its outcome is handed to the login-wrap plug-in on the
 * main thread. The state is set from outside through the setters, isLogin reads only the token,
 * and logout clears the three strings.
 */
package com.telvonix.sdk.net.login;

import android.text.TextUtils;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.facade.TPFDefaultLoginWrap;
import com.telvonix.sdk.net.BaseNewProxyRequest;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.util.TPFLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's login state, and the server's check of a channel login.
 */
public class TPFLogin {
    private static final String TAG = "TPF.Login";
    private static final TPFLogin INSTANCE = new TPFLogin();

    /**
     * getGameInfo hands out this same object, so the game fills it in place and logout leaves it
     * untouched.
     */
    private final GameInfo gameInfo = new GameInfo();
    /**
     * These fields are volatile, so a value set on one thread is seen by the next read on any
     * other.
     */
    private volatile String userId;
    private volatile String token;
    private volatile String bearerToken;

    private TPFLogin() {
    }

    public static TPFLogin getInstance() {
        return INSTANCE;
    }

    /**
     * The game's role, which the game fills once the player has entered a zone.
     */
    public static class GameInfo {
        public String roleId;
        public String roleName;
        public int roleLevel;
        public String zoneId;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBearerToken() {
        return bearerToken;
    }

    public void setBearerToken(String bearerToken) {
        this.bearerToken = bearerToken;
    }

    /**
     * True once the server's login check has passed and until the logout.
     */
    public boolean isLogin() {
        // Only the token decides the answer. A userId or bearer token on its own does not count,
        // and an empty token counts as logged out.
        return !TextUtils.isEmpty(token);
    }

    public void logout() {
        userId = null;
        token = null;
        bearerToken = null;
    }

    /**
     * Sends the channel's login (its SdkLoginDetail) to the server's login check. The reply goes to
     * the login-wrap plug-in on the main thread: the reply body on a server answer, the code and
     * message when no answer came.
     */
    public void channelAuth(final TPFSdkInfo sdkInfo, final int loginType) {
        // The envelope carries method checkLogin and module login-server. The anonymous request is
        // built and posted at once.
        new BaseNewProxyRequest("checkLogin", "login-server") {
            @Override
            protected void getReqBody(JSONArray params) {
                JSONObject body = new JSONObject();
                try {
                    body.put("appId", TPFSdk.getInstance().getAppID());
                    body.put("channelId", TPFSdk.getInstance().getChannelID());
                    body.put("deviceId", TPFSdk.getInstance().getDeviceId());
                    // A failed put is only logged, so the body can go out without that field and
                    // the ones after it.
                    body.put("sdkLoginDetail", sdkInfo.getString("SdkLoginDetail"));
                } catch (JSONException e) {
                    TPFLog.e(TAG, "channelAuth:" + e.getMessage());
                }
                // params always ends up holding exactly this one object, even after a failed put.
                params.put(body);
            }

            @Override
            protected String url() {
                return TPFUrl.Host.NEW_TPF_PROXY + "/jsonMsgCheckSign";
            }

            @Override
            protected TPFHttpCallback callback() {
                // A new callback is made each time callback() is asked, which happens once per
                // outcome.
                return new TPFHttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply moves from the request worker to the main thread, and
                        // loginWrap is looked up only when that task runs.
                        TPFSdk.getInstance().runOnMainThread(() -> loginWrap().onChannelAuthSuccess(sdkInfo, loginType, result));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // code is the HTTP status, or -1 when no reply came or the body could not
                        // be built.
                        TPFSdk.getInstance().runOnMainThread(() -> loginWrap().onChannelAuthFail(loginType, code, msg));
                    }
                };
            }
        }.post();
    }

    private static TPFDefaultLoginWrap loginWrap() {
        return TPFSdk.getInstance().getPlugin(TPFDefaultLoginWrap.class);
    }
}
