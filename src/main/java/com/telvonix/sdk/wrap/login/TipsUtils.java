/*
 * Builds and opens the two account-closing notices through TipsActivity. The calm-period notice
 * reads the delete time and the reference time from CloseAccountHelper, turns the gap between them
 * into whole days, and formats both into the localized text. The frozen notice has fixed text and
 * only a confirm button. Callers must register the click listener before calling, because these
 * methods only open the notice.
 */
package com.telvonix.sdk.wrap.login;

import android.app.Activity;

import com.telvonix.sdk.util.LocaleUtils;
import com.telvonix.sdk.wrap.login.helper.CloseAccountHelper;
import com.telvonix.sdk.wrap.login.ui.TipsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Opens the notices of the account-closing states. The caller sets the TipsActivity listener.
 */
public class TipsUtils {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private TipsUtils() {
    }

    /**
     * The account is closing (calm period): when it will be deleted; the negative button revokes.
     */
    public static void closeAccountCalmPeriod(Activity activity) {
        long deleteTime = CloseAccountHelper.INSTANCE.getDeleteTimeMillis();
        long left = deleteTime - CloseAccountHelper.INSTANCE.getServerTime();
        // Days left, a started day counting as a whole one.
        long days = Math.max(0, (left + DAY_MILLIS - 1) / DAY_MILLIS);
        String tips = String.format(LocaleUtils.localized("login_wrap_close_account_calm_tips"),
                formatTime(deleteTime), days);
        TipsActivity.start(activity, LocaleUtils.localized("login_wrap_close_account_calm_title"), tips,
                LocaleUtils.localized("login_wrap_confirm"), LocaleUtils.localized("login_wrap_revoke"));
    }

    /**
     * The account is closed (frozen period): it can no longer be used.
     */
    public static void closeAccountFrozenPeriod(Activity activity) {
        TipsActivity.start(activity, LocaleUtils.localized("login_wrap_close_account_frozen_title"),
                LocaleUtils.localized("login_wrap_close_account_frozen_tips"),
                LocaleUtils.localized("login_wrap_confirm"), null);
    }

    /**
     * A server time in millis as the player's local date and time.
     */
    public static String formatTime(long millis) {
        // Builds a fresh formatter on every call, so no SimpleDateFormat is shared across threads;
        // the date is shown in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
