package com.telvonix.sdk.ugc.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.telvonix.sdk.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The encoder path under Robolectric's codec and muxer shadows. No display draws into the input
 * surface here, so the test queues the frames into the encoder itself (the shadow codec copies
 * input to output).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private volatile Throwable stopError;

    private ScreenRecorder recorder(File out) {
        DisplayManager dm = (DisplayManager) RuntimeEnvironment.getApplication().getSystemService(Context.DISPLAY_SERVICE);
        VirtualDisplay display = dm.createVirtualDisplay("test", 320, 240, 160, null, 0);
        VideoEncodeConfig config = new VideoEncodeConfig(320, 240, 4000000, 30, 10, "test.avc.encoder",
                MediaFormat.MIMETYPE_VIDEO_AVC, null);
        ScreenRecorder recorder = new ScreenRecorder(config, null, display, out.getAbsolutePath());
        recorder.setCallback(new ScreenRecorder.Callback() {
            @Override
            public void onStop(Throwable error) {
                stopError = error;
                calls.add("stop");
            }

            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onRecording(long presentationTimeUs) {
                calls.add("frame " + presentationTimeUs);
            }
        });
        return recorder;
    }

    static void queueFrame(MediaCodec codec, byte[] data, long ptsUs) {
        int index = codec.dequeueInputBuffer(1000000);
        codec.getInputBuffer(index).put(data);
        codec.queueInputBuffer(index, 0, data.length, ptsUs, 0);
    }

    @Test
    public void framesGoIntoTheFileWithTimesFromTheFirstFrame() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec.mp4");
        ScreenRecorder recorder = recorder(out);
        recorder.start();
        TestGame.waitFor("start", () -> calls.contains("start"));
        MediaCodec codec = ((VideoEncoder) field(recorder, "mVideoEncoder")).getEncoder();
        queueFrame(codec, new byte[]{1, 2, 3}, 5_000_000L);
        queueFrame(codec, new byte[]{4, 5}, 5_033_333L);
        TestGame.waitFor("frames", () -> calls.size() == 3);
        recorder.quit();
        TestGame.waitFor("stop", () -> calls.contains("stop"));

        assertEquals("[start, frame 0, frame 33333, stop]", calls.toString());
        assertNull(stopError);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(out.toPath()));
        assertEquals(out.getAbsolutePath(), recorder.getSavedPath());
    }

    @Test
    public void aRecordingWithoutAFrameEndsWithAnError() {
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty.mp4");
        ScreenRecorder recorder = recorder(out);
        recorder.start();
        TestGame.waitFor("start", () -> calls.contains("start"));
        recorder.quit();
        TestGame.waitFor("stop", () -> calls.contains("stop"));

        assertTrue(stopError instanceof IllegalStateException);
        assertFalse(calls.stream().anyMatch(c -> c.startsWith("frame")));
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
