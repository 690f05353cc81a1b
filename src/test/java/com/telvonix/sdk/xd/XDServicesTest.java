/*
 * Tests the XD plug-in's other services through the user plug-in: the exit dialog, sharing,
 * customer service, bind status toasts, the update link, the review prompt and analytics. Each
 * test starts a fresh game with XDGame.start. It then reads either what the libraries recorded
 * (the last shared content, the opened customer-service path and fields, tracked events) or the
 * codes the game heard. Packages a feature depends on are made present with TestGame.install, or
 * with resolve info for an intent.
 */
package com.telvonix.sdk.xd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telvonix.sdk.xd.XDGame.string;
import static com.telvonix.sdk.xd.XDGame.user;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.play.core.review.ReviewManager;
import com.tds.tapsupport.TapSupport;
import com.tds.tapsupport.TapSupportConfig;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.TestGame;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultAnalytics;
import com.telvonix.sdk.module.TPFEventAgent;
import com.telvonix.sdk.module.TPFUser;
import com.telvonix.sdk.net.login.TPFLogin;
import com.xd.intl.account.XDGAccount;
import com.xd.intl.common.XDGSDK;
import com.xd.share.XDGShare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XDServicesTest {
    private TestGame game;

    @After
    public void tearDown() {
        game.stop();
    }

    /**
     * Returns the latest dialog once any has shown. A test that expects a second dialog must call
     * ShadowDialog.reset() first, or it gets the old one.
     */
    private static Dialog shownDialog() {
        TestGame.waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitDialogReportsExitOrCancel() {
        game = XDGame.start();
        user().exit();
        XDGame.click(shownDialog().getWindow().getDecorView(), R.id.negative_btn);
        assertEquals(33, game.await("exit").code);

        game.events.clear();
        // Reset so that shownDialog waits for the new exit dialog rather than returning the first
        // one.
        ShadowDialog.reset();
        user().exit();
        XDGame.click(shownDialog().getWindow().getDecorView(), R.id.positive_btn);
        assertEquals(34, game.await("exit").code);
    }

    /**
     * Each share result as code and platform, in the order the game heard them.
     */
    private List<String> shareResults() {
        List<String> results = new ArrayList<>();
        for (TestGame.Event e : game.events) {
            if (e.kind.equals("CommonEventKey_Share")) {
                results.add(e.code + " " + e.info.getJson("Extra").optString("Platform"));
            }
        }
        return results;
    }

    private void share(String platform, int type, String imagePath) {
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("sharePlatform", platform);
        info.put("shareType", type);
        info.put("shareTitle", "Join my guild");
        info.put("shareJumpLink", "https://game.example.com/invite");
        info.put("topic", "#DemoGame");
        info.put("shareImagePath", imagePath);
        TPFUser.getInstance().share(game.activity(), info);
        TestGame.waitFor("share", () -> true);
    }

    @Test
    public void shareGoesToFacebookOrLineAndEveryResultIsReported() throws Exception {
        game = XDGame.start();
        TestGame.install("com.facebook.katana");
        TestGame.install("jp.naver.line.android");
        File image = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Platform 8 with type 1 shares a link whose quote is the title and whose URL is the jump
        // link.
        share("8", 1, null);
        ShareLinkContent link = (ShareLinkContent) ShareDialog.getLastShown();
        assertEquals("Join my guild", link.getQuote());
        assertEquals("https://game.example.com/invite", link.getContentUrl().toString());
        // Type 2 shares the image at shareImagePath as a photo, which is why the test writes a
        // real PNG first.
        share("8", 2, image.getPath());
        assertTrue(ShareDialog.getLastShown() instanceof SharePhotoContent);
        // Platform 9 goes through XDGShare with the same URL and text.
        share("9", 1, null);
        assertEquals("https://game.example.com/invite", XDGShare.getLastUrl());
        assertEquals("Join my guild", XDGShare.getLastText());
        share("9", 2, image.getPath());
        share("7", 1, null);
        share("8", 3, null);
        // Results arrive after the calls return, so the test waits for all six before comparing.
        TestGame.waitFor("six share results", () -> shareResults().size() == 6);
        // The Facebook link and photo and the Line link report 12; the Line image, platform 7 and
        // type 3 report 13.
        assertEquals("[12 8, 12 8, 12 9, 13 9, 13 7, 13 8]", shareResults().toString());
    }

    @Test
    public void customerServiceOpensWithTheRole() {
        game = XDGame.start();
        TPFLogin.getInstance().getGameInfo().roleId = "role-7";
        TPFLogin.getInstance().getGameInfo().roleName = "Knight";
        // The customer-service page opens at path / with role_id and role_name taken from the game
        // info.
        user().openCustomService("100001");
        assertEquals("/", TapSupport.getOpenedPath());
        assertEquals("role-7", TapSupport.getOpenedFields().get("role_id"));
        assertEquals("Knight", TapSupport.getOpenedFields().get("role_name"));
    }

    @Test
    public void customerServiceOffAfterAFailedSignInToastsAndRetries() {
        game = XDGame.start();
        // Keeps the config, then resets TapSupport so the sign-in below leaves customer service
        // without a credential.
        TapSupportConfig config = TapSupport.getConfig();
        TapSupport.resetForTest();
        assertEquals(4, XDGame.signIn(game, R.id.btn_tourist_login).code);

        user().openCustomService("100001");
        // With no customer-service credential, opening customer service only shows a toast.
        assertEquals(string(R.string.tpf_custom_unable), ShadowToast.getTextOfLatestToast());
        // After the config is restored, the first open signs in to customer service and opens
        // nothing; only the next call opens the root path.
        TapSupport.setConfig(game.activity(), config);
        user().openCustomService("100001");
        TestGame.waitFor("customer service login", () -> TapSupport.getCredential() != null);
        assertNull(TapSupport.getOpenedPath());
        user().openCustomService("100001");
        assertEquals("/", TapSupport.getOpenedPath());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void bindAndUnbindStatusShowToasts() throws Exception {
        game = XDGame.start();
        // Reads the first status callback registered on XDGAccount from its private static list,
        // then calls it directly with 4097 and then 4098.
        Field callbacks = XDGAccount.class.getDeclaredField("statusCallbacks");
        callbacks.setAccessible(true);
        XDGAccount.UserStatusChangeCallback status =
                ((List<XDGAccount.UserStatusChangeCallback>) callbacks.get(null)).get(0);
        status.onCallback(4097, "bound");
        assertEquals(string(R.string.tpf_bind_tips), ShadowToast.getTextOfLatestToast());
        status.onCallback(4098, "unbound");
        assertEquals(string(R.string.tpf_unbind_tips), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers a handler for a VIEW intent of that url so the update link resolves. A null
     * package means an intent with no package set, served by a browser package.
     */
    private static void resolvable(String url, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(packageName);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName == null ? "com.example.browser" : packageName;
        info.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void updateOpensTheStoreLinkOrReportsFailure() {
        game = XDGame.start();
        // No handler is registered yet, so the update reports -1.
        user().jumpToUpdate(new TPFSdkInfo());
        assertEquals(-1, game.await("CommonEventKey_Update").code);

        String play = "https://play.google.com/store/apps/details?id=" + game.activity().getPackageName();
        // With the Play Store able to resolve it, the Google details link opens in
        // com.android.vending.
        resolvable(play, "com.android.vending");
        user().jumpToUpdate(new TPFSdkInfo());
        Intent started = shadowOf(game.activity()).getNextStartedActivity();
        assertEquals(play, started.getDataString());
        assertEquals("com.android.vending", started.getPackage());

        // On TapTap, the update opens the TapTap page with no package set.
        TPFSdk.getInstance().getTpfConfig().put("XD_Platform", "TapTap");
        resolvable("https://www.taptap.io/app/1001", null);
        user().jumpToUpdate(new TPFSdkInfo());
        assertEquals("https://www.taptap.io/app/1001", shadowOf(game.activity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void reviewPromptShowsOnlyOnGoogleWithThePlayStoreAndConfirmingRunsTheFlow() {
        game = XDGame.start();
        // Without the Play Store package there is no prompt.
        user().reviewApp();
        TestGame.waitFor("no prompt", () -> true);
        assertNull(ShadowDialog.getLatestDialog());

        // With the Play Store present but the platform set to TapTap, there is still no prompt.
        TestGame.install("com.android.vending");
        TPFSdk.getInstance().getTpfConfig().put("XD_Platform", "TapTap");
        user().reviewApp();
        TestGame.waitFor("no prompt", () -> true);
        assertNull(ShadowDialog.getLatestDialog());

        TPFSdk.getInstance().getTpfConfig().put("XD_Platform", "Google");
        // Only on Google with the Play Store does the prompt appear, and confirming it launches
        // the review flow exactly once more than before.
        int launches = ReviewManager.getLaunchCount();
        user().reviewApp();
        XDGame.click(shownDialog().getWindow().getDecorView(), R.id.positive_btn);
        TestGame.waitFor("review flow", () -> ReviewManager.getLaunchCount() == launches + 1);
    }

    @Test
    public void analyticsEventsReachXdTracking() {
        game = XDGame.start();
        TPFDefaultAnalytics analytics = TPFSdk.getInstance().getPlugin(TPFDefaultAnalytics.class);
        // register, login, a custom report with a level, and a custom event whose value is not
        // JSON all reach XD tracking, in that order.
        analytics.register(new TPFSdkInfo());
        analytics.login(new TPFSdkInfo());
        TPFSdkInfo level = new TPFSdkInfo();
        level.put("level", 3);
        TPFEventAgent.eventReport("level_up", level);
        analytics.customEvent("bad_value", "not json");

        List<String> events = XDGSDK.getTrackedEvents();
        // Only the last four are compared, so anything tracked before these calls does not matter.
        assertEquals("[register, login, level_up, bad_value]", events.subList(events.size() - 4, events.size()).toString());
        assertEquals(Collections.singletonMap("level", 3), XDGSDK.getEventParams("level_up"));
        // The non-JSON value is still tracked, with empty params.
        assertTrue(XDGSDK.getEventParams("bad_value").isEmpty());
    }
}
