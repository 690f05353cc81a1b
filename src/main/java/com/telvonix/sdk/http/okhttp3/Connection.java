package com.telvonix.sdk.http.okhttp3;

import java.net.Socket;

/**
 * An HTTP connection with its route, socket, handshake and protocol.
 */
public interface Connection {
    Route route();

    /**
     * The socket this connection's traffic is carried over.
     */
    Socket socket();

    /**
     * Returns the TLS handshake used to establish this connection.
     */
    Handshake handshake();

    /**
     * Returns the protocol negotiated by this connection.
     */
    Protocol protocol();
}
