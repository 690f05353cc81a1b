/*
 * Boots the example game for Robolectric tests and records what the SDK reports back to it. start
 * brings up a GameServerStub on the given data and resets the TPFSdk singleton. It then starts the
 * SDK on the test application, points its TPFProxyUrl at the server, installs a recording
 * listener, and only then creates and resumes GameActivity. Every listener callback appends an
 * Event to the shared events list, which find and await scan in arrival order; waitFor drives the
 * main looper so that posted callbacks run while a test waits.
 */
package com.telvonix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.example.GameActivity;
import com.telvonix.sdk.listen.TPFDefaultSdkListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.GameServerStub;

/**
 * Starts the example game as a player would: the game-server stand-in, a fresh TPFSdk with the
 * shipped config pointed at that server, and the game's activity. Records every SDK result.
 */
public final class TestGame {
    /**
     * A relative path, so it is resolved against the working directory the tests run from.
     */
    public static final File SAMPLE_DATA = new File("stubs/stubserver/game-server-data.json");

    public final GameServerStub server;
    public final ActivityController<GameActivity> controller;
    /**
     * Copy-on-write, so callbacks can append from any thread while find iterates over a snapshot
     * without a ConcurrentModificationException.
     */
    public final List<Event> events = new CopyOnWriteArrayList<>();

    private TestGame(GameServerStub server, ActivityController<GameActivity> controller) {
        this.server = server;
        this.controller = controller;
    }

    /**
     * One SDK result as the game heard it; kind is "login", "logout", "exit", "pay", "share",
     * "screenshotShare" or the key of a common result.
     */
    public static class Event {
        public final String kind;
        public final int code;
        public final String msg;
        public final TPFSdkInfo info;

        Event(String kind, int code, String msg, TPFSdkInfo info) {
            this.kind = kind;
            this.code = code;
            this.msg = msg;
            this.info = info;
        }

        @Override
        public String toString() {
            return kind + " " + code + " " + msg;
        }
    }

    public static TestGame start() {
        return start(SAMPLE_DATA);
    }

    /**
     * Starts the server with the given data, then the SDK and the game's activity (created and
     * resumed).
     */
    public static TestGame start(File data) {
        // The server comes first because its url is needed for the config below.
        GameServerStub server = GameServerStub.start(0, data);
        // Clears the static instance so that nothing carries over from an earlier test in the same
        // JVM.
        forget(TPFSdk.class);
        TPFSdk.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        // Put after onAppCreate, so this is the value in the config when the activity starts.
        TPFSdk.getInstance().getTpfConfig().put("TPFProxyUrl", server.url());
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
        TestGame game = new TestGame(server, controller);
        // Set before setup, so results the SDK reports while the activity is created and resumed
        // are recorded too.
        TPFSdk.getInstance().setSdkListener(game.recorder());
        controller.setup();
        return game;
    }

    /** Forgets the object of a singleton that keeps it in its static field "instance". */
    public static void forget(Class<?> singleton) {
        try {
            // NoSuchFieldException, turned into an AssertionError below, when the class has no
            // field of that name.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // The field is static, so the target object is null; the singleton's object is
            // dropped.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the package manager know an app of that package. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with Robolectric's shadow package manager, so lookups for it find
        // an installed app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public GameActivity activity() {
        return controller.get();
    }

    public void stop() {
        // Only the server is stopped; the activity stays in whatever lifecycle state the test left
        // it.
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs everything queued on the paused main looper, so results posted there reach the
            // condition.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked before the deadline, so a condition that holds on the last pass still
            // succeeds.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The short pause lets background threads, such as a request to the server, make
                // progress between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The first result of that kind, waiting for it.
     */
    public Event await(String kind) {
        // The description lists the events so far, so a timeout message shows what did arrive
        // instead.
        waitFor(kind + " in " + events, () -> find(kind) != null);
        // Returns the earliest event of that kind; tests clear events first when they need to
        // await a later one.
        return find(kind);
    }

    public Event find(String kind) {
        // Scans in arrival order; returns null when no event of that kind has arrived.
        for (Event event : events) {
            if (event.kind.equals(kind)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Overrides the result callbacks to record each one; any other listener method keeps the
     * TPFDefaultSdkListener behaviour.
     */
    private TPFDefaultSdkListener recorder() {
        return new TPFDefaultSdkListener() {
            @Override
            public void onLoginResult(int code, String msg, TPFSdkInfo info) {
                events.add(new Event("login", code, msg, info));
            }

            @Override
            public void onLogoutResult(int code, String msg, TPFSdkInfo info) {
                events.add(new Event("logout", code, msg, info));
            }

            @Override
            public void onExitResult(int code, String msg, TPFSdkInfo info) {
                events.add(new Event("exit", code, msg, info));
            }

            @Override
            public void onPayResult(int code, String msg, TPFSdkInfo info) {
                events.add(new Event("pay", code, msg, info));
            }

            @Override
            public void onShareResult(int code, String msg, TPFSdkInfo info) {
                events.add(new Event("share", code, msg, info));
            }

            @Override
            public void onScreenshotShareResult(int code, String msg, TPFSdkInfo info) {
                events.add(new Event("screenshotShare", code, msg, info));
            }

            @Override
            public void onCommonResult(int code, String msg, String key, TPFSdkInfo info) {
                // Common results are recorded under the key the SDK passes, such as
                // CommonEventKey_Share, rather than a fixed kind.
                events.add(new Event(key, code, msg, info));
            }
        };
    }
}
