package com.telvonix.sdk.facade;

import com.telvonix.sdk.listen.IOaidUpdater;

/**
 * The advertising-id plug-in type.
 */
public interface IOaid {

    boolean isSupportMethod(String methodName);

    void getOAID(IOaidUpdater callback);
}
