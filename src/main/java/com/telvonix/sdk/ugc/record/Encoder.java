/*
 * Contract for an encoder that is prepared, stopped and released, with failures reported through a
 * Callback that names the failing encoder and its exception.
 */
package com.telvonix.sdk.ugc.record;

import java.io.IOException;

/**
 * Encoder interface.
 */

interface Encoder {
    void prepare() throws IOException;

    void stop();

    void release();

    void setCallback(Encoder.Callback callback);

    interface Callback {
        void onError(Encoder encoder, Exception exception);
    }
}
