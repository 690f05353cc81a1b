/*
 * Shared setup for the UGC tests: start boots the example game through TestGame with optional
 * server data, sets a user id and token, and fakes 1 GB of free storage, while stopGame stops
 * whatever game the test started. The helpers reach the plug-in through TPFSdk, build the activity
 * a given one started, and read the last toast or a formatted string.
 */
package com.telvonix.sdk.ugc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.TestGame;
import com.telvonix.sdk.facade.IUGC;
import com.telvonix.sdk.net.login.TPFLogin;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Starts the example game for the UGC tests and reaches the plug-in as the game does.
 */
public abstract class UgcTestBase {
    protected TestGame game;

    @After
    public void stopGame() {
        // game stays null when a test fails before calling start.
        if (game != null) {
            game.stop();
        }
    }

    /** Starts the game with the given server data (null: the sample), logged in, with 1 GB free. */
    protected void start(String data) throws IOException {
        if (data == null) {
            game = TestGame.start();
        } else {
            // Custom server data goes through a temporary file, which TestGame.start reads.
            File file = File.createTempFile("server", ".json");
            Files.writeString(file.toPath(), data);
            game = TestGame.start(file);
        }
        TPFLogin.getInstance().setUserId("300001");
        TPFLogin.getInstance().setToken("token");
        freeSpace(1L << 30);
    }

    protected static void freeSpace(long bytes) {
        // The total is 1 << 20 blocks, and the free and available counts are bytes / 4096, which
        // assumes 4096-byte blocks: 1 GB gives 262144 blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, (int) (bytes / 4096), (int) (bytes / 4096));
    }

    protected static IUGC ugc() {
        return TPFSdk.getInstance().getPlugin(IUGC.class);
    }

    /** Builds and starts the activity that the given one started last, which must be of that type. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next
        // started activity; with none started, the null intent throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The text of the last toast of ToastUtils (a text view as the toast's view). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast was shown; a toast whose view is not a TextView throws
        // ClassCastException.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    protected static String text(int stringId, Object... args) {
        return TPFSdk.getInstance().getApplication().getString(stringId, args);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
