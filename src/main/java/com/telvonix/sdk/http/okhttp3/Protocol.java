package com.telvonix.sdk.http.okhttp3;

/**
 * The protocol that a connection speaks.
 */
public enum Protocol {
}
