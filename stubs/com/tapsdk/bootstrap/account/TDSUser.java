// Stand-in for TapSDK's TDSUser: the current TDS user exists once an XD sign-in made one (the XD
// stand-in calls loginFromXD) and until logout. retrieveShortTokenInBackground trades the current
// session token for a short identityToken (a leancloud JSONObject, emitted through rxjava2).
package com.tapsdk.bootstrap.account;

import cn.leancloud.gson.GsonObject;
import cn.leancloud.json.JSONObject;

import com.tds.common.net.exception.ServerException;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class TDSUser {
    private static TDSUser current;
    private static final Set<String> shortTokens = new HashSet<>(); // issued for the current session
    private final String objectId;
    private final String sessionToken;

    private TDSUser(String objectId) {
        this.objectId = objectId;
        // A random UUID here, while the SDK's session token is issued by the server at login.
        this.sessionToken = UUID.randomUUID().toString();
    }

    public static synchronized TDSUser getCurrentUser() { return current; }
    public String getSessionToken() { return sessionToken; }

    public static synchronized void loginFromXD(String xdUserId) {
        if (current == null || !current.objectId.equals("tds_" + xdUserId)) {
            logOut();
            current = new TDSUser("tds_" + xdUserId);
        }
    }

    public static synchronized void logOut() {
        current = null;
        shortTokens.clear();
    }

    public static Observable<JSONObject> retrieveShortTokenInBackground(String sessionToken) {
        // Checked only against this process's current session, while the SDK has the server issue
        // the token.
        return Observable.fromCallable(() -> {
            synchronized (TDSUser.class) {
                if (current == null || !current.sessionToken.equals(sessionToken)) {
                    throw new ServerException(401, "{\"numCode\":401,\"msg\":\"invalid session token\"}");
                }
                String token = UUID.randomUUID().toString();
                shortTokens.add(token);
                // storage-core's own JSONObject; JSONObject.Builder.create would first start
                // storage-core's AppConfiguration, which fails on Gson newer than 2.8.x.
                com.google.gson.JsonObject raw = new com.google.gson.JsonObject();
                raw.addProperty("identityToken", token);
                return new GsonObject(raw);
            }
        });
    }

    // Used by the TapSupport stand-in: whether the token was issued for the current session.
    public static synchronized boolean isShortTokenValid(String token) { return shortTokens.contains(token); }
}
