/*
 * Holds a shared ISO-8859-1 charset constant in a class that cannot be instantiated.
 */
package com.telvonix.sdk.http.okhttp3.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Util {
    public static final Charset ISO_8859_1 = StandardCharsets.ISO_8859_1;

    private Util() {
    }
}
