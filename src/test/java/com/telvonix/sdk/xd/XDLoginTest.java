/*
 * Tests the XD plug-in's login through the XDLoginView it shows. A player must tick the privacy
 * box before any entry works. The guest, Google and TapTap entries each complete a login, and a
 * login can also be cancelled, fail on an uninitialised SDK, or open the protocol pages. Each test
 * starts with XDGame.start, taps through XDGame.click, then reads the game's events and server
 * requests. The user plug-in's account type follows the last sign-in and returns to default after
 * logout.
 */
package com.telvonix.sdk.xd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telvonix.sdk.xd.XDGame.string;
import static com.telvonix.sdk.xd.XDGame.user;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tds.tapsupport.TapSupport;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.TestGame;
import com.telvonix.sdk.facade.IPrivateProtocol;
import com.telvonix.sdk.util.SPUtils;
import com.telvonix.sdk.util.TPFDevice;
import com.telvonix.sdk.xd.ui.PrivateContentActivity;
import com.telvonix.sdk.xd.ui.XDLoginView;
import com.xd.intl.common.XDGSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class XDLoginTest {
    private TestGame game;

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void loginAskedBeforeInitWaitsForItAndHidesGuestWhenTheConfigSaysSo() throws Exception {
        File data = File.createTempFile("server", ".json");
        // Server data whose SDK config turns xd_tourist off.
        Files.writeString(data.toPath(), "{\"sdkConfig\": {\"props\": [{\"name\": \"xd_tourist\", \"value\": false}]}}");
        game = XDGame.start(data);
        // After the reset, init runs again and login() is called right after it without waiting.
        // The view that appears must still reflect the fetched config, with the guest button
        // hidden.
        XDGame.reset();
        TPFSdk.getInstance().init(game.activity(), null);
        user().login();

        XDLoginView view = XDGame.awaitLoginView(game.activity());
        assertEquals(View.GONE, view.findViewById(R.id.btn_tourist_login).getVisibility());
        assertTrue(game.server.requests().toString().contains("\"method\":\"getSdkConfig\""));
        assertNull(game.find("login"));
    }

    @Test
    public void guestSignInPassesTheServerCheckAndTheGameGetsItsUser() {
        game = XDGame.start();
        assertEquals("default", user().getAccountType());
        user().login();
        XDLoginView view = XDGame.awaitLoginView(game.activity());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_tourist_login).getVisibility());

        XDGame.click(view, R.id.btn_tourist_login);
        // Without the privacy box ticked, the guest button only shows a toast and opens no dialog.
        assertEquals(string(R.string.tpf_check_privacy), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        XDGame.click(view, R.id.private_protocol_cb);
        XDGame.click(view, R.id.btn_tourist_login);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.tpf_tourist_login_tips),
                ((TextView) tips.findViewById(R.id.tpf_tips_content_tv)).getText().toString().trim());
        // Nothing reaches the game until the confirmation dialog is accepted.
        assertNull(game.find("login"));
        XDGame.click(tips.getWindow().getDecorView(), R.id.positive_btn);

        TestGame.Event login = game.await("login");
        assertEquals(4, login.code);
        assertEquals("100001", login.info.getJson("Extra").optString("UserId"));
        // Once signed in, the login view hides itself, and the account type becomes visitor.
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(game.server.requests().toString().contains("\"method\":\"checkLogin\""));
        assertEquals("visitor", user().getAccountType());
    }

    @Test
    public void googleNeedsPlayServicesThenBothPlatformsSignInAndLogoutReturnsServiceToAnonymous() {
        game = XDGame.start();
        user().login();
        XDLoginView view = XDGame.awaitLoginView(game.activity());
        XDGame.click(view, R.id.private_protocol_cb);
        XDGame.click(view, R.id.login_container1);
        // Google sign-in is refused with the environment toast while the Play Services package is
        // not installed.
        assertEquals(string(R.string.tpf_login_check_env), ShadowToast.getTextOfLatestToast());

        // Once Play Services appears installed, the same tap signs in.
        TestGame.install("com.google.android.gms");
        XDGame.click(view, R.id.login_container1);
        assertEquals(4, game.await("login").code);
        assertEquals("google", user().getAccountType());
        // After a Google sign-in, the customer-service credential is set later, so the test waits
        // for it.
        TestGame.waitFor("customer service login", () -> TapSupport.getCredential() != null);

        user().logout();
        assertEquals(8, game.await("logout").code);
        assertNull(TapSupport.getCredential());
        // Logout drops the credential and returns customer service to anonymous use, keyed by the
        // unique device id.
        assertEquals(TPFDevice.getUniqueDeviceId(true), TapSupport.getAnonymousId());
        assertEquals("default", user().getAccountType());

        // Cleared so that signIn's await finds the new login event, not the Google one.
        game.events.clear();
        assertEquals(4, XDGame.signIn(game, R.id.login_container2).code);
        assertEquals("taptap", user().getAccountType());
    }

    @Test
    public void closingTheViewOrExitingWhileItShowsCancelsTheLogin() {
        game = XDGame.start();
        user().login();
        XDGame.click(XDGame.awaitLoginView(game.activity()), R.id.iv_close);
        // Closing the view cancels the login with code 7 and hides the view without removing it.
        assertEquals(7, game.await("login").code);
        assertEquals(View.GONE, XDGame.loginView(game.activity()).getVisibility());

        game.events.clear();
        user().login();
        XDGame.awaitLoginView(game.activity());
        // exit() while the view is showing cancels the login instead: the game hears no exit event
        // and no exit dialog opens.
        user().exit();
        TestGame.waitFor("exit", () -> true);
        assertEquals(7, game.await("login").code);
        assertNull(game.find("exit"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginWithoutAnInitialisedSdkReports5() {
        game = XDGame.start();
        // Resetting XDGSDK after start leaves the plug-in uninitialised, so login fails at once
        // with code 5 and the message init fail.
        XDGSDK.resetForTest();
        user().login();
        TestGame.Event login = game.await("login");
        assertEquals(5, login.code);
        assertEquals("init fail", login.msg);
    }

    @Test
    public void protocolLinksAndThePluginOpenTheConfiguredPages() {
        game = XDGame.start();
        user().login();
        TextView protocol = XDGame.awaitLoginView(game.activity()).findViewById(R.id.protocol_tv);
        // The protocol text holds two clickable spans, the user agreement first and privacy
        // second, and each opens its configured page.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(protocol);
        assertEquals(TPFSdk.getInstance().getTpfSdkConfigParam("XD_UserProtocol"), openedPage());
        links[1].onClick(protocol);
        assertEquals(TPFSdk.getInstance().getTpfSdkConfigParam("XD_Privacy"), openedPage());

        IPrivateProtocol privateProtocol = TPFSdk.getInstance().getPlugin(IPrivateProtocol.class);
        // showPrivateProtocolContent picks the page by number: 1 opens XD_UserProtocol and 2 opens
        // XD_Privacy.
        privateProtocol.showPrivateProtocolContent(1);
        assertEquals(TPFSdk.getInstance().getTpfSdkConfigParam("XD_UserProtocol"), openedPage());
        privateProtocol.showPrivateProtocolContent(2);
        assertEquals(TPFSdk.getInstance().getTpfSdkConfigParam("XD_Privacy"), openedPage());

        // Auto-show answers with code 0 and records agreement under KEY_AGREE_PROTOCOL.
        privateProtocol.autoShowPrivateProtocol(game.activity());
        assertEquals(0, game.await("CommonEventKey_Auto_Show_Private_Protocol").code);
        assertTrue(SPUtils.getInstance().getBoolean(TPFSdk.KEY_AGREE_PROTOCOL));
    }

    /** The page that the last started PrivateContentActivity loads. */
    private static String openedPage() {
        // Takes the next started intent, so each call consumes one launched page; it fails if that
        // intent is for another activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivateContentActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PrivateContentActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webview_protocol)).getLastLoadedUrl();
    }
}
