/*
 * Single-method callback that delivers the advertising id as a string.
 */
package com.telvonix.sdk.listen;

/**
 * Receives the advertising id; "" when it cannot be had.
 */
public interface IOaidUpdater {

    void onOaidUpdate(String oaid);
}
