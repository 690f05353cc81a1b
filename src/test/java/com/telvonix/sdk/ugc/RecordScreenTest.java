/*
 * Exercises the plug-in's screen recording under Robolectric by asking to record, answering the
 * capture request the game's activity started, and counting the CommonEventKey_UGC_ScreenRecord
 * events by code. setUp resets the capture manager singleton by reflection and registers a fake
 * AVC encoder in the shadow codec list, so each test starts from no projection and no recorder.
 * Reflection also reaches the running recorder's MediaCodec, so a test can queue one-byte frames
 * with chosen timestamps. answer keeps the callback the fake projection receives in start, so a
 * test can end the projection the way the system would.
 */
package com.telvonix.sdk.ugc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.TestGame;
import com.telvonix.sdk.ugc.album.AlbumManager;
import com.telvonix.sdk.ugc.record.ScreenCaptureManager;
import com.telvonix.sdk.ugc.record.ScreenCaptureService;
import com.telvonix.sdk.ugc.ui.GameAlbumActivity;
import com.telvonix.sdk.ugc.view.ScreenRecordFloatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Robolectric has no media projection service: the capture dialog's answer is played back to the
 * game's activity, with a projection whose service side does nothing. The encoder gets its frames
 * from the test (no display draws into its surface here).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenTest extends UgcTestBase {

    @Before
    public void setUp() throws Exception {
        ScreenCaptureManager manager = ScreenCaptureManager.INSTANCE;
        // The game starts first, so TPFSdk.getInstance() below is this test's instance when the
        // manager's listeners are registered again.
        start(null);
        // The manager is a process singleton that listens to the first TPFSdk; each test has a new one.
        for (String name : new String[]{"mMediaProjection", "mRecorder", "mVirtualDisplay", "mVideoConfig", "mAvcCodecInfo"}) {
            // Clears the projection, recorder, display and cached encoder choice left by an
            // earlier test; a projection still set would let the next recording start without the
            // capture request.
            field(manager, name).set(manager, null);
        }
        for (String name : new String[]{"registerActivityLifecycle", "registerLogout"}) {
            // These methods are private, so they are looked up on the manager's class and made
            // accessible; invoking them attaches the lifecycle and logout handling that the third
            // test relies on.
            Method method = ScreenCaptureManager.class.getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(manager);
        }
        // Builds the only AVC encoder in the shadow codec list from a 1920×1920 AVC format, at
        // High profile level 4.1, taking its input from a surface.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level}).setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build()).build());
    }

    /**
     * getDeclaredField searches only the object's own runtime class, so a field declared in a
     * superclass throws NoSuchFieldException here.
     */
    private static Field field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private Intent askCapture() {
        // The plug-in starts the capture request from the game's activity; peek leaves it queued
        // until the get below takes it, so answer can reply to that exact intent.
        ugc().recordScreen(0);
        TestGame.waitFor("capture request", () -> shadowOf(game.activity()).peekNextStartedActivityForResult() != null);
        return shadowOf(game.activity()).getNextStartedActivityForResult().intent;
    }

    private static void allowCapture() {
        // Makes the system capture intent resolve by adding its component to the shadow package
        // manager; without it the request fails with "system not support", as the second test
        // shows.
        Context context = TPFSdk.getInstance().getContext();
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        ComponentName dialog = manager.createScreenCaptureIntent().getComponent();
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(dialog);
    }

    /** The system side's callback of the last projection granted. */
    private Object projectionCallback;

    /** The capture dialog's answer: refused, or granted with a projection that does nothing. */
    private void answer(Intent request, int result) throws Exception {
        // On refusal the reply stays an empty intent, with no projection extra.
        Intent data = new Intent();
        if (result == Activity.RESULT_OK) {
            Class<?> type = Class.forName("android.media.projection.IMediaProjection");
            // Returning a local proxy from queryLocalInterface makes an AIDL asInterface use that
            // proxy directly instead of making binder calls to a service that does not exist here.
            Binder binder = new Binder() {
                @Override
                public IInterface queryLocalInterface(String descriptor) {
                    // start keeps its first argument as projectionCallback; other calls answer
                    // true for boolean, 0 for int, this binder for asBinder and null otherwise.
                    return (IInterface) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                            (proxy, method, args) -> method.getName().equals("start") ? projectionCallback = args[0]
                                    : method.getReturnType() == boolean.class ? Boolean.TRUE
                                    : method.getReturnType() == int.class ? 0 : method.getName().equals("asBinder") ? this : null);
                }
            };
            Bundle extras = new Bundle();
            extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
            data.putExtras(extras);
        }
        shadowOf(game.activity()).receiveResult(request, result, data);
        // Runs 600 ms of main-looper time, so work posted while handling the result, delayed tasks
        // included, is done before the caller checks events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private int count(int code) {
        // Tests compare exact counts, so a second event with the same code makes them fail.
        return (int) game.events.stream().filter(e -> e.kind.equals("CommonEventKey_UGC_ScreenRecord") && e.code == code).count();
    }

    private MediaCodec encoder() throws Exception {
        // Walks from the manager's mRecorder to its mVideoEncoder; with no recording running
        // mRecorder is null and field(recorder, ...) throws NullPointerException.
        Object recorder = field(ScreenCaptureManager.INSTANCE, "mRecorder").get(ScreenCaptureManager.INSTANCE);
        Object encoder = field(recorder, "mVideoEncoder").get(recorder);
        // getEncoder is declared on the encoder's superclass, so it is looked up there rather than
        // on the encoder's own class.
        Method getEncoder = encoder.getClass().getSuperclass().getDeclaredMethod("getEncoder");
        getEncoder.setAccessible(true);
        return (MediaCodec) getEncoder.invoke(encoder);
    }

    @Test
    public void recordingRunsWithTheStopButtonIsLeftOutOfTheAlbumAndStopsAt60Seconds() throws Exception {
        // Puts one finished file in album 1; the grid later shows a count of 1 while the running
        // recording's file is in the same folder, so that file is left out of the listing.
        File older = new File(AlbumManager.getAlbumDir(1), "older.mp4");
        older.getParentFile().mkdirs();
        Files.write(older.toPath(), new byte[]{0});
        allowCapture();
        answer(askCapture(), Activity.RESULT_OK);
        TestGame.waitFor("start", () -> count(11300) == 1);
        // Starting to record also starts a service from the game's activity.
        assertNotNull(shadowOf(game.activity()).getNextStartedService());
        String path = ScreenCaptureManager.INSTANCE.getScreenRecordingFile();
        assertTrue(path.startsWith(AlbumManager.getAlbumDir(1).getAbsolutePath()) && path.endsWith(".mp4"));
        ViewGroup content = game.activity().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ScreenRecordFloatView);

        // A second request while recording asks for nothing new: it reports one -1 event with the
        // message below and shows a toast.
        ugc().recordScreen(0);
        assertEquals(1, count(-1));
        assertEquals("screen record has started", game.events.get(game.events.size() - 1).msg);
        assertEquals("A recording is already running", toast());

        ugc().openGameAlbum();
        GameAlbumActivity album = next(game.activity(), GameAlbumActivity.class).get();
        click(album, R.id.screen_record_container);
        TestGame.waitFor("recordings", () -> album.getSupportFragmentManager().findFragmentByTag("1").getView() != null
                && ((GridView) album.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.album_gv)).getAdapter().getCount() == 1);

        MediaCodec codec = encoder();
        // Timestamps are in microseconds, so the frames sit at 100 s, 130 s and 161 s. At 130 s,
        // 30 s after the first, there is no stop event yet; 161 − 100 = 61 s passes the 60-second
        // limit, and the recording stops after that frame is written.
        for (long seconds : new long[]{100, 130, 161}) {
            int index = codec.dequeueInputBuffer(1000000);
            codec.getInputBuffer(index).put((byte) seconds);
            codec.queueInputBuffer(index, 0, 1, seconds * 1000000, 0);
            if (seconds == 130) {
                // Each frame is one byte and the file holds the bytes as queued, so a length of 2
                // means the first two frames are in.
                TestGame.waitFor("frames", () -> new File(path).length() == 2);
                assertEquals(0, count(11301));
            }
        }
        TestGame.waitFor("stop", () -> count(11301) == 1);
        // Stopping removes the floating stop button from the content view.
        assertEquals(0, content.getChildCount());
        ViewGroup decor = (ViewGroup) game.activity().getWindow().getDecorView();
        // The success notice is a TextView added as the decor view's last child rather than a
        // Toast, so it is read there.
        TestGame.waitFor("album toast", () -> decor.getChildAt(decor.getChildCount() - 1) instanceof TextView);
        assertEquals(text(R.string.ugc_capture_success, "Game album"),
                ((TextView) decor.getChildAt(decor.getChildCount() - 1)).getText().toString());
        assertArrayEquals(new byte[]{100, (byte) 130, (byte) 161}, Files.readAllBytes(new File(path).toPath()));
        assertEquals("", ScreenCaptureManager.INSTANCE.getScreenRecordingFile());
    }

    @Test
    public void noCaptureActivityOrARefusalFailsAndTheServiceRunsInTheForeground() throws Exception {
        ugc().recordScreen(0);
        // Without allowCapture the capture intent resolves to no activity, so the request fails at
        // once and no request is started.
        TestGame.waitFor("answer", () -> game.find("CommonEventKey_UGC_ScreenRecord") != null);
        assertEquals("system not support", game.find("CommonEventKey_UGC_ScreenRecord").msg);

        // Clearing the events makes the await below see only the refusal's event.
        game.events.clear();
        allowCapture();
        answer(askCapture(), Activity.RESULT_CANCELED);
        TestGame.Event refused = game.await("CommonEventKey_UGC_ScreenRecord");
        assertEquals(-1, refused.code);
        assertEquals("user reject", refused.msg);
        assertEquals("Recording needs your permission to capture the screen", toast());
        // A refused request still started ScreenCaptureService; building and creating it checks
        // that it posts a foreground notification.
        Intent service = shadowOf(game.activity()).getNextStartedService();
        assertEquals(ScreenCaptureService.class.getName(), service.getComponent().getClassName());
        Service running = Robolectric.buildService(ScreenCaptureService.class, service).create().get();
        assertNotNull(shadowOf(running).getLastForegroundNotification());
    }

    @Test
    public void logoutTheStopButtonAndLeavingTheGameStopTheRecording() throws Exception {
        allowCapture();
        answer(askCapture(), Activity.RESULT_OK);
        TestGame.waitFor("start", () -> count(11300) == 1);
        // The logout handling registered in setUp stops the running recording.
        TPFSdk.getInstance().onLogoutResult(8, "logout", null);
        TestGame.waitFor("stop on logout", () -> count(11301) == 1);

        // The projection is kept: the next recording starts without asking again.
        ugc().recordScreen(0);
        TestGame.waitFor("second start", () -> count(11300) == 2);
        ViewGroup content = game.activity().findViewById(android.R.id.content);
        // The content view's first child is the floating stop button.
        content.getChildAt(0).performClick();
        TestGame.waitFor("stop by the button", () -> count(11301) == 2);
        assertEquals(0, content.getChildCount());

        // The system ends the projection: the next recording asks for a new one.
        projectionCallback.getClass().getMethod("onStop").invoke(projectionCallback);
        shadowOf(Looper.getMainLooper()).idle();
        answer(askCapture(), Activity.RESULT_OK);
        TestGame.waitFor("third start", () -> count(11300) == 3);
        // Pausing and stopping the game's activity stops the recording, reported as a stop event
        // together with the failure toast.
        game.controller.pause().stop();
        TestGame.waitFor("stop with the activity", () -> count(11301) == 3 && "The recording failed".equals(toast()));
    }
}
