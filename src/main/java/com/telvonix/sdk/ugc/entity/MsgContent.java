/*
 * Plain base for reply bodies, with meta holding the service's error code and message as public
 * fields.
 */
package com.telvonix.sdk.ugc.entity;

/**
 * Base of the proxy bodies: meta carries the service's own result.
 */
public class MsgContent {
    public Meta meta;

    public static class Meta {
        public int errorCode;
        public String errorMsg;
    }
}
