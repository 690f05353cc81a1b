package com.telvonix.sdk.http.okhttp3;

import java.io.IOException;

/**
 * Receives notifications on an HTTP response.
 */
public interface Callback {
    /**
     * Called when the request could not be executed.
     */
    void onFailure(Call call, IOException e);

    /**
     * Called when the HTTP response was returned by the remote server.
     */
    void onResponse(Call call, Response response);
}
