// Stand-in for TapSDK's TapSupport (customer service): keeps its config, the login (anonymous id or
// TDS credential) and the last support view opened, with getters for tests.
// loginWithTDSCredential answers on the main looper: an IllegalStateException without a config, a
// ServerException (body numCode 401) for a token not issued for TDSUser's current session, else success.
package com.tds.tapsupport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tds.common.net.exception.ServerException;

import java.util.Map;

public class TapSupport {
    public interface LoginCallback {
        void onComplete(boolean success, Throwable error);
    }

    private static TapSupportConfig config;
    private static String anonymousId;
    private static String credential;
    private static String openedPath;
    private static Map<String, Object> openedFields;

    public static synchronized void setConfig(Context context, TapSupportConfig c) { config = c; }

    public static synchronized void loginAnonymously(String id) {
        anonymousId = id;
        credential = null;
    }

    public static synchronized void loginWithTDSCredential(String identityToken, LoginCallback callback) {
        Throwable error = null;
        if (config == null) {
            error = new IllegalStateException("TapSupport config not set");
        } else {
            // Checked against the tokens TDSUser issued, while the SDK sends the token to the
            // support server.
            if (!TDSUser.isShortTokenValid(identityToken)) {
                error = new ServerException(401, "{\"numCode\":401,\"msg\":\"invalid token\"}");
            } else {
                credential = identityToken;
                anonymousId = null;
            }
        }
        final Throwable e = error;
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(e == null, e));
    }

    public static synchronized void logout() {
        anonymousId = null;
        credential = null;
    }

    /**
     * Only recorded here, while TapSupport opens its customer-service page.
     */
    public static synchronized void openSupportView(String path, Map<String, Object> fields) {
        openedPath = path;
        openedFields = fields;
    }

    // For tests.
    public static synchronized TapSupportConfig getConfig() { return config; }
    public static synchronized String getAnonymousId() { return anonymousId; }
    public static synchronized String getCredential() { return credential; }
    public static synchronized String getOpenedPath() { return openedPath; }
    public static synchronized Map<String, Object> getOpenedFields() { return openedFields; }

    public static synchronized void resetForTest() {
        config = null;
        anonymousId = null;
        credential = null;
        openedPath = null;
        openedFields = null;
    }
}
