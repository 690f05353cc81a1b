/*
 * Drives the fusion share plug-in through the SDK the way the game does, then checks the result
 * codes, server requests, pages and images it produces. Each test calls start with JSON sections
 * that replace parts of the sample server data; start first clears the plug-in's static caches,
 * then starts a fresh TestGame and writes a scene picture. Pages are found through the activity
 * the game last started and are built with opened. Shared images are checked by counting logo
 * pixels and by reading the QR code in the bitmap handed to the Facebook share dialog.
 */
package com.telvonix.sdk.fusion.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.TestGame;
import com.telvonix.sdk.facade.TPFDefaultFusionPlatform;
import com.telvonix.sdk.fusion.platform.share.Constant;
import com.telvonix.sdk.fusion.platform.share.screenshot.ScreenshotActivity;
import com.telvonix.sdk.fusion.platform.share.screenshot.ScreenshotDetector;
import com.telvonix.sdk.fusion.platform.share.screenshot.ScreenshotPageUtils;
import com.telvonix.sdk.fusion.platform.share.ui.ShareActivity;
import com.telvonix.sdk.fusion.platform.share.util.CallbackUtils;
import com.telvonix.sdk.fusion.platform.share.util.LruCacheUtils;
import com.xd.intl.common.XDGSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/**
 * The fusion share plug-in as the game reaches it: share status, scene share page, screenshot share.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionShareTest {
    /**
     * Fill colour of every scene and screenshot picture the tests write.
     */
    private static final int GAME_COLOR = 0xFF204060;
    /** The colour of the logo placeholder (mipmap tpf_share_logo). */
    private static final int LOGO_COLOR = 0xFFE65100;
    /**
     * The jumpUrl given for scene 1001 in the Facebook share test; the save test expects the same
     * link from the sample data, read back from the QR code.
     */
    private static final String INVITE = "https://game.example.com/invite";
    private TestGame game;
    private String image;

    @After
    public void tearDown() {
        // Stops the server of the last game started; any earlier one was already stopped by start.
        game.stop();
    }

    /** Starts the game with the sample server data, its top-level sections replaced by those given. */
    private void start(String sections) throws Exception {
        // Tests that start twice stop the first game's server before the second game starts.
        if (game != null) {
            game.stop();
        }
        // Cleared before the SDK starts, so a status or share info cached by an earlier test can't
        // answer for this one.
        resetShareCaches();
        JsonObject data = JsonParser.parseString(Files.readString(TestGame.SAMPLE_DATA.toPath())).getAsJsonObject();
        // Each given top-level key replaces the sample's section whole, with no merging:
        // {"positionInfo": {"fail": true}} drops every other positionInfo field, and {} leaves the
        // data as it is.
        JsonParser.parseString(sections).getAsJsonObject().entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        File file = File.createTempFile("server", ".json");
        Files.writeString(file.toPath(), data.toString());
        game = TestGame.start(file);
        // nanoTime keeps the name unique, so a file left in the cache directory by an earlier test
        // is never reused.
        image = picture("game_scene_" + System.nanoTime() + ".png");
    }

    private static TPFDefaultFusionPlatform fusion() {
        return TPFSdk.getInstance().getPlugin(TPFDefaultFusionPlatform.class);
    }

    private String shareParams() {
        return "{\"scene\": 1001, \"imageData\": \"" + image + "\", \"text\": \"Join us\", \"extra\": \"\"}";
    }

    /** A plain picture of the game's colour, saved as PNG under that name; its path. */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // 800 by 450 ARGB, so each quarter that count checks on this picture is 400 by 225 pixels.
        Bitmap bitmap = Bitmap.createBitmap(800, 450, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GAME_COLOR);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private void shareEnabled() {
        // Waits for the status answer, then clears events so that the next await of "share" sees
        // the share's own result rather than this one.
        fusion().isShareEnable();
        game.await("share");
        game.events.clear();
    }

    /** Creates the activity that the game's activity started last; it must be of that type. */
    private <T extends Activity> T opened(Class<T> type) {
        // peek leaves the intent queued; getNextStartedActivity then takes it, so each started
        // activity is consumed once.
        TestGame.waitFor(type.getSimpleName(), () -> shadowOf(game.activity()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game.activity()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so the page gets the extras the SDK put in it; setup then
        // takes it to resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private long requests(String method) {
        // Matches the compact JSON the SDK sends, with no space after the colon; each recorded
        // body counts once.
        return game.server.requests().stream().filter(r -> r.contains("\"method\":\"" + method + "\"")).count();
    }

    private static String string(String name) {
        // getIdentifier returns 0 for an unknown name, and getString then throws
        // Resources.NotFoundException, which fails the test.
        return RuntimeEnvironment.getApplication().getString(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "string", RuntimeEnvironment.getApplication().getPackageName()));
    }

    private static void awaitToast(String name) {
        // Compares against the most recent toast only, so an older toast with the same text
        // doesn't count.
        TestGame.waitFor(name, () -> string(name).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pixels of that colour in the left (or right) top (or bottom) quarter of the bitmap. */
    private static int count(Bitmap bitmap, int color, boolean right, boolean bottom) {
        // The halves round down: for an 800 by 450 bitmap the quarters are 400 by 225, and the
        // bottom-right one starts at x 400, y 225.
        int w = bitmap.getWidth() / 2;
        int h = bitmap.getHeight() / 2;
        int[] pixels = new int[w * h];
        // The stride w equals the width of the copied region, so pixels holds exactly one quarter.
        bitmap.getPixels(pixels, 0, w, right ? w : 0, bottom ? h : 0, w, h);
        int n = 0;
        for (int p : pixels) {
            // An exact ARGB match, so blended edge pixels of another shade don't count.
            n += p == color ? 1 : 0;
        }
        return n;
    }

    private static String qrCode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Builds luminance from the ARGB pixels, because the zxing reader works on greyscale.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // TRY_HARDER makes the reader search the whole composed image; when no code is found,
        // zxing throws NotFoundException and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Map.of(DecodeHintType.TRY_HARDER, true)).getText();
    }

    private static Bitmap sharedPhoto() {
        // Takes the first photo of what the share dialog last showed; any content other than a
        // photo fails the cast.
        return ((SharePhotoContent) ShareDialog.getLastShown()).getPhotos().get(0).getBitmap();
    }

    @Test
    public void shareEnabledAnswers14AfterTheRequestThenFromTheCache() throws Exception {
        start("{}");
        fusion().isShareEnable();
        assertEquals(14, game.await("share").code);
        // The UGC plug-in asks for the status too (at init), so only the second call's count is fixed.
        long asked = requests("getChannelShareStatusForClient");
        game.events.clear();
        fusion().isShareEnable();
        assertEquals(14, game.await("share").code);
        // Equal counts show that the second answer came from the cache the first request filled.
        assertEquals(asked, requests("getChannelShareStatusForClient"));
    }

    @Test
    public void closedChannelOrFailedStatusRequestAnswers15() throws Exception {
        // A closed channel with no open platforms answers 15.
        start("{\"shareStatus\": {\"checkChannelOpen\": false, \"openPlatList\": []}}");
        fusion().isShareEnable();
        assertEquals(15, game.await("share").code);

        // Started again, now with a failing status request; the server's message is passed through
        // as msg.
        start("{\"shareStatus\": {\"fail\": true, \"msg\": \"share is closed\"}}");
        fusion().isShareEnable();
        TestGame.Event failed = game.await("share");
        assertEquals(15, failed.code);
        assertEquals("share is closed", failed.msg);
    }

    @Test
    public void scenePageComposesTheImageAndSharesThroughFacebook() throws Exception {
        // Only platform 8 is open, and scene 1001 has a share entry for it whose link is INVITE.
        start("{\"shareStatus\": {\"checkChannelOpen\": true, \"openPlatList\": [8]}, \"shareInfo\": {\"1001\": "
                + "[{\"platId\": \"8\", \"shareType\": 2, \"jumpUrl\": \"" + INVITE + "\"}]}}");
        // With the Facebook app known to the package manager, its share button can be used.
        TestGame.install("com.facebook.katana");
        shareEnabled();
        fusion().share(shareParams());
        ShareActivity page = opened(ShareActivity.class);
        // With only platform 8 open, the line button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.iv_line).getVisibility());
        ImageView preview = page.findViewById(R.id.iv);
        TestGame.waitFor("preview", () -> preview.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The composed preview carries the logo in its top-left quarter and none in its
        // bottom-left quarter.
        assertTrue(count(shown, LOGO_COLOR, false, false) > 0);
        assertEquals(0, count(shown, LOGO_COLOR, false, true));

        View facebook = page.findViewById(R.id.iv_facebook);
        assertEquals(View.VISIBLE, facebook.getVisibility());
        facebook.performClick();
        // The button stays disabled while the share runs and is enabled again once result 12
        // arrives.
        assertFalse(facebook.isEnabled());
        assertEquals(12, game.await("CommonEventKey_Share").code);
        assertTrue(facebook.isEnabled());
        Bitmap sent = sharedPhoto();
        assertEquals(INVITE, qrCode(sent));
        assertTrue(count(sent, LOGO_COLOR, false, false) > 0);
        // The share is also tracked as a user_event with these parameters.
        Map<String, Object> track = XDGSDK.getEventParams("user_event");
        assertEquals("4", track.get("eventClass"));
        assertEquals("1", track.get("extra"));
        assertEquals("FaceBook", track.get("placeType"));

        // A second share on the same page reuses the share info, so only one getShareInfoForClient
        // request for scene 1001 ever reaches the server.
        game.events.clear();
        facebook.performClick();
        game.await("CommonEventKey_Share");
        assertEquals(1, game.server.requests().stream()
                .filter(r -> r.contains("getShareInfoForClient") && r.contains("\"sceneId\":\"1001\"")).count());
        // Closing after a successful share answers 12 on the share result and finishes the page.
        page.findViewById(R.id.iv_close).performClick();
        assertEquals(12, game.await("share").code);
        assertTrue(page.isFinishing());
    }

    @Test
    public void scenePageWithoutPositionInfoOrAppShowsTheGameImageToastsAndCancels() throws Exception {
        start("{\"positionInfo\": {\"fail\": true}}");
        shareEnabled();
        fusion().share(shareParams());
        ShareActivity page = opened(ShareActivity.class);
        ImageView preview = page.findViewById(R.id.iv);
        TestGame.waitFor("preview", () -> preview.getDrawable() != null);
        // With position info failing, the preview is the game's picture unchanged, with nothing
        // drawn on it.
        assertTrue(((BitmapDrawable) preview.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(image)));

        View line = page.findViewById(R.id.iv_line);
        // No app is installed for the line button here, so the click only shows the not-installed
        // toast and leaves the button enabled.
        line.performClick();
        awaitToast("tpf_share_not_install");
        assertTrue(line.isEnabled());
        // A full back press, down then up, doesn't finish the page; only the close button does,
        // and it answers 13.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        page.findViewById(R.id.iv_close).performClick();
        assertEquals(13, game.await("share").code);
    }

    @Test
    public void saveToLocalWritesTheComposedImageToTheGallery() throws Exception {
        start("{}");
        // Installed before the share, so the saved image is inserted into this store and its bytes
        // are kept.
        TestMediaStore media = TestMediaStore.install();
        fusion().share(shareParams());
        ShareActivity page = opened(ShareActivity.class);
        TestGame.waitFor("preview", () -> ((ImageView) page.findViewById(R.id.iv)).getDrawable() != null);
        page.findViewById(R.id.iv_save_to_local).performClick();
        awaitToast("tpf_share_save_img");
        assertEquals("image/jpeg", media.rows().get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
        // Row 1 is the first insert; the saved JPEG still holds a QR code with the sample data's
        // link.
        byte[] saved = media.bytes(1);
        assertEquals(INVITE, qrCode(BitmapFactory.decodeByteArray(saved, 0, saved.length)));
    }

    @Test
    public void screenshotOpensThePageOncePerPathAndSharesThroughFacebook() throws Exception {
        start("{}");
        // Read permission lets the screenshot path go ahead without the permission tip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        TestGame.install("com.facebook.katana");
        TestMediaStore media = TestMediaStore.install();
        String shot = picture("Screenshot_" + System.nanoTime() + ".png");
        // The UGC plug-in's request at init fills the status cache; the page then asks no more.
        TestGame.waitFor("status", () -> LruCacheUtils.getInstance().getJsonFromMemCache(Constant.CHANNEL_SHARE_STATUS_CACHE) != null);
        // Each insert notifies observers of the images URI; this first one opens the screenshot
        // page.
        media.addImage(shot);
        ScreenshotActivity page = opened(ScreenshotActivity.class);
        // The page used the cached status, so the count stays at the one request made at init.
        assertEquals(1, requests("getChannelShareStatusForClient"));

        // The same path again starts nothing, while a new path updates the page's path and starts
        // one more activity; that is why exactly one intent is queued after opened took the first.
        media.addImage(shot);
        String next = picture("Screenshot_" + System.nanoTime() + ".png");
        media.addImage(next);
        TestGame.waitFor("next screenshot", () -> next.equals(ScreenshotPageUtils.getInstance().getImagePath()));
        assertNotNull(shadowOf(game.activity()).getNextStartedActivity());
        assertNull(shadowOf(game.activity()).getNextStartedActivity());

        page.findViewById(R.id.iv_facebook).performClick();
        // A screenshot share answers on both the screenshot result and the common share result.
        assertEquals(12, game.await("screenshotShare").code);
        assertEquals(12, game.await("CommonEventKey_Share").code);
        // The screenshot's QR code carries the sample data's download link rather than a scene's
        // jumpUrl.
        assertEquals("https://game.example.com/download", qrCode(sharedPhoto()));
    }

    @Test
    public void screenshotPageOpensOnlyForAnOpenChannelAndCancelsAfter5s() throws Exception {
        // Closed channel first, then open; only the open run leaves a started page behind.
        for (boolean open : new boolean[]{false, true}) {
            start("{\"shareStatus\": {\"checkChannelOpen\": " + open + ", \"openPlatList\": [8, 9]}}");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            TestMediaStore media = TestMediaStore.install();
            shareEnabled();
            game.controller.pause();
            media.addImage(picture("Screenshot_" + System.nanoTime() + ".png"));
            ScreenshotDetector.newInstance(game.activity()).handleMediaContentChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Runs what the detector posted before checking whether a page was started.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(open, shadowOf(game.activity()).peekNextStartedActivity() != null);
        }
        // This is the page from the open run, which belongs to the last game started.
        ScreenshotActivity page = opened(ScreenshotActivity.class);
        // Moves the looper clock on by five seconds, so the page's delayed cancel runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(13, game.await("screenshotShare").code);
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutStoragePermissionTheTipShowsOnceThenScreenshotsFailWith13() throws Exception {
        start("{}");
        // With read permission denied, the first screenshot shows a tip dialog instead of the
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        TestMediaStore media = TestMediaStore.install();
        media.addImage(picture("Screenshot_" + System.nanoTime() + ".png"));
        TestGame.waitFor("tip", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the tip asks for the permission with request code 55421, and no screenshot
        // result is reported yet.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(55421, shadowOf(game.activity()).getLastRequestedPermission().requestCode);
        assertNull(game.find("screenshotShare"));

        // With permission still denied, the next screenshot fails with 13 and a toast, and the
        // same dialog stays the latest, so the tip isn't shown again.
        media.addImage(picture("Screenshot_" + System.nanoTime() + ".png"));
        assertEquals(13, game.await("screenshotShare").code);
        awaitToast("tpf_share_screenshot_fail");
        assertEquals(tip, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Clears what the share plug-in keeps for the process (the JVM here) between tests. */
    private static void resetShareCaches() throws ReflectiveOperationException {
        // Drops the LruCacheUtils singleton, and with it the cached channel share status.
        TestGame.forget(LruCacheUtils.class);
        // The static request states go back to NOT_REQUEST, so the plug-in treats the status and
        // the share info as never requested.
        CallbackUtils.mShareEnableStatus = CallbackUtils.RequestStatus.NOT_REQUEST;
        CallbackUtils.mShareInfoReqStatus = CallbackUtils.RequestStatus.NOT_REQUEST;
    }
}
