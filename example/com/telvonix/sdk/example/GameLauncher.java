package com.telvonix.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultUser;
import com.telvonix.sdk.listen.TPFDefaultSdkListener;
import com.telvonix.sdk.xd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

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

        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        runUntil(() -> configured[0]);

        // The guest sign-in, as a player does it: the XD login view opens, the privacy box is
        // ticked, the guest entry tapped and confirmed; the server's login check ends in onLoginResult.
        final TPFSdkInfo[] login = {null};
        TPFSdk.getInstance().setSdkListener(new TPFDefaultSdkListener() {
            @Override
            public void onLoginResult(int code, String msg, TPFSdkInfo info) {
                login[0] = info;
                System.out.println("[launcher] login result " + code + " " + msg);
            }
        });
        TPFSdk.getInstance().getPlugin(TPFDefaultUser.class).login();
        View decor = activity.getWindow().getDecorView();
        runUntil(() -> decor.findViewById(R.id.btn_tourist_login) != null);
        decor.findViewById(R.id.private_protocol_cb).performClick();
        decor.findViewById(R.id.btn_tourist_login).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        runUntil(() -> login[0] != null);

        server.stop();
        System.out.println("[launcher] done");
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
