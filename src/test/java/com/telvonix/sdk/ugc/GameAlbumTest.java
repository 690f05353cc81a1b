/*
 * Exercises the UGC game album through the helpers of UgcTestBase. Files go straight into the
 * album directories with chosen modification times, the album is opened through the SDK, and its
 * grids, buttons, toasts and gallery rows are checked. The first test walks one album through
 * listing, edit, delete, save, a failing save, preview, the recordings tab and close. The second
 * checks what keeps the album from opening and what blocks a capture.
 */
package com.telvonix.sdk.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.TestGame;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.ugc.album.AlbumManager;
import com.telvonix.sdk.ugc.ui.GameAlbumActivity;
import com.telvonix.sdk.ugc.ui.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GameAlbumTest extends UgcTestBase {

    /**
     * Copies a red test image into the album directory of that type, creating the directory if
     * needed; the modification time set here decides the listing order.
     */
    private static File saved(int type, String name, long time) throws Exception {
        File dir = AlbumManager.getAlbumDir(type);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.copy(ScreenshotShareTest.image(name, Color.RED).toPath(), file.toPath());
        file.setLastModified(time);
        return file;
    }

    /** The gallery's rows of that type (the media store keeps all types in one table). */
    private static int galleryRows(Activity activity, String mimeType) {
        // Filtered by MIME type because images and videos share one table; the try closes the
        // cursor.
        try (android.database.Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.MediaColumns.MIME_TYPE + "=?", new String[]{mimeType}, null)) {
            return rows.getCount();
        }
    }

    private static GridView grid(Activity album, String tab) {
        // Tabs are fragments tagged by album type, as used here: "0" for screenshots and "1" for
        // recordings.
        return ((GameAlbumActivity) album).getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.album_gv);
    }

    @Test
    public void albumListsNewestFirstAndEditsDeletesSavesPreviewsAndReportsClose() throws Exception {
        start(null);
        // Times of one, two and three million ms make a, b and c old, middle and newest; the
        // recording goes into album type 1.
        File old = saved(0, "a.jpg", 1_000_000L);
        File middle = saved(0, "b.jpg", 2_000_000L);
        File newest = saved(0, "c.jpg", 3_000_000L);
        File recording = saved(1, "r.mp4", 1_000_000L);

        ugc().openGameAlbum();
        ActivityController<GameAlbumActivity> controller = next(game.activity(), GameAlbumActivity.class);
        GameAlbumActivity album = controller.get();
        GridView shots = grid(album, "0");
        TestGame.waitFor("screenshots", () -> shots.getAdapter().getCount() == 3);
        // Listed newest first: c.jpg at position 0 and a.jpg last.
        assertEquals(newest, shots.getAdapter().getItem(0));
        assertEquals(old, shots.getAdapter().getItem(2));
        // The count label sits in the grid's grandparent view.
        TextView quantity = (TextView) ((View) shots.getParent().getParent()).findViewById(R.id.tv_quantity);
        assertEquals("3", quantity.getText().toString());

        click(album, R.id.btn_edit);
        // In edit mode a click selects position 0, the newest file, which delete then removes from
        // the disk.
        shots.performItemClick(null, 0, 0);
        click(album, R.id.btn_delete);
        assertFalse(newest.exists());
        assertEquals("2", quantity.getText().toString());
        // After the delete the count drops to 2 and the edit button shows again, so edit mode has
        // ended.
        assertEquals(View.VISIBLE, album.findViewById(R.id.btn_edit).getVisibility());

        click(album, R.id.btn_edit);
        click(album, R.id.btn_select_all);
        click(album, R.id.btn_save);
        TestGame.waitFor("saved", () -> "Saved to the gallery".equals(toast()));
        // Both remaining screenshots reached the gallery as JPEG rows.
        assertEquals(2, galleryRows(album, "image/jpeg"));
        // The storage is full: the gallery's next image (row 3, after the two above) can't be written,
        // and the save fails without a row.
        shadowOf(album.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), 3), new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        });
        click(album, R.id.btn_edit);
        click(album, R.id.btn_select_all);
        click(album, R.id.btn_save);
        TestGame.waitFor("save failed", () -> "Saving to the gallery failed".equals(toast()));
        assertEquals(2, galleryRows(album, "image/jpeg"));
        click(album, R.id.btn_cancel_edit);

        // Out of edit mode, a click opens the preview of the new first item, middle, and hides the
        // album's root.
        shots.performItemClick(null, 0, 0);
        assertEquals(View.GONE, album.findViewById(R.id.root).getVisibility());
        PreviewActivity preview = next(album, PreviewActivity.class).get();
        assertEquals(middle.getAbsolutePath(), preview.getIntent().getStringExtra(PreviewActivity.KEY_FILE_PATH));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_screenshot).getVisibility());

        click(album, R.id.screen_record_container);
        TestGame.waitFor("recordings", () -> grid(album, "1").getAdapter() != null && grid(album, "1").getAdapter().getCount() == 1);
        // A recording that is gone from the disk can't be copied to the gallery.
        View recordings = album.getSupportFragmentManager().findFragmentByTag("1").getView();
        recordings.findViewById(R.id.btn_edit).performClick();
        recordings.findViewById(R.id.btn_select_all).performClick();
        assertTrue(recording.delete());
        // Clears earlier toasts, so the older save-failed text can't satisfy the wait below.
        ShadowToast.reset();
        recordings.findViewById(R.id.btn_save).performClick();
        TestGame.waitFor("video save failed", () -> "Saving to the gallery failed".equals(toast()));
        // No video row is left behind for the failed copy.
        assertEquals(0, galleryRows(album, "video/mp4"));

        click(album, R.id.ib_close);
        assertTrue(album.isFinishing());
        // The close result, with code 0, is awaited after the album goes through pause, stop and
        // destroy.
        controller.pause().stop().destroy();
        assertEquals(0, game.await("CommonEventKey_Close_UGC_Album").code);
    }

    @Test
    public void albumNeedsItsSwitchAndALoginAndAFullAlbumOrLowStorageBlocksACapture() throws Exception {
        start(null);
        // Logged out, opening the album starts nothing.
        TPFLogin.getInstance().logout();
        ugc().openGameAlbum();
        assertNull(shadowOf(game.activity()).getNextStartedActivity());
        TPFLogin.getInstance().setToken("token");
        TPFLogin.getInstance().setUserId("300001");
        // Logged in but with both album switches off, opening still starts nothing; turning
        // screenshots back on allows the captures below.
        TPFSdk.getInstance().getTpfConfig().put("ugc_screenshot_enabled", false);
        TPFSdk.getInstance().getTpfConfig().put("ugc_recording_enabled", false);
        ugc().openGameAlbum();
        assertNull(shadowOf(game.activity()).getNextStartedActivity());
        TPFSdk.getInstance().getTpfConfig().put("ugc_screenshot_enabled", true);

        File shot = ScreenshotShareTest.image("shot.png", Color.BLUE);
        // With 200 MiB free, the capture is refused with a toast and its file is deleted.
        freeSpace(200L * 1024 * 1024);
        ugc().screenshotShare(ScreenshotShareTest.shareJson(shot));
        assertEquals("Not enough storage space", toast());
        assertFalse(shot.exists());

        // 1 GiB is free now, but 21 saved screenshots fill the album, so the capture is dropped
        // without a UGC screenshot result.
        freeSpace(1L << 30);
        for (int i = 0; i < 21; i++) {
            saved(0, "s" + i + ".jpg", 1_000_000L);
        }
        shot = ScreenshotShareTest.image("shot.png", Color.BLUE);
        ugc().screenshotShare(ScreenshotShareTest.shareJson(shot));
        assertFalse(shot.exists());
        assertNull(game.find("CommonEventKey_UGC_ScreenShot"));
        ViewGroup decor = (ViewGroup) game.activity().getWindow().getDecorView();
        // The limit notice is a view added last to the game's decor view; clicking it opens the
        // album.
        View limitToast = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(text(R.string.ugc_album_limit_reached, "Game album"), ((TextView) limitToast).getText().toString());
        limitToast.performClick();
        assertEquals(GameAlbumActivity.class.getName(),
                shadowOf(game.activity()).getNextStartedActivity().getComponent().getClassName());
    }
}
