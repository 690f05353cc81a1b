/*
 * Ties a VideoEncodeConfig to BaseEncoder and owns the input surface the codec creates after
 * configure. The recorder fetches that surface with getInputSurface once prepare returns.
 */
package com.telvonix.sdk.ugc.record;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

/**
 * Video encoder fed through its input surface (the virtual display draws into it).
 */
class VideoEncoder extends BaseEncoder {
    private final VideoEncodeConfig mConfig;
    private Surface mSurface;

    VideoEncoder(VideoEncodeConfig config) {
        super(config.codecName);
        mConfig = config;
    }

    @Override
    protected MediaFormat createMediaFormat() {
        return mConfig.toFormat();
    }

    @Override
    protected void onEncoderConfigured(MediaCodec encoder) {
        mSurface = encoder.createInputSurface();
    }

    Surface getInputSurface() {
        return mSurface;
    }

    @Override
    public void release() {
        // Frees the surface before the codec, so nothing keeps drawing into a released encoder.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        super.release();
    }
}
