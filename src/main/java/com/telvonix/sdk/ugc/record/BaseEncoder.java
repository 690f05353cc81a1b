/*
 * Template for a MediaCodec encoder: prepare creates the codec by name, configures it with the
 * subclass's format, runs the subclass hook, then starts it. stop and release end it, and release
 * also clears the codec, which is what allows another prepare. getEncoder exposes the codec to
 * whatever drains its output.
 */
package com.telvonix.sdk.ugc.record;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * A MediaCodec encoder of the given codec name, configured with the format of the subclass.
 */
abstract class BaseEncoder implements Encoder {
    private final String mCodecName;
    /**
     * Null until prepare and again after release; prepare refuses to run while it is set.
     */
    private MediaCodec mEncoder;
    private Encoder.Callback mCallback;

    BaseEncoder(String codecName) {
        mCodecName = codecName;
    }

    protected abstract MediaFormat createMediaFormat();

    /**
     * Runs between configure and start, e.g. to create the input surface.
     */
    protected void onEncoderConfigured(MediaCodec encoder) {
    }

    @Override
    public void setCallback(Encoder.Callback callback) {
        mCallback = callback;
    }

    /**
     * Creates, configures and starts the codec; a codec failure also goes to the callback.
     */
    @Override
    public void prepare() throws IOException {
        if (mEncoder != null) {
            throw new IllegalStateException("prepared!");
        }
        // Creation failures are thrown here, before the try, so the callback never hears of them.
        mEncoder = MediaCodec.createByCodecName(mCodecName);
        try {
            mEncoder.configure(createMediaFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            onEncoderConfigured(mEncoder);
            mEncoder.start();
        } catch (RuntimeException e) {
            if (mCallback != null) {
                mCallback.onError(this, e);
            }
            // Rethrown so the caller sees the failure too. mEncoder stays set, so only release
            // allows another prepare.
            throw e;
        }
    }

    MediaCodec getEncoder() {
        return mEncoder;
    }

    @Override
    public void stop() {
        if (mEncoder != null) {
            mEncoder.stop();
        }
    }

    @Override
    public void release() {
        if (mEncoder != null) {
            mEncoder.release();
            mEncoder = null;
        }
    }
}
