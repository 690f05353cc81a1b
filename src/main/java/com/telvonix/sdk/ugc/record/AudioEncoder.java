/*
 * Supplies BaseEncoder with the codec name and the media format, both taken from one
 * AudioEncodeConfig.
 */
package com.telvonix.sdk.ugc.record;

import android.media.MediaFormat;

/**
 * Audio encoder.
 */

class AudioEncoder extends BaseEncoder {
    private final AudioEncodeConfig mConfig;

    AudioEncoder(AudioEncodeConfig config) {
        super(config.codecName);
        mConfig = config;
    }

    @Override
    protected MediaFormat createMediaFormat() {
        return mConfig.toFormat();
    }
}
