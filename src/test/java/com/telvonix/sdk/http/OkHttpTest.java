/*
 * Checks two small pieces of the bundled okhttp3 code: the encoding of Basic credentials and the
 * system DNS lookup.
 */
package com.telvonix.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.telvonix.sdk.http.okhttp3.Credentials;
import com.telvonix.sdk.http.okhttp3.Dns;

import org.junit.Test;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class OkHttpTest {

    @Test
    public void basicCredentialsAreBase64OfUserColonPassword() {
        assertEquals("Basic YTpi", Credentials.basic("a", "b"));
    }

    @Test
    public void systemDnsRejectsNullAndResolvesLocalhost() {
        // A null host fails with UnknownHostException, and localhost resolves only to loopback
        // addresses.
        assertThrows(UnknownHostException.class, () -> Dns.SYSTEM.lookup(null));
        assertTrue(Dns.SYSTEM.lookup("localhost").stream().allMatch(InetAddress::isLoopbackAddress));
    }
}
