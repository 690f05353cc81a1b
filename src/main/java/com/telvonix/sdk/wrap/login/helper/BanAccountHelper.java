/*
 * Keeps the ban details of the latest login result in static fields and shows them as a notice.
 * initBanAccountData must run before handleBanAccount; otherwise the notice shows the previous ban
 * or the default values. The notice's listener ends the login with the original result, whichever
 * way the notice is closed.
 */
package com.telvonix.sdk.wrap.login.helper;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.LocaleUtils;
import com.telvonix.sdk.wrap.login.TipsUtils;
import com.telvonix.sdk.wrap.login.ui.TipsActivity;

import org.json.JSONObject;

/**
 * A banned account (15102): the ban of the last login result and its notice.
 */
public class BanAccountHelper {

    private static long startTime;
    private static long endTime;
    private static String lockReason = "";

    private BanAccountHelper() {
    }

    /**
     * Takes the ban from the result's Extra (startTime, endTime, lockReason).
     */
    public static void initBanAccountData(TPFSdkInfo result) {
        JSONObject extra = result.getJson("Extra");
        // A result without Extra reads as having no ban data: both times become 0 and the reason
        // becomes empty, because the opt getters return those defaults for missing keys.
        if (extra == null) {
            extra = new JSONObject();
        }
        startTime = extra.optLong("startTime");
        endTime = extra.optLong("endTime");
        lockReason = extra.optString("lockReason");
    }

    /**
     * Shows the ban's reason and period; once the notice is closed the game hears the failed login.
     */
    public static void handleBanAccount(TPFSdkInfo result, int loginType) {
        String tips = String.format(LocaleUtils.localized("login_wrap_ban_tips"), lockReason,
                TipsUtils.formatTime(startTime), TipsUtils.formatTime(endTime));
        // The listener is set before the activity starts, so the very first click already reaches
        // it.
        TipsActivity.setListener(new EndLoginListener(result, loginType));
        TipsActivity.start(TPFSdk.getInstance().getContext(), LocaleUtils.localized("login_wrap_ban_title"), tips,
                LocaleUtils.localized("login_wrap_confirm"), null);
    }
}
