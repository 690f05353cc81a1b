package com.telvonix.sdk.constant;

/**
 * Server addresses of the SDK.
 */
public class TPFUrl {

    public static class Host {
        /**
         * Base URL of the game's proxy server; TPFSdk.init sets it from the config.
         */
        public static String NEW_TPF_PROXY = "";
    }
}
