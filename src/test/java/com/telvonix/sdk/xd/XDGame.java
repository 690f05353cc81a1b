/*
 * Shared helpers for the XD plug-in tests; signIn calls them in the order a player taps: login,
 * privacy box, entry and, for a guest, the confirmation dialog.
 */
package com.telvonix.sdk.xd;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tds.tapsupport.TapSupport;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.TestGame;
import com.telvonix.sdk.facade.TPFDefaultUser;
import com.telvonix.sdk.xd.ui.XDLoginView;
import com.xd.intl.account.XDGAccount;
import com.xd.intl.common.XDGSDK;
import com.xd.intl.payment.XDGPayment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Starts the example game with the XD plug-in and the stand-ins that it talks to as new (they keep
 * static state between tests), and finds the login view as a player sees it.
 */
final class XDGame {

    private XDGame() {
    }

    static TestGame start() {
        return start(TestGame.SAMPLE_DATA);
    }

    static TestGame start(File data) {
        // Resets first so the new game initialises against fresh static state rather than what an
        // earlier test left behind.
        reset();
        return TestGame.start(data);
    }

    /** Forgets the XDSdk singleton and the stand-ins' state. */
    static void reset() {
        TestGame.forget(XDSdk.class);
        XDGAccount.resetForTest();
        XDGSDK.resetForTest();
        XDGPayment.resetForTest();
        TapSupport.resetForTest();
    }

    static TPFDefaultUser user() {
        return TPFSdk.getInstance().getPlugin(TPFDefaultUser.class);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The login view on the activity's window, null when none was added. */
    static XDLoginView loginView(Activity activity) {
        // The plug-in adds the view straight to the decor view, so only its direct children are
        // searched.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof XDLoginView) {
                return (XDLoginView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the login view to show. */
    static XDLoginView awaitLoginView(Activity activity) {
        // Both conditions matter: after a login is closed, the view stays attached but GONE.
        TestGame.waitFor("login view", () -> loginView(activity) != null
                && loginView(activity).getVisibility() == View.VISIBLE);
        return loginView(activity);
    }

    /**
     * Signs in as a player does: asks the user plug-in to log in, ticks the privacy box of the
     * login view, taps the entry (confirming a guest login) and waits for the game's login result.
     */
    static TestGame.Event signIn(TestGame game, int entry) {
        TPFSdk.getInstance().getPlugin(TPFDefaultUser.class).login();
        XDLoginView view = awaitLoginView(game.activity());
        click(view, R.id.private_protocol_cb);
        click(view, entry);
        if (entry == R.id.btn_tourist_login) {
            // A guest login first asks for confirmation in a dialog, and only its positive button
            // goes on.
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.positive_btn);
        }
        return game.await("login");
    }

    static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(view);
        view.performClick();
        TestGame.waitFor("click", () -> true);
    }
}
