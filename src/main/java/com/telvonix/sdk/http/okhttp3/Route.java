package com.telvonix.sdk.http.okhttp3;

/**
 * The way a connection reaches its server.
 */
public final class Route {
}
