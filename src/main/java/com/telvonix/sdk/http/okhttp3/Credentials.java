package com.telvonix.sdk.http.okhttp3;

import com.telvonix.sdk.lib.okio.ByteString;
import com.telvonix.sdk.http.okhttp3.internal.Util;

import java.nio.charset.Charset;

/** Factory for HTTP authorization credentials.*/
public final class Credentials {
    private Credentials() {
    }

    /**
     * Returns an auth credential for the Basic scheme, encoded with ISO-8859-1.
     */
    public static String basic(String username, String password) {
        return basic(username, password, Util.ISO_8859_1);
    }

    /**
     * Username and password are joined with a colon before encoding. For example, basic("a", "b")
     * encodes "a:b" and returns "Basic YTpi".
     */
    public static String basic(String username, String password, Charset charset) {
        String usernameAndPassword = username + ":" + password;
        String encoded = ByteString.encodeString(usernameAndPassword, charset).base64();
        return "Basic " + encoded;
    }
}
