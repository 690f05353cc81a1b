package com.telvonix.sdk.http.okhttp3;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * A domain name service that resolves IP addresses for host names.
 */
public interface Dns {
    /**
     * A DNS that uses {@link InetAddress#getAllByName} to look up IP addresses.
     */
    Dns SYSTEM = new Dns() {
        @Override public List<InetAddress> lookup(String hostname) {
            try {
                // getAllByName(null) resolves the loopback address, so null is rejected explicitly
                // instead.
                if (hostname == null) throw new UnknownHostException("hostname == null");
                try {
                    return Arrays.asList(InetAddress.getAllByName(hostname));
                } catch (NullPointerException e) {
                    UnknownHostException unknownHostException =
                            new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                    unknownHostException.initCause(e);
                    throw unknownHostException;
                }
            } catch (Throwable thrown) {
                // Rethrows the original exception unwrapped. The returned RuntimeException is
                // never actually produced.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so a checked exception escapes without a throws clause.
            throw (T) thrown;
        }
    };

    /**
     * Returns the IP addresses of {@code hostname}.
     */
    List<InetAddress> lookup(String hostname);
}
