/*
 * Drives the login wrap under Robolectric and checks what the game hears. Each test starts a
 * TestGame and feeds a login in one of two ways: through TPFLogin.channelAuth with a kid and
 * macKey under SdkLoginDetail, or through the XD plug-in. It then reads three things: the game's
 * login event, the requests the game's server received, and any tips or protocol activity the SDK
 * started. The kid chooses how the server answers, so each test picks its account state (new,
 * banned, frozen, calm, closing) by kid. Started activities are not run on their own, so opened()
 * must build one before a test reads or clicks it.
 */
package com.telvonix.sdk.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.TestGame;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultLoginWrap;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.wrap.login.TipsUtils;
import com.telvonix.sdk.wrap.login.helper.CloseAccountHelper;
import com.telvonix.sdk.wrap.login.ui.CloseAccountProtocolActivity;
import com.telvonix.sdk.wrap.login.ui.TipsActivity;
import com.telvonix.sdk.xd.XDSdk;
import com.xd.intl.account.XDGAccount;
import com.xd.intl.common.entities.LoginEntryType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The server's login check and the account-closing flows, from the game's side.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWrapTest {
    /**
     * Assigned at the start of every test, because tearDown calls stop() on it without a null
     * check.
     */
    private TestGame game;

    @After
    public void tearDown() {
        game.stop();
    }

    /**
     * Bypasses the XD plug-in and sends a channel login straight to TPFLogin. The kid and macKey
     * travel as a JSON string, and loginType is passed on unchanged; these tests use 0, 1 and 7.
     */
    static void login(String kid, String macKey, int loginType) throws Exception {
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("SdkLoginDetail", new JSONObject().put("kid", kid).put("macKey", macKey).toString());
        TPFLogin.getInstance().channelAuth(info, loginType);
    }

    /** Builds the next activity of that type that the SDK started. */
    static <T extends Activity> T opened(Class<T> type) {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the matching intent back.
        Intent[] found = new Intent[1];
        TestGame.waitFor(type.getSimpleName(), () -> {
            Intent intent;
            // Drains the started-activity queue. Intents for other activity types are taken and
            // dropped here, so a later opened() call cannot find them.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test reads or clicks them.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the activity has no view with that id.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject extra(TestGame.Event event) {
        // Extra is where the login result carries UserId, Token, ChannelId, deleteStatus,
        // serverTime, GameProxy and lockType.
        return event.info.getJson("Extra");
    }

    private TPFDefaultLoginWrap loginWrap() {
        return TPFSdk.getInstance().getPlugin(TPFDefaultLoginWrap.class);
    }

    /** Signs in through the XD plug-in (login type -1) with that kid and macKey. */
    static void xdSignIn(String kid, String macKey) {
        // Clears any earlier account first, so the Google token set next is the one this login
        // uses.
        XDGAccount.resetForTest();
        XDGAccount.setAccessTokenForTest(LoginEntryType.GOOGLE, kid, macKey);
        XDSdk.getInstance().loginWithType(LoginEntryType.GOOGLE);
    }

    @Test
    public void passedCheckLogsInAndGameGetsResult() throws Exception {
        game = TestGame.start();
        xdSignIn("kid-new-player", "mac-new");
        TestGame.Event event = game.await("login");

        // XDSdk's own message: the user plug-in ended the login
        assertEquals(4, event.code);
        assertEquals("success", event.msg);
        // Takes the first server request that mentions checkLogin; get() fails the test if the
        // login never sent one.
        String check = game.server.requests().stream().filter(r -> r.contains("checkLogin")).findFirst().get();
        assertTrue(check, check.contains("kid-new-player"));
        assertEquals("0", event.info.getString("SdkErrCode"));
        JSONObject extra = extra(event);
        assertEquals(TPFLogin.getInstance().getUserId(), extra.getString("UserId"));
        assertFalse(extra.getString("Token").isEmpty());
        assertEquals("39", extra.getString("ChannelId"));
        // For this kid the server reports no closing, so deleteStatus is 0 and NewAccount below is
        // true.
        assertEquals(0, extra.getInt("deleteStatus"));
        assertTrue(extra.getLong("serverTime") > 0);
        assertEquals("game.example.com", extra.getJSONObject("GameProxy").getString("gameHost"));
        assertTrue(TPFLogin.getInstance().isLogin());
        assertFalse(TPFLogin.getInstance().getBearerToken().isEmpty());
        assertTrue(event.info.getBoolean("NewAccount"));
    }

    @Test
    public void failedCheckEndsInFailedLogin() throws Exception {
        game = TestGame.start();
        // meta errCode of the server
        login("kid-demo-calm", "wrong-mac", 1);
        // A wrong macKey makes the server reject the check, and the login ends with code 5 and the
        // server's 401 as SdkErrCode.
        assertFailed(401, "macKey does not match");
        // non-zero outer code; a message that names a string is localized
        loginWrap().onChannelAuthSuccess(new TPFSdkInfo(), 4, "{\"code\":503,\"msg\":\"login_wrap_login_first\"}");
        assertFailed(503, "Please log in first.");
        // not JSON
        loginWrap().onChannelAuthSuccess(new TPFSdkInfo(), 0, "<html>busy</html>");
        // Content that cannot be parsed as JSON gives SdkErrCode -1 and the generic message fail.
        assertFailed(-1, "fail");
        // meta tells of success, but the user's data is missing
        String content = new JSONObject().put("meta", new JSONObject().put("errCode", 0).put("errMsg", "ok"))
                .put("data", new JSONObject()).toString();
        // A channel answer wraps the server's JSON as a string under msgContent, next to its own
        // outer code.
        loginWrap().onChannelAuthSuccess(new TPFSdkInfo(), 0, new JSONObject().put("code", 0).put("msgContent", content).toString());
        // Meta reports errCode 0, yet there is no user data to read, so the login still fails with
        // -1; the meta's errMsg becomes the message.
        assertFailed(-1, "ok");
        // no answer
        game.stop();
        login("kid-demo-calm", "mac-calm", 0);
        TestGame.Event event = game.await("login");
        assertEquals(5, event.code);
        assertEquals(-1, event.info.getInt("SdkErrCode"));
        assertTrue(event.msg, event.msg.startsWith("java.net.ConnectException"));
    }

    /**
     * Takes the next login event, then clears the list, so each case in a test is matched to its
     * own event rather than an earlier one.
     */
    private void assertFailed(int sdkErrCode, String msg) {
        TestGame.Event event = game.await("login");
        game.events.clear();
        assertEquals(5, event.code);
        assertEquals(sdkErrCode, event.info.getInt("SdkErrCode"));
        assertEquals(msg, event.msg);
    }

    @Test
    public void bannedAccountShowsBanThenFailsLogin() throws Exception {
        game = TestGame.start();
        xdSignIn("kid-demo-banned", "mac-banned");
        // The ban notice opens before any login result, and the game hears nothing until its
        // button is pressed.
        TipsActivity tips = opened(TipsActivity.class);

        assertEquals("Account banned", text(tips, R.id.tv_title));
        String ban = text(tips, R.id.tv_tips);
        assertTrue(ban, ban.contains("Reason: Use of cheating software"));
        // Both ends of the ban period go through TipsUtils.formatTime, so this check follows
        // whatever format that method uses.
        assertTrue(ban, ban.contains(TipsUtils.formatTime(1700000000000L) + " to " + TipsUtils.formatTime(4102444800000L)));
        assertNull(game.find("login"));
        tips.findViewById(R.id.btn_positive).performClick();

        // Confirming the notice ends the login as failed, with the ban's error code and lockType
        // in Extra, and finishes the notice.
        TestGame.Event event = game.await("login");
        assertEquals(5, event.code);
        assertEquals(15102, event.info.getInt("SdkErrCode"));
        assertEquals(1, extra(event).getInt("lockType"));
        assertTrue(tips.isFinishing());
    }

    @Test
    public void frozenAccountShowsNoticeThenFailsLogin() throws Exception {
        game = TestGame.start();
        login("kid-demo-frozen", "mac-frozen", 0);
        TipsActivity tips = opened(TipsActivity.class);

        assertEquals("Account closed", text(tips, R.id.tv_title));
        // The frozen notice hides its second button, so the player can only close it or confirm
        // it.
        assertEquals(View.GONE, tips.findViewById(R.id.btn_negative).getVisibility());
        assertNull(game.find("login"));
        tips.findViewById(R.id.iv_close).performClick();

        TestGame.Event event = game.await("login");
        assertEquals(5, event.code);
        assertEquals(15016, event.info.getInt("SdkErrCode"));
        // The helper keeps the deleteStatus from this check (3) after the failed login, and the
        // next closeAccount call works from that value.
        assertEquals(3, CloseAccountHelper.INSTANCE.getDeleteStatus());

        // closing the account again shows the frozen notice only: its buttons revoke nothing
        loginWrap().closeAccount();
        tips = opened(TipsActivity.class);
        assertEquals("Account closed", text(tips, R.id.tv_title));
        tips.findViewById(R.id.btn_positive).performClick();
        // Still one login event in total: pressing the frozen notice's button sent no further
        // login result.
        assertEquals(1, game.events.stream().filter(e -> e.kind.equals("login")).count());
    }

    @Test
    public void calmPeriodLoginOffersRevokeThatCompletesLogin() throws Exception {
        game = TestGame.start();
        login("kid-demo-calm", "mac-calm", 0);
        TipsActivity tips = opened(TipsActivity.class);

        // During the calm period the notice's second button offers the revoke, and its text names
        // the end of that period.
        assertEquals("Revoke closing", text(tips, R.id.btn_negative));
        assertTrue(text(tips, R.id.tv_tips).contains(TipsUtils.formatTime(4102444800000L)));
        assertNull(game.find("login"));
        // Revoking completes the login, which had been held back, with deleteStatus reset to 0.
        tips.findViewById(R.id.btn_negative).performClick();

        TestGame.Event event = game.await("login");
        assertEquals(4, event.code);
        assertEquals(0, extra(event).getInt("deleteStatus"));
        // The last request sent must be the revoke call, carrying the bearer token the server gave
        // this account.
        String revoke = game.server.requests().get(game.server.requests().size() - 1);
        assertTrue(revoke, revoke.contains("\"method\":\"revokeCloseAccount\"") && revoke.contains("bearer-calm"));
        assertEquals(0, CloseAccountHelper.INSTANCE.getDeleteStatus());
        assertEquals("The closing of your account has been revoked.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calmPeriodLoginDeclinedCompletesLogin() throws Exception {
        game = TestGame.start();
        // a third-party platform's login (type 7) ends through TPFPlatform
        login("kid-demo-calm", "mac-calm", 7);
        // The positive button keeps the closing. The login still completes with deleteStatus 2,
        // and no revoke request is sent.
        opened(TipsActivity.class).findViewById(R.id.btn_positive).performClick();

        TestGame.Event event = game.await("login");
        assertEquals(4, event.code);
        assertEquals(2, extra(event).getInt("deleteStatus"));
        assertFalse(game.server.requests().toString().contains("revokeCloseAccount"));
    }

    @Test
    public void closeAccountThroughProtocolThenRevoke() throws Exception {
        game = TestGame.start();
        login("kid-closing", "mac-closing", 0);
        game.await("login");
        // The bearer token from this login is kept so the apply request can be checked for it.
        String bearer = TPFLogin.getInstance().getBearerToken();

        loginWrap().closeAccount();
        // The account is not closing yet, so closeAccount opens the protocol page, not a tips
        // notice.
        CloseAccountProtocolActivity protocol = opened(CloseAccountProtocolActivity.class);
        protocol.findViewById(R.id.btn_positive).performClick();
        // The protocol page finishes once the apply has been handled, so the last request can be
        // read only after that.
        TestGame.waitFor("applied", protocol::isFinishing);
        String apply = game.server.requests().get(game.server.requests().size() - 1);
        assertTrue(apply, apply.contains("\"method\":\"applyCloseAccount\"") && apply.contains(bearer));
        assertEquals(2, CloseAccountHelper.INSTANCE.getDeleteStatus());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your account will be deleted on"));

        // Now that deleteStatus is 2, closeAccount opens the closing notice, and its second button
        // revokes.
        loginWrap().closeAccount();
        TipsActivity tips = opened(TipsActivity.class);
        assertEquals("Account closing", text(tips, R.id.tv_title));
        tips.findViewById(R.id.btn_negative).performClick();
        TestGame.waitFor("revoked", () -> CloseAccountHelper.INSTANCE.getDeleteStatus() == 0);
        assertTrue(game.server.requests().toString().contains("revokeCloseAccount"));
        // Applying and revoking sent the game no login events beyond the first.
        assertEquals(1, game.events.stream().filter(e -> e.kind.equals("login")).count());
    }
}
