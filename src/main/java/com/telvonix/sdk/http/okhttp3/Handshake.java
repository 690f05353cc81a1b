package com.telvonix.sdk.http.okhttp3;

/**
 * The TLS handshake of a connection.
 */
public final class Handshake {
}
