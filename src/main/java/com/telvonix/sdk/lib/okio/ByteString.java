/*
 * Wraps the bytes of a string in a chosen charset and returns them as standard Base64 text.
 */
package com.telvonix.sdk.lib.okio;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * An immutable sequence of bytes.
 */
public final class ByteString {
    /**
     * The array comes from getBytes and is only read by base64, so no caller can change it.
     */
    private final byte[] data;

    private ByteString(byte[] data) {
        this.data = data;
    }

    public static ByteString encodeString(String s, Charset charset) {
        return new ByteString(s.getBytes(charset));
    }

    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }
}
