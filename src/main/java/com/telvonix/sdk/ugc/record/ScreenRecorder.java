/*
 * Runs one recording per instance on a worker thread: it prepares the encoder, points the display
 * at its surface, opens the muxer and drains encoded output until quit or end of stream. It then
 * tears everything down in reverse order and reports the outcome. mQuit is the only field written
 * from the caller's thread. mPtsOffset belongs to the worker and also shows whether any frame was
 * written.
 */
package com.telvonix.sdk.ugc.record;

import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaMuxer;

import com.telvonix.sdk.util.TPFLog;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records a virtual display into an MP4 file: the display draws into the video encoder's input
 * surface, and a worker thread moves the encoded frames into a MediaMuxer. The callback hears
 * onStart once the muxer runs, onRecording for each frame written (its time since the first
 * frame) and onStop when the file is closed, with the error that ended the recording, if any
 * (a recording without a frame is an error too).
 * Callbacks run on the worker thread. Sound is not recorded.
 */
public class ScreenRecorder {
    private static final String TAG = "TPF.ScreenRecorder";
    /**
     * Dequeue wait in microseconds, i.e. 10 ms, so a quit request is seen within about that time
     * even when no output arrives.
     */
    private static final long TIMEOUT_US = 10000;

    private final VirtualDisplay mVirtualDisplay;
    private final String mDstPath;
    private final AtomicBoolean mQuit = new AtomicBoolean(false);
    private final VideoEncoder mVideoEncoder;
    private Callback mCallback;
    /**
     * Stays -1 until the first frame is written; record also reads -1 as nothing recorded.
     */
    private long mPtsOffset = -1;

    /**
     * @param audio the sound's config; not recorded, the only caller passes null
     */
    public ScreenRecorder(VideoEncodeConfig video, AudioEncodeConfig audio, VirtualDisplay display, String dstPath) {
        mVideoEncoder = new VideoEncoder(video);
        mVirtualDisplay = display;
        mDstPath = dstPath;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public String getSavedPath() {
        return mDstPath;
    }

    public void start() {
        new Thread(this::record, "ScreenRecorder").start();
    }

    /**
     * Ends the recording; the file is closed on the worker thread, then onStop is called.
     */
    public void quit() {
        mQuit.set(true);
    }

    private void record() {
        MediaMuxer muxer = null;
        // True only after muxer.start, because stopping a muxer that never started throws.
        boolean muxing = false;
        Throwable error = null;
        try {
            mVideoEncoder.prepare();
            mVirtualDisplay.setSurface(mVideoEncoder.getInputSurface());
            muxer = new MediaMuxer(mDstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaCodec codec = mVideoEncoder.getEncoder();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int track = -1;
            while (!mQuit.get()) {
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                // The encoder reports its output format once, before any frame. Only then can the
                // track be added and the muxer started.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                    muxing = true;
                    mCallback.onStart();
                } else if (index >= 0) {
                    // Skips output that arrives before the track exists, empty buffers and
                    // codec-config data, which already came with the output format.
                    if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        writeSample(muxer, track, codec.getOutputBuffer(index), info);
                    }
                    // Every dequeued buffer goes back to the codec, written or not, or the codec
                    // runs out of buffers.
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            TPFLog.e(TAG, "recording failed", e);
            error = e;
        } finally {
            // Detach the display first, so it stops drawing into a surface that release is about
            // to free.
            mVirtualDisplay.setSurface(null);
            try {
                mVideoEncoder.stop();
            } catch (Exception e) {
                TPFLog.e(TAG, "stop encoder", e);
            }
            mVideoEncoder.release();
            try {
                if (muxing) {
                    muxer.stop();
                }
                if (muxer != null) {
                    muxer.release();
                }
            } catch (Exception e) {
                // A close failure is kept only if the recording had none, so the first cause wins.
                error = error != null ? error : e;
            }
        }
        if (error == null && mPtsOffset < 0) {
            // Stopped before the first frame: the file holds no video.
            error = new IllegalStateException("no frame recorded");
        }
        mCallback.onStop(error);
    }

    /**
     * Times start at the first frame (the surface's times count from the device's boot).
     */
    private void writeSample(MediaMuxer muxer, int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Example: a first frame at 5,000,000 µs sets the offset, so it is written at 0, and a
        // frame at 5,033,333 is written at 33,333.
        if (mPtsOffset < 0) {
            mPtsOffset = info.presentationTimeUs;
        }
        info.presentationTimeUs -= mPtsOffset;
        buffer.position(info.offset);
        buffer.limit(info.offset + info.size);
        muxer.writeSampleData(track, buffer, info);
        mCallback.onRecording(info.presentationTimeUs);
    }

    public interface Callback {
        void onStop(Throwable error);

        void onStart();

        void onRecording(long presentationTimeUs);
    }
}
