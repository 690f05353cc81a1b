// Stand-in for the XD SDK's XDGAccount; results and user-status events go to the main looper.
// DEFAULT login gives back the user signed in earlier in this process and not logged out since,
// else an error. GOOGLE, TAP_TAP and GUEST sign in a user of that type (the same one again in this
// process, so the game server finds it by kid). APPLE is not offered. Logout fires status 36865.
package com.xd.intl.account;

import android.os.Handler;
import android.os.Looper;

import com.tapsdk.bootstrap.account.TDSUser;
import com.xd.intl.common.base.XDGError;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.Callback;
import com.xd.intl.common.entities.LoginEntryType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class XDGAccount {
    public interface UserStatusChangeCallback {
        void onCallback(int code, String message);
    }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final List<UserStatusChangeCallback> statusCallbacks = new ArrayList<>();
    private static final Map<LoginEntryType, XDGUser> accounts = new HashMap<>();
    private static final Map<LoginEntryType, XDGUser.AccessToken> presetTokens = new HashMap<>();
    private static XDGUser current;
    private static int counter;

    public static synchronized void addUserStatusChangeCallback(UserStatusChangeCallback cb) {
        statusCallbacks.add(cb);
    }

    public static synchronized void loginByType(LoginEntryType type, Callback<XDGUser> callback) {
        // DEFAULT reads only this process's current user, while the XD SDK restores a login cached
        // from earlier runs of the app.
        XDGUser user = type == LoginEntryType.DEFAULT ? current : accounts.get(type);
        if (user == null && type != LoginEntryType.DEFAULT && type != LoginEntryType.APPLE) {
            XDGUser.AccessToken token = presetTokens.remove(type);
            counter++;
            user = new XDGUser(String.valueOf(700000 + counter), type.name().toLowerCase() + "_user_" + counter,
                    type.getType(), token != null ? token
                    : new XDGUser.AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
            accounts.put(type, user);
        }
        XDGError error = user != null ? null : type == LoginEntryType.DEFAULT
                ? new XDGError(40001, "no signed-in user, choose a login type")
                : new XDGError(40002, "login type " + type + " not supported");
        if (user != null) {
            current = user;
            TDSUser.loginFromXD(user.getId());
        }
        final XDGUser result = user;
        main.post(() -> callback.onCallback(result, error));
    }

    public static synchronized void logout() {
        if (current != null) {
            current = null;
            TDSUser.logOut();
            for (UserStatusChangeCallback cb : new ArrayList<>(statusCallbacks)) {
                main.post(() -> cb.onCallback(36865, "logout"));
            }
        }
    }

    // The current user's account is cancelled: forgotten, and the user logged out.
    public static synchronized void accountCancellation() {
        accounts.values().remove(current);
        logout();
    }

    /**
     * Does nothing here, while the XD SDK opens its user-center screen.
     */
    public static void openUserCenter() { }

    // For tests.
    public static synchronized XDGUser getCurrentUser() { return current; }

    // The next new user of this type gets this token (e.g. a kid named in a test's game-server data).
    public static synchronized void setAccessTokenForTest(LoginEntryType type, String kid, String macKey) {
        presetTokens.put(type, new XDGUser.AccessToken(kid, macKey));
    }

    public static synchronized void resetForTest() {
        statusCallbacks.clear();
        accounts.clear();
        presetTokens.clear();
        current = null;
        TDSUser.logOut();
    }
}
