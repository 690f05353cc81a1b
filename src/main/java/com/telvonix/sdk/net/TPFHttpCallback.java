package com.telvonix.sdk.net;

/**
 * The outcome of a request to the SDK's server, told on the request's worker thread.
 */
public interface TPFHttpCallback {

    /**
     * @param result the reply body of an HTTP 200
     */
    void onSuccess(String result);

    /**
     * @param code the HTTP status, or -1 when no reply came
     */
    void onFailure(int code, String msg);
}
