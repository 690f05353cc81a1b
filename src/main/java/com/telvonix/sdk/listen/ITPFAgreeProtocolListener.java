/*
 * Single-method callback, with no data passed, for the player's agreement to the privacy protocol.
 */
package com.telvonix.sdk.listen;

/**
 * Told once the player has agreed to the privacy protocol.
 */
public interface ITPFAgreeProtocolListener {

    void onAgree();
}
