/*
 * Drives the screenshot share flow: the game passes the plug-in a JSON with an image path, an
 * avatar path and player fields, and the plug-in reports a result event, moves a composed picture
 * into album 0 and opens PreviewActivity. The first test then checks the composed picture's pixels
 * and presses the share, save and delete buttons in turn, reading toasts and events after each.
 * Native graphics mode makes the bitmaps hold real pixels, so colors can be measured.
 */
package com.telvonix.sdk.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvonix.sdk.TestGame;
import com.telvonix.sdk.ugc.album.AlbumManager;
import com.telvonix.sdk.ugc.ui.PreviewActivity;
import com.telvonix.sdk.ugc.utils.ShareManager;
import com.telvonix.sdk.util.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotShareTest extends UgcTestBase {
    /**
     * openPlatList decides which share buttons appear and in what order, here two; the share texts
     * sit in a list under key 9999.
     */
    private static final String DATA = "{\"shareStatus\": {\"checkChannelOpen\": true, \"openPlatList\": [1, 11]},"
            + " \"shareInfo\": {\"9999\": [{\"platId\": \"6\", \"shareType\": 2, \"jumpUrl\": \"https://game.example.com/ugc\"},"
            + " {\"platId\": \"11\", \"shareType\": 2, \"title\": \"My best moment\"}]}}";

    /**
     * Writes a 480×270 PNG of one solid color into the app's cache, replacing any file of the same
     * name.
     */
    static File image(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(480, 270, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static String shareJson(File shot) throws Exception {
        // Writes a fresh green avatar.png on every call.
        return new JSONObject().put("imgFile", shot.getAbsolutePath())
                .put("avatar", image("avatar.png", Color.GREEN).getAbsolutePath())
                .put("playerId", "300001").put("nickname", "Rin").toString();
    }

    @Test
    public void previewComposesSavesAndSharesTheScreenshotAndReportsClose() throws Exception {
        start(DATA);
        // start does not wait for ShareManager to hold the server data, so the test polls for the
        // platform list and then the share texts.
        TestGame.waitFor("share status", () -> Arrays.asList("1", "11").equals(ShareManager.INSTANCE.getSharePlatforms()));
        TestGame.waitFor("share texts", () -> ShareManager.INSTANCE.getShareInfo("6") != null);
        File shot = image("shot.png", Color.BLUE);

        ugc().screenshotShare(shareJson(shot));
        ActivityController<PreviewActivity> controller = next(game.activity(), PreviewActivity.class);
        PreviewActivity preview = controller.get();

        assertEquals(0, game.await("CommonEventKey_UGC_ScreenShot").code);
        // The source screenshot is moved, not copied: it no longer exists and album 0 holds
        // exactly one file.
        assertFalse(shot.exists());
        File[] album = AlbumManager.getAlbumDir(0).listFiles();
        assertEquals(1, album.length);
        Bitmap composed = BitmapFactory.decodeFile(album[0].getAbsolutePath());
        int width = ResourceUtils.getScreenWidth(preview);
        int height = ResourceUtils.getScreenHeight(preview);
        // The composed picture takes the screen's size rather than the 480×270 source, so the
        // screenshot was scaled to fill it.
        assertEquals(width, composed.getWidth());
        assertEquals(height, composed.getHeight());
        // The screenshot fills the picture, the logo sits at the top left, the player's panel at the bottom right.
        assertTrue(Color.blue(composed.getPixel(width / 2, height / 2)) > 200);
        // Counts pixels with red above 200 in the top-left third of the width and fifth of the
        // height; more than 500 of them means the logo was drawn.
        int logo = 0;
        for (int x = 0; x < width / 3; x++) {
            for (int y = 0; y < height / 5; y++) {
                logo += Color.red(composed.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue(logo > 500);
        int dp40 = ResourceUtils.dip2px(preview, 40);
        // A point 40 dp in from the bottom-right corner must be less blue than the screenshot,
        // because the player's panel covers it.
        assertTrue(Color.blue(composed.getPixel(width - dp40, height - dp40)) < 150);

        // One second of main-looper time lets the share buttons appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup buttons = preview.findViewById(R.id.ll_share_container);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(2, buttons.getChildCount());
        assertEquals("TapTap", ((TextView) buttons.getChildAt(1).findViewById(R.id.tv_share)).getText().toString());
        View window = preview.getWindow().getDecorView();
        // Save and delete must have a nonzero size and lie wholly inside the window.
        for (int id : new int[]{R.id.btn_save, R.id.btn_delete}) {
            View button = preview.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue(button.getWidth() > 0 && button.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                    && at[0] + button.getWidth() <= window.getWidth() && at[1] + button.getHeight() <= window.getHeight());
        }

        // A share button toasts "not installed" until its package is installed; afterwards the
        // share reaches no working channel here and ends with event 13, Platform "1" and a failure
        // toast.
        buttons.getChildAt(0).performClick();
        assertEquals("WeChat is not installed", toast());
        TestGame.install("com.tencent.mm");
        buttons.getChildAt(0).performClick();
        TestGame.Event shared = game.await("CommonEventKey_Share");
        assertEquals(13, shared.code);
        assertEquals("1", shared.info.getJson("Extra").getString("Platform"));
        assertEquals("Sharing failed", toast());
        // TapTap goes through the fusion platform, which has no plug-in for it here.
        game.events.clear();
        buttons.getChildAt(1).performClick();
        assertEquals("TapTap is not installed", toast());
        TestGame.install("com.taptap");
        buttons.getChildAt(1).performClick();
        assertEquals(13, game.await("CommonEventKey_Share").code);

        preview.findViewById(R.id.btn_save).performClick();
        TestGame.waitFor("saved", () -> "Saved to the gallery".equals(toast()));
        // The gallery gets the copy with the QR code of the share text "6" (save).
        File[] stamped = new File(preview.getExternalCacheDir(), "tpf_share_img").listFiles();
        assertEquals(1, stamped.length);
        try (Cursor gallery = preview.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            assertTrue(gallery.moveToFirst());
            assertEquals(stamped[0].getName(), gallery.getString(0));
        }

        // Delete removes the album file, toasts and finishes the preview; the 11400 event is
        // checked only after the activity is taken through destroy.
        preview.findViewById(R.id.btn_delete).performClick();
        assertFalse(album[0].exists());
        assertEquals("Screenshot deleted", toast());
        assertTrue(preview.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(game.events.stream().anyMatch(e -> e.kind.equals("CommonEventKey_UGC_ScreenShot") && e.code == 11400));
    }

    @Test
    public void aMissingScreenshotReportsFailureWithAToast() throws Exception {
        start(null);
        // A path with no file behind it gives a -1 event and a toast, and no activity is started.
        ugc().screenshotShare(shareJson(new File("/nowhere/shot.png")));
        assertEquals(-1, game.await("CommonEventKey_UGC_ScreenShot").code);
        assertEquals("The screenshot failed", toast());
        assertNull(shadowOf(game.activity()).getNextStartedActivity());
    }
}
