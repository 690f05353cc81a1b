package com.telvonix.sdk.facade;

import android.content.Context;

/**
 * The privacy-protocol plug-in type. Agreement is reported as
 * CommonEventKey_Auto_Show_Private_Protocol.
 */
public interface IPrivateProtocol {

    boolean isSupportMethod(String methodName);

    void autoShowPrivateProtocol(Context context);

    void showPrivateProtocolContent(int type);

    void revokePrivateProtocol();
}
