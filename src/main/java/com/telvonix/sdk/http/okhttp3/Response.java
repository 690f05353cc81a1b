package com.telvonix.sdk.http.okhttp3;

/**
 * An HTTP response.
 */
public final class Response {
}
