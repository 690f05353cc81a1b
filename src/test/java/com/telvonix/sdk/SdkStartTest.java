/*
 * Starts the SDK through the TestGame harness under Robolectric and checks what the game can
 * observe. This covers which plugin class serves each facade, the customer-service event and the
 * request behind it, network-change events, when the anti-cheat starts and tags the player, when
 * Crashlytics gets the user id, and the order of the logout steps. tearDown stops whatever game
 * the field holds, so tests that restart partway must reassign it.
 */
package com.telvonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tds.themis.Themis;
import com.telvonix.sdk.facade.IOaid;
import com.telvonix.sdk.facade.IPrivateProtocol;
import com.telvonix.sdk.facade.IUGC;
import com.telvonix.sdk.facade.TPFDefaultAnalytics;
import com.telvonix.sdk.facade.TPFDefaultAntiCheat;
import com.telvonix.sdk.facade.TPFDefaultFusionPlatform;
import com.telvonix.sdk.facade.TPFDefaultLoginWrap;
import com.telvonix.sdk.facade.TPFDefaultPay;
import com.telvonix.sdk.facade.TPFDefaultUser;
import com.telvonix.sdk.fusion.platform.FusionPlatformImpl;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.oaid.GAID;
import com.telvonix.sdk.themis.ThemisAntiCheat;
import com.telvonix.sdk.ugc.UGCPlugin;
import com.telvonix.sdk.util.SPUtils;
import com.telvonix.sdk.web.GameCompSDK;
import com.telvonix.sdk.wrap.login.LoginWrap;
import com.telvonix.sdk.xd.XDPay;
import com.telvonix.sdk.xd.XDPrivateProtocol;
import com.telvonix.sdk.xd.XDTrack;
import com.telvonix.sdk.xd.XDUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    private TestGame game;

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void startCreatesConfiguredPluginsAndDeliversCustomerServiceConfig() throws Exception {
        game = TestGame.start();

        TPFSdk sdk = TPFSdk.getInstance();
        // Each facade interface must resolve to this concrete implementation.
        assertTrue(sdk.getPlugin(TPFDefaultUser.class) instanceof XDUser);
        assertTrue(sdk.getPlugin(TPFDefaultPay.class) instanceof XDPay);
        assertTrue(sdk.getPlugin(TPFDefaultAnalytics.class) instanceof XDTrack);
        assertTrue(sdk.getPlugin(IPrivateProtocol.class) instanceof XDPrivateProtocol);
        assertTrue(sdk.getPlugin(TPFDefaultLoginWrap.class) instanceof LoginWrap);
        assertTrue(sdk.getPlugin(TPFDefaultFusionPlatform.class) instanceof FusionPlatformImpl);
        assertTrue(sdk.getPlugin(IUGC.class) instanceof UGCPlugin);
        assertTrue(sdk.getPlugin(TPFDefaultAntiCheat.class) instanceof ThemisAntiCheat);
        assertTrue(sdk.getPlugin(IOaid.class) instanceof GAID);
        // The event arrives with code 10180 and the Extra that GameCompSDK also stores; the two
        // are compared through toString because JSONObject does not define value equality.
        TestGame.Event event = game.await("CommonEventKey_Customer_Service");
        assertEquals(10180, event.code);
        assertEquals("https://support.example.com/help?game=demo",
                event.info.getJson("Extra").getString("customerServiceUrl"));
        assertTrue(event.info.getJson("Extra").getBoolean("active"));
        assertEquals(event.info.getJson("Extra").toString(), GameCompSDK.getInstance().getCustomerServiceData().toString());
        // Searches the recorded requests for the customer-service call; the fallback "none" makes
        // a failing assert show that no such request was sent.
        String request = game.server.requests().stream()
                .filter(r -> r.contains("\"method\":\"getCustomerServiceInfoForClient\"")).findFirst().orElse("none");
        assertTrue(request, request.contains("\"method\":\"getCustomerServiceInfoForClient\""));
        // The request must carry the app and channel ids of the test configuration.
        assertTrue(request, request.contains("\"appId\":1001") && request.contains("\"channelId\":39"));
    }

    @Test
    public void customerServiceFailsWith10181WhenServerRefusesOrIsUnreachable() throws Exception {
        File data = File.createTempFile("server", ".json");
        // The server data makes the customer-service call fail with code 7 and message off, and
        // the refusal reaches the game as 10181.
        Files.writeString(data.toPath(), "{\"customerService\": {\"fail\": true, \"code\": 7, \"msg\": \"off\"}}");
        game = TestGame.start(data);
        assertEquals(10181, game.await("CommonEventKey_Customer_Service").code);

        // Events are cleared so that await cannot match the first 10181, and the game is stopped
        // before the second init.
        game.events.clear();
        game.stop();
        GameCompSDK.getInstance().init();
        TestGame.Event unreachable = game.await("CommonEventKey_Customer_Service");
        assertEquals(10181, unreachable.code);
        // With no reply at all, the event carries no info.
        assertNull(unreachable.info);
    }

    @Test
    public void networkTypeChangeIsReportedOncePerChange() {
        game = TestGame.start();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        // The active network is wifi, and the same broadcast is sent twice to check that an
        // unchanged type is not reported again.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        // Idling the main looper runs the queued broadcast receivers before the next network
        // change.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(manager).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();

        long[] types = game.events.stream().filter(e -> e.kind.equals("CommonEventKey_Network_State_Change"))
                .mapToLong(e -> e.info.getJson("Extra").optInt("NetworkType")).toArray();
        // Exactly two events: 1 for wifi after the two identical broadcasts, and -1 for no
        // network.
        assertEquals("[1, -1]", java.util.Arrays.toString(types));
    }

    @Test
    public void themisStartsAfterAgreementAndTagsThePlayerOnSuccessfulLogin() {
        // Reset before start, so isStarted reflects only this game.
        Themis.resetForTest();
        game = TestGame.start();
        assertFalse(Themis.isStarted());

        // A success result of the protocol event stands for the player's agreement, which starts
        // Themis with the configured app key.
        TPFSdk.getInstance().onCommonResult(0, "success", "CommonEventKey_Auto_Show_Private_Protocol", null);
        assertEquals("themis-demo-key", Themis.getAppKey());

        TPFLogin.getInstance().setUserId("200001");
        // Code 5, a failed login, leaves the player field unset; code 4, a success, sets it to the
        // current user id.
        TPFSdk.getInstance().onLoginResult(5, "fail", null);
        assertNull(Themis.getCustomField("playerinfo"));
        TPFSdk.getInstance().onLoginResult(4, "success", null);
        assertEquals("200001", Themis.getCustomField("playerinfo"));

        Themis.resetForTest();
        // With agreement saved in preferences, a restarted game starts Themis at once, without the
        // protocol event.
        SPUtils.getInstance().putBoolean(TPFSdk.KEY_AGREE_PROTOCOL, true, true);
        game.stop();
        game = TestGame.start();
        assertTrue(Themis.isStarted());
    }

    @Test
    public void crashlyticsGetsTheUserIdOnLoginOnlyInTheMainProcess() {
        game = TestGame.start();
        TPFLogin.getInstance().setUserId("200002");
        // The user id reaches Crashlytics even on a failed login, as long as this is the main
        // process.
        TPFSdk.getInstance().onLoginResult(5, "fail", null);
        assertEquals("200002", FirebaseCrashlytics.getInstance().getUserId());

        // Replaces the process list with one entry that has this pid but another process name, so
        // after the restart the SDK does not see itself as the main process.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                "com.telvonix.sdk:push", android.os.Process.myPid(), null);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(other));
        game.stop();
        game = TestGame.start();
        TPFLogin.getInstance().setUserId("200003");
        TPFSdk.getInstance().onLoginResult(4, "success", null);
        // Still the earlier id: the login in this process did not update Crashlytics.
        assertEquals("200002", FirebaseCrashlytics.getInstance().getUserId());
    }

    @Test
    public void logoutEndsTheLoginBeforeListenersHearIt() {
        game = TestGame.start();
        TPFLogin.getInstance().setToken("token");
        TPFLogin.getInstance().setUserId("200004");
        // Starts as true, so the assert fails if the listener never runs.
        boolean[] loggedInWhenHeard = {true};
        TPFSdk.getInstance().setSdkListener(new com.telvonix.sdk.listen.TPFDefaultSdkListener() {
            @Override
            public void onLogoutResult(int code, String msg, com.telvonix.sdk.constant.TPFSdkInfo info) {
                // Records whether the login was still active at the moment the game's listener
                // heard about the logout.
                loggedInWhenHeard[0] = TPFLogin.getInstance().isLogin();
            }
        });

        TPFSdk.getInstance().onLogoutResult(8, "success", null);

        assertFalse(loggedInWhenHeard[0]);
        assertNull(TPFLogin.getInstance().getUserId());
        // The harness also recorded the logout, with code 8.
        assertEquals(8, game.find("logout").code);
    }
}
