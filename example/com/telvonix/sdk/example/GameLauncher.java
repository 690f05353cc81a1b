package com.telvonix.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.TPFDefaultSdkListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import stubserver.GameServerStub;

/**
 * Starts the example game under Robolectric against the game-server stand-in on a loopback port,
 * and prints what the SDK reports. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GameLauncher {

    @Test
    public void play() throws InterruptedException {
        GameServerStub server = GameServerStub.start(0, new File("stubs/stubserver/game-server-data.json"));
        System.out.println("[launcher] game server stand-in at " + server.url());
        TPFSdk.getInstance().getTpfConfig().put("TPFProxyUrl", server.url());
        final boolean[] configured = {false};
        TPFSdk.getInstance().setSdkListener(new TPFDefaultSdkListener() {
            @Override
            public void onCommonResult(int code, String msg, String key, TPFSdkInfo info) {
                configured[0] |= "CommonEventKey_Customer_Service".equals(key);
            }
        });

        Robolectric.buildActivity(GameActivity.class).setup();
        runUntil(configured);

        server.stop();
        System.out.println("[launcher] done");
    }

    private static void runUntil(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
