package com.telvonix.sdk.http.okhttp3;

/**
 * An HTTP request that is ready to run.
 */
public interface Call {
}
